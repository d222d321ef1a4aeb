package com.telnenex.tracker.adapter;

import android.support.v4.app.Fragment;

/**
 * One tab of a pager: its title and the fragment it shows.
 */
public class TabPagerItem {
    private final CharSequence mTitle;
    private final Fragment mFragment;

    public TabPagerItem(CharSequence title, Fragment fragment) {
        this.mTitle = title;
        this.mFragment = fragment;
    }

    public Fragment getFragment() {
        return mFragment;
    }

    public CharSequence getTitle() {
        return mTitle;
    }
}
