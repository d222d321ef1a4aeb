/*
 * Lists the account's drivers, using the consolidated report layout and the rowItems and adapter
 * fields inherited from ConsolidatedReport. Check fetches GetDriverInfo into the static result on
 * a worker thread and sets executed when it ends. onCreateView parses result as a JSON array,
 * making one row per driver with vehicle id, name, mobile and licence number.
 */
package com.telnenex.tracker.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telnenex.tracker.R;
import com.telnenex.tracker.ui.activity.MainActivity;
import com.telnenex.tracker.ui.activity.WebService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The drivers of the account's vehicles, listed and searched as the consolidated report is.
 */
public class UnityDriverinfo extends ConsolidatedReport {
    /**
     * Shared by the worker thread in Check and by onCreateView. Being static, one fetch serves any
     * instance.
     */
    public static boolean executed;
    public static String result;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.consolidated_report, container, false);
        rowItems = new ArrayList<ConsolidatedRowItem>();
        // If the reply is not a JSON array of such objects, the JSONException is swallowed, and
        // rows built before the failure stay in the list.
        try {
            JSONArray drivers = new JSONArray(result);
            for (int i = 0; i < drivers.length(); i++) {
                JSONObject driver = drivers.getJSONObject(i);
                rowItems.add(new ConsolidatedRowItem(driver.getString("vehicleid"), "Driver : " + driver.getString("drivername"),
                        "Mobile : " + driver.getString("mobile"), "Licence No : " + driver.getString("licenseno")));
            }
        } catch (JSONException e) {
        }
        adapter = new ConsolidatedListViewAdapter(getContext(), R.layout.consolidated_list, rowItems);
        ListView list = (ListView) rootView.findViewById(R.id.list);
        list.setTextFilterEnabled(true);
        list.setAdapter(adapter);
        return rootView;
    }

    /**
     * Fetches the drivers into result on a worker thread; executed is set when it ends.
     */
    @Override
    public void Check() {
        new Thread() {
            public void run() {
                try {
                    // The pause comes before the call. An interrupt during it stores "Exception"
                    // in result and skips the call.
                    sleep(100);
                    result = WebService.call(WebService.portal(), "GetDriverInfo", "SessionId", MainActivity.session);
                } catch (InterruptedException e) {
                    result = "Exception";
                } finally {
                    // In finally, so executed is set even when the call throws.
                    executed = true;
                }
            }
        }.start();
    }
}
