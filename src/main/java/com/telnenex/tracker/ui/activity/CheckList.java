/*
 * Loads the chosen check's rules from the portal on a worker thread and lists them for answering.
 * On the button tap it checks the mandatory rules and submits every answer as two comma-joined
 * lists. The vehicle, type and check type are read once, at creation, from the static fields of
 * the CheckList form fragment. ruleIds and mandatory are filled on the main thread when the reply
 * arrives, and the submit handler reads them, so the arrays keep the same order as the listed
 * rules.
 */
package com.telnenex.tracker.ui.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.telnenex.tracker.R;
import com.telnenex.tracker.ui.fragment.CheckList_design;

import dmax.dialog.SpotsDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The rules of the check chosen in the CheckList form, each answered Pass or Fail, then sent with
 * InsertCheckList.
 */
public class CheckList extends AppCompatActivity {
    /**
     * Empty until the rules arrive, so a tap before then, or after an unreadable reply, loops over
     * nothing and submits empty lists.
     */
    private String[] ruleIds = new String[0];
    private boolean[] mandatory = new boolean[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checklist);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        final String vehicle = com.telnenex.tracker.ui.fragment.CheckList.vehicleid.getText().toString();
        final String type = com.telnenex.tracker.ui.fragment.CheckList.strType;
        final String checkType = com.telnenex.tracker.ui.fragment.CheckList.chkType;
        final ListView list = (ListView) findViewById(R.id.list);
        // Not cancellable, so the screen stays blocked until the reply is handled; it is dismissed
        // on both the parsed path and the JSON-error path.
        final AlertDialog pd = new SpotsDialog(this, R.style.Custom);
        pd.setCancelable(false);
        pd.show();
        new Thread() {
            public void run() {
                // A failed call returns the exception's text, which does not parse as an array and
                // so takes the toast path below.
                final String result = WebService.call(WebService.portal(), "GetCheckListRules", "type", type, "checktype", checkType);
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            JSONArray array = new JSONArray(result);
                            String[] rules = new String[array.length()];
                            ruleIds = new String[array.length()];
                            mandatory = new boolean[array.length()];
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject rule = array.getJSONObject(i);
                                ruleIds[i] = rule.getString("RuleId");
                                rules[i] = rule.getString("Rule");
                                mandatory[i] = rule.getBoolean("Mandatory");
                            }
                            // The adapter gets the same ruleIds and mandatory arrays that the
                            // submit handler reads later.
                            list.setAdapter(new CheckList_design(CheckList.this, rules, ruleIds, mandatory));
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), "Unable to contact server try again", Toast.LENGTH_SHORT).show();
                        }
                        pd.dismiss();
                    }
                });
            }
        }.start();

        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder ids = new StringBuilder();
                StringBuilder results = new StringBuilder();
                for (int i = 0; i < ruleIds.length; i++) {
                    // The answer for rule i as the adapter records it; null means unanswered.
                    String answer = CheckList_design.strRules[i];
                    if (answer == null && mandatory[i]) {
                        Toast.makeText(getApplicationContext(), "Please answer all mandatory rules", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Example: rules 4, 7 and 9, answered Pass, unanswered (not mandatory) and
                    // Fail, give ids "4,7,9" and results "Pass,NA,Fail". An unanswered mandatory
                    // rule stops the submit with a toast before anything is sent.
                    ids.append(i > 0 ? "," : "").append(ruleIds[i]);
                    results.append(i > 0 ? "," : "").append(answer == null ? "NA" : answer);
                }
                // No text field is passed, so nothing is cleared on success; WebService.send
                // judges the reply.
                WebService.send(CheckList.this, null, "Check list submitted successfully", "Failed to submit, try again", "InsertCheckList",
                        "vehicleid", vehicle, "type", type, "checktype", checkType, "ruleids", ids.toString(), "results", results.toString(),
                        "username", MainActivity.account);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
