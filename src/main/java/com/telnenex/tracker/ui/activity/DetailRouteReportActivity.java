/*
 * Fetches a detailed route report for one vehicle from a SOAP web service and shows it as a list.
 * onCreate shows a loading dialog that cannot be cancelled and starts a worker thread. That thread
 * calls GetReport, which reads the vehicle, dates and interval from DetailRouteReport, sends the
 * request and sets executed so the thread's wait loop ends. cretearray then splits the JSON reply
 * into parallel static string arrays. A Runnable posted to the UI thread builds a header row plus
 * one row per record and binds them to the list through ViolationListViewAdapter.
 */
package com.telnenex.tracker.ui.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.telnenex.tracker.R;
import com.telnenex.tracker.ui.fragment.DetailRouteReport;
import com.telnenex.tracker.ui.fragment.ViolationListViewAdapter;
import com.telnenex.tracker.ui.fragment.ViolationRowItem;

import dmax.dialog.SpotsDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class DetailRouteReportActivity extends AppCompatActivity {
	public final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";

	/**
	 * Raw reply text from GetReport, which may be an exception's text, or the message set by
	 * cretearray; it is shown as a toast when no record rows are built.
	 */
	public static String result;
	public static ListView listView;
	List<ViolationRowItem> rowItems;

	private static final String TEXT_FRAGMENT = "TEXT_FRAGMENT";
	/**
	 * Cleared when the worker starts and set by GetReport once the call returns or fails, which
	 * ends the worker's wait loop.
	 */
	public static boolean executed;

	/**
	 * Built by splitting the matching accumulated strings on "#", so the same index in each array
	 * is read for one list row.
	 */
	public static String[] titles;
	private static String[] datetimes;
	private static String[] locations;
	private static String[] distances;
	private static String[] totaldistances;
	ViolationListViewAdapter adapter;
	/**
	 * Set by GetReport and read by the UI Runnable for the header row; after a successful parse
	 * the dates hold the yyyy-MM-dd HH:mm:ss form sent to the service.
	 */
	static String fromdate;
	static String todate;
	static String vehicle;
	/**
	 * Accumulators that cretearray appends to, adding one "#"-prefixed, labelled part per record.
	 */
	String vehicles;
	String datetime;
	String location;
	String distance;
	String totaldistance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.violationreport);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
		}
		final AlertDialog pd = new SpotsDialog(DetailRouteReportActivity.this,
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
					// Each pass sleeps 100 ms before its check, and count2 equals 100 only on the
					// first pass, so GetReport runs once; because GetReport sets executed before
					// returning, the loop then ends.
					while (executed == false) {
						sleep(100);
						count2 = count2 + 100;
						if (count2 == 100) {
							result = GetReport(MainActivity.domain);
							// The service reports these no-data cases as plain text rather than
							// JSON. They are matched case-insensitively and skip array building;
							// the list below then keeps its header row and shows the text.
							if (result
									.equalsIgnoreCase("vehicle not updated between these dates")) {
								titles = new String[0];
							} else if (result
									.equalsIgnoreCase("VehicleId missing")) {
								titles = new String[0];
							} else {
								cretearray();
							}
						}
					}
				} catch (InterruptedException e) {
					executed = true;
					pd.dismiss();
				} finally {
					// The finally block runs whether the loop ended normally or the sleep was
					// interrupted, so the list is built and the dialog dismissed on the UI thread
					// in both cases.
					runOnUiThread(new Runnable() {

						public void run() {

							// The first row is a header made from the request values rather than
							// from the reply.
							rowItems = new ArrayList<ViolationRowItem>();
							ViolationRowItem item = new ViolationRowItem("",
									"VehicleID : " + vehicle, "From Date : "
											+ fromdate, "To Date : " + todate,
									"Time Interval : "
											+ DetailRouteReport.timeinterval
											+ " min");
							rowItems.add(item);
							if (titles.length == 0) {
								Toast.makeText(getApplicationContext(), result,
										Toast.LENGTH_SHORT).show();
							}
							// index 0 holds the empty part before the first "#"
							for (int i = 1; i < titles.length; i++) {
								ViolationRowItem items = new ViolationRowItem(
										titles[i], datetimes[i],
										locations[i], distances[i],
										totaldistances[i]);
								rowItems.add(items);
							}

							listView = (ListView) findViewById(R.id.list1);
							adapter = new ViolationListViewAdapter(
									getApplicationContext(),
									R.layout.routereport_list, rowItems,
									"RouteReport");
							listView.setTextFilterEnabled(true);

							listView.setAdapter(adapter);

							pd.dismiss();
						}

					});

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
	 * Parses result as a JSON array and appends each record's fields, labelled and prefixed with
	 * "#", to the five accumulators, then splits them into the static arrays. If a record lacks a
	 * key, the fields read before that key stay appended and the rest of that record is dropped. A
	 * reply that is not an array leaves the accumulators as they were.
	 */
	public void cretearray() {
		try {
			JSONArray jsonarray = new JSONArray(result);
			for (int j = 0; j < jsonarray.length(); j++) {
				try {
					JSONObject rec = jsonarray.getJSONObject(j);
					vehicles = vehicles + "#" + rec.getString("VehicleId");
					datetime = datetime + "#"
							+ "Date time : " + rec.getString("DateTime");
					location = location + "#"
							+ "Location : " + rec.getString("Location");

					// Values longer than four characters keep only their first four, but never
					// less than the whole part: "12.3456" becomes "12.3", "1234.5" becomes "1234"
					// and "12345.6" becomes "12345".
					if (rec.getString("Distance").length() > 4) {
						distance = distance
								+ "#"
								+ "Distance : "
								+ rec.getString("Distance").substring(0, Math.max(4, (rec.getString("Distance") + ".").indexOf('.')))
								+ " Kms";
					} else {
						distance = distance + "#" + "Distance : "
								+ rec.getString("Distance") + " Kms";
					}
					if (rec.getString("Total Distance").length() > 4) {
						totaldistance = totaldistance
								+ "#"
								+ "Total Distance : "
								+ rec.getString("Total Distance").substring(0,
										Math.max(4, (rec.getString("Total Distance") + ".").indexOf('.'))) + " Kms";
					} else {
						totaldistance = totaldistance + "#" + "Total Distance : "
								+ rec.getString("Total Distance") + " Kms";
					}

				} catch (JSONException e) {

				}
			}
		} catch (JSONException e) {

		}
		try {
			titles = vehicles.split("#");
			datetimes = datetime.split("#");
			locations = location.split("#");
			distances = distance.split("#");
			totaldistances = totaldistance.split("#");
		} catch (Exception e) {
			// Nothing was read, as when the reply is not JSON: the list below, on the UI thread,
			// keeps its header row and shows this text.
			titles = new String[0];
			result = "Unable to contact server try again";
		}

	}

	/**
	 * Builds a GetDetailRouteReport request from the form values and returns the reply as text. If
	 * the call or the reading of the response throws, the exception's text is returned in its
	 * place.
	 */
	public String GetReport(String domain) {

                domain = domain + "TelnenexWebService.asmx";

                String SOAP_ACTION = "http://tempuri.org/GetDetailRouteReport";
                String METHOD_NAME = "GetDetailRouteReport";

                // Create request
                SoapObject request = new SoapObject(
                        WSDL_TARGET_NAMESPACE, METHOD_NAME);
                DetailRouteReport d = new DetailRouteReport();
                fromdate = d.mDateDisplay.getText() + ""
                        + d.mTimeDisplay.getText() + "";
                todate = d.mDate1Display.getText() + ""
                        + d.mTime1Display.getText() + "";
                // The display text is the date text directly followed by the time text. If parsing
                // fails, fromdate or todate keeps that display form and is sent unchanged.
                DateFormat formatter = new SimpleDateFormat("dd MMM yyyy hh:mm aaa", Locale.ENGLISH);
                vehicle = DetailRouteReport.vehicleid.getText().toString();

                try {

                    fromdate = android.text.format.DateFormat.format("yyyy-MM-dd HH:mm:ss", formatter.parse(fromdate)).toString();
                    todate = android.text.format.DateFormat.format("yyyy-MM-dd HH:mm:ss", formatter.parse(todate)).toString();

                } catch (ParseException e1) {
                    e1.printStackTrace();
                }

                // Property which holds input parameters
                PropertyInfo propertyVehicle = new PropertyInfo();

                // Unit Id
                propertyVehicle.setName("vehicleId");
                propertyVehicle.setValue(vehicle);
                // Set dataType
                propertyVehicle.setType(String.class);
                request.addProperty(propertyVehicle);
                PropertyInfo propertyFromDate = new PropertyInfo();
                propertyFromDate.setName("fromDate");
                propertyFromDate.setValue(fromdate);
                // Set dataType
                propertyFromDate.setType(String.class);
                request.addProperty(propertyFromDate);
                PropertyInfo propertyToDate = new PropertyInfo();
                propertyToDate.setName("toDate");
                propertyToDate.setValue(todate);
                // Set dataType
                propertyToDate.setType(String.class);
                request.addProperty(propertyToDate);

                PropertyInfo propertyTimegap = new PropertyInfo();
                propertyTimegap.setName("timegap");
                // timeinterval is shown in the header with "min", and multiplying by 60 sends
                // seconds: 5 becomes 300.
                propertyTimegap.setValue(DetailRouteReport.timeinterval*60);
                // Set dataType
                propertyTimegap.setType(Integer.class);
                request.addProperty(propertyTimegap);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                // Makes ksoap2 serialize the envelope in the style that an ASP.NET .asmx service
                // expects.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);

                // Timeout of 120000 ms, two minutes, for the HTTP call.
                HttpTransportSE androidHttpTransport = new HttpTransportSE(domain,120000);
                Object resultData;
                try {

                    androidHttpTransport.call(SOAP_ACTION, envelope);

                    resultData = envelope.getResponse();

                } catch (Exception e) {
                    resultData = e.toString();
                }
                // Setting executed here ends the worker thread's wait loop in onCreate.
                executed = true;
                return resultData.toString();

	}

}
