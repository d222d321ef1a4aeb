/*
 * Fetches a per-day distance report for one vehicle from the SOAP web service and draws it as a
 * table. onCreate shows a loading dialog and starts a worker thread. That thread calls GetReport,
 * using the vehicle and dates from the static views of the DistanceReport fragment, and then
 * CreateReport. CreateReport parses the reply as a JSON array on the worker thread and posts a
 * Runnable that fills the vehicle label, adds a bold header row and one row per record. The dialog
 * is dismissed in the worker's finally block.
 */
package com.telnenex.tracker.ui.activity;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.telnenex.tracker.R;

import dmax.dialog.SpotsDialog;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class DistanceReport extends AppCompatActivity {
	final public String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";

	/**
	 * Reply text from GetReport, which may be an exception's text; CreateReport parses it.
	 */
	static String result;
	/**
	 * Cleared when the worker starts and set by GetReport after the call, which ends the wait
	 * loop.
	 */
	static boolean executed;
	static Date strDate;
	static Date enddate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.distance_report);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
		}
		final AlertDialog pd = new SpotsDialog(DistanceReport.this,
				R.style.Custom);
		pd.setCancelable(false);
		pd.setMessage("Loading ...                 ");
		pd.show();

		Thread t = new Thread() {

			@Override
			public void run() {
				try {

					executed = false;
					int count2 = 0;
					// count2 equals 100 only on the first pass, so GetReport and CreateReport run
					// once; executed, set inside GetReport, then ends the loop.
					while (executed == false) {
						sleep(100);
						count2 = count2 + 100;
						if (count2 == 100) {
							result = GetReport(MainActivity.domain);

							CreateReport();
						}
					}
				} catch (InterruptedException e) {
					executed = true;

				} finally {
					// Runs whether the loop ended or the sleep was interrupted, so the dialog is
					// always dismissed.
					pd.dismiss();
				}

			}
		};
		t.start();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Respond to the action bar's Up/Home button
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * If result does not parse as a JSON array, as with an exception's text, the JSONException is
	 * caught and nothing is posted, so the table stays empty and no message is shown.
	 */
	public void CreateReport() {
		TableLayout lm = (TableLayout) findViewById(R.id.table);
		TableRow.LayoutParams rparams;
		// One LayoutParams object is shared by the header row and every data row.
		rparams = new TableRow.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		rparams.setMargins(5, 10, 10, 10);
		try{
			JSONArray Jarray = new JSONArray(result);
			// Views may only be changed on the UI thread, so all table building is posted there,
			// while parsing stays on the worker.
			runOnUiThread(new Runnable() {
				public void run() {
					TextView vehicle = ((TextView) findViewById(R.id.vehicle));
					vehicle.setText(com.telnenex.tracker.ui.fragment.DistanceReport.vehicleid
							.getText().toString());

					TableRow tr = new TableRow(getApplicationContext());
					tr.setBackgroundResource(R.drawable.rectangle_shape);
					tr.setPadding(15, 15, 15, 15);
					tr.setLayoutParams(rparams);
					TextView t1_view = new TextView(getApplicationContext());
					t1_view.setTextColor(Color.parseColor("#75000000"));
					t1_view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
					t1_view.setTypeface(null, Typeface.BOLD);
					t1_view.setPadding(0, 0, 15, 0);
					TextView t2_view = new TextView(getApplicationContext());
					t2_view.setTextColor(Color.parseColor("#75000000"));
					t2_view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
					t2_view.setTypeface(null, Typeface.BOLD);
					t2_view.setPadding(0, 0, 15, 0);
					TextView t3_view = new TextView(getApplicationContext());
					t3_view.setTextColor(Color.parseColor("#75000000"));
					t3_view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
					t3_view.setTypeface(null, Typeface.BOLD);
					t3_view.setPadding(0, 0, 15, 0);
					t1_view.setText("Date");
					t2_view.setText("Distance");
					t3_view.setText("Total Distance");
					tr.addView(t1_view);
					tr.addView(t2_view);
					tr.addView(t3_view);
					lm.addView(tr);

					for (int i = 0; i <= Jarray.length(); i++) {
						JSONObject Jasonobject = null;

						// A record missing tripdate, tripdistance or totaldistance throws before
						// its row is added, so it is left out of the table.
						try {
							Jasonobject = Jarray.getJSONObject(i);
							String date = Jasonobject.getString("tripdate");
							final String distance = Jasonobject.getString("tripdistance");
							final String totaldistance = Jasonobject
									.getString("totaldistance");

							TableRow row = new TableRow(getApplicationContext());
							row.setBackgroundResource(R.drawable.rectangle_shape);
							// Odd and even indices get different fills so that rows alternate;
							// setBackgroundColor replaces the drawable set on the line above.
							if (i % 2 == 1) {
								row.setBackgroundColor(Color.parseColor("#D7EBEF"));
							} else {
								row.setBackgroundColor(Color.parseColor("#FFFFFF"));
							}

							row.setPadding(15, 15, 15, 15);

							row.setLayoutParams(rparams);
							TextView r1_view = new TextView(getApplicationContext());
							r1_view.setTextColor(Color.parseColor("#75000000"));
							r1_view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

							r1_view.setPadding(0, 0, 40, 0);
							TextView r2_view = new TextView(getApplicationContext());
							r2_view.setTextColor(Color.parseColor("#75000000"));
							r2_view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
							r2_view.setGravity(Gravity.CENTER);
							r2_view.setPadding(0, 0, 40, 0);
							TextView r3_view = new TextView(getApplicationContext());
							r3_view.setTextColor(Color.parseColor("#75000000"));
							r3_view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
							r3_view.setGravity(Gravity.CENTER);
							r3_view.setPadding(0, 0, 40, 0);
							r1_view.setText(date);
							r2_view.setText(distance);
							r3_view.setText(totaldistance);
							row.addView(r1_view);
							row.addView(r2_view);
							row.addView(r3_view);
							lm.addView(row);

						} catch (JSONException e) {
						}
					}
				}
			});

		}
		catch (JSONException e) {

		}

	}

	/**
	 * Builds a GetDistanceReport request and returns the reply as text, or the exception's text if
	 * the call fails. The dates are sent exactly as the fragment displays them, with no
	 * conversion, under the lower-case names fromdate and todate.
	 */
	public String GetReport(String domain) {

		domain = domain + "TelnenexWebService.asmx";

		String SOAP_ACTION = "http://tempuri.org/GetDistanceReport";
		String METHOD_NAME = "GetDistanceReport";

		// Create request
		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
				METHOD_NAME);

		String fromdate = com.telnenex.tracker.ui.fragment.DistanceReport.mDateDisplay.getText()
				.toString();

		String todate = com.telnenex.tracker.ui.fragment.DistanceReport.mDate1Display.getText()
				.toString();

		// Property which holds input parameters
		PropertyInfo propertyVehicle = new PropertyInfo();

		// Unit Id
		propertyVehicle.setName("vehicleId");
		propertyVehicle.setValue(com.telnenex.tracker.ui.fragment.DistanceReport.vehicleid.getText()
				.toString());
		// Set dataType
		propertyVehicle.setType(String.class);
		request.addProperty(propertyVehicle);

		PropertyInfo propertyFromdate = new PropertyInfo();
		propertyFromdate.setName("fromdate");
		propertyFromdate.setValue(fromdate);
		// Set dataType
		propertyFromdate.setType(String.class);
		request.addProperty(propertyFromdate);

		PropertyInfo propertyTodate = new PropertyInfo();
		propertyTodate.setName("todate");
		propertyTodate.setValue(todate);
		// Set dataType
		propertyTodate.setType(String.class);
		request.addProperty(propertyTodate);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		// Timeout of 120000 ms, two minutes, for the HTTP call.
		HttpTransportSE androidHttpTransport = new HttpTransportSE(domain,
				120000);
		Object resultData;
		try {

			androidHttpTransport.call(SOAP_ACTION, envelope);

			resultData = envelope.getResponse();

		} catch (Exception e) {
			resultData = e.toString();
		}
		// Setting executed here releases the worker thread's wait loop.
		executed = true;
		return resultData.toString();
	}

}
