/*
 * Sets up a two-page ViewPager. onCreate builds the Map and Vehicle Info fragments once per
 * fragment instance. onCreateView hands them to a FragmentPagerAdapter on the child fragment
 * manager and opens the page that ShowPosition.currenttab names. The pager is published through
 * the static mViewPager.
 */
package com.telnenex.tracker.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnenex.tracker.R;
import com.telnenex.tracker.adapter.TabPagerItem;
import com.telnenex.tracker.ui.activity.ShowPosition;

import java.util.ArrayList;
import java.util.List;

/**
 * The two tabs of the position screen: the map and the vehicle details.
 */
public class ViewPagerFragment extends Fragment {
    public static ViewPager mViewPager;
    /**
     * Filled in onCreate, which runs before onCreateView, so the adapter always finds both tabs.
     */
    private final List<TabPagerItem> mTabs = new ArrayList<TabPagerItem>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTabs.add(new TabPagerItem("Map", ShowMap.newInstance("Map")));
        mTabs.add(new TabPagerItem("Vehicle Info", Vehicleinfo.newInstance("Vehicle Info")));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.viewpager, container, false);
        mViewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when its manager holds no fragment for
                // that position yet, so each stored instance is used at most once per manager.
                return mTabs.get(position).getFragment();
            }

            @Override
            public int getCount() {
                return mTabs.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTabs.get(position).getTitle();
            }
        });
        mViewPager.setCurrentItem(ShowPosition.currenttab);
        return rootView;
    }
}
