/*
 * Lets the user pick a route's start and end from lists the server provides, then opens ShowRoute
 * for the chosen pair. The two lists are static, so once filled they are reused by later openings
 * in the same process without asking the server again. A fetch runs on a worker thread that calls
 * GetDestinations and sorts each reply object into one list or the other. Back on the UI thread,
 * it binds whichever lists gained items to the two input fields. The button checks the network,
 * then that each field matches a listed entry exactly, before handing both through ShowRoute's
 * static fields.
 */
package com.telnenex.tracker.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import com.telnenex.tracker.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class See_Route extends AppCompatActivity {

	AutoCompleteTextView source, destination ;
	/**
	 * Shared by all instances and filled from the worker thread. They are cleared only at the
	 * start of a new fetch.
	 */
	static ArrayList<String> sources = new ArrayList<String>();
	static ArrayList<String> destinations = new ArrayList<String>();
	static String values = "";
	/**
	 * Reused for whichever list is bound last; each field keeps the adapter it was given.
	 */
	ArrayAdapter<String> adapter ;
	ProgressDialog progressDialog;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.jrm_route_input); 
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
		}



		destination = (AutoCompleteTextView) findViewById(R.id.destination);
		source = (AutoCompleteTextView) findViewById(R.id.source);




		// Data is fetched only when either list is empty. A failed fetch leaves them empty, so the
		// next opening tries again, from empty lists.
		if(destinations.size()==0||sources.size()==0)
		{
			// Both lists are cleared before refetching, so when only one was empty the other's old
			// entries are not doubled.
			sources.clear();
			destinations.clear();
			progressDialog = new ProgressDialog(See_Route.this);
			// Cannot be dismissed with back, so the user waits until the worker thread or
			// onDestroy closes it.
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Loading Please wait...");
			progressDialog.show();
			GetSourceDestinations();
		}else
		{
			adapter = new ArrayAdapter<String>(this, R.layout.mylist1, sources);
			source.setAdapter(adapter);

			adapter = new ArrayAdapter<String>(this, R.layout.mylist1, destinations);
			destination.setAdapter(adapter);
		}





		destination.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping opens the full suggestion list without typing first.
				destination.showDropDown();
			}
		});

		source.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				source.showDropDown();
			}
		});


		Button btn = (Button) findViewById(R.id.btn);

		btn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				// Checks run in order and stop at the first failure: network, source empty, source
				// not listed, destination empty, destination not listed. indexOf needs an exact,
				// case-sensitive match, so a listed name typed in another case is rejected.
				if(isNetworkAvailable())
				{
					if(source.getText().length()==0)
					{
						Toast.makeText(getApplicationContext(), "Please select source", Toast.LENGTH_SHORT).show();
						return;
					}else
					if(sources.indexOf(source.getText().toString())<0)
					{
						Toast.makeText(getApplicationContext(), "Please select valid source", Toast.LENGTH_SHORT).show();
						return;
					}else
					if(destination.getText().length()==0)
					{
						Toast.makeText(getApplicationContext(), "Please select destination", Toast.LENGTH_SHORT).show();
						return;
					}else
						if(destinations.indexOf(destination.getText().toString())<0)
						{
							Toast.makeText(getApplicationContext(), "Please select valid destination", Toast.LENGTH_SHORT).show();
							return;
						}else
					{
						// ShowRoute reads these static fields, so they are set before
						// startActivity.
						ShowRoute.isjrmRoute = true;
						ShowRoute.source = source.getText().toString();
						ShowRoute.destination = destination.getText().toString();
						startActivity(new Intent(getApplicationContext(),ShowRoute.class));
					}
				}else
				{
					Toast.makeText(getApplicationContext(), "No internet", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	@Override
	protected void onDestroy() {
		// Closed with the window, so a fetch that ends later finds it closed already.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Finishes, then still passes the item to the superclass and returns its result.
				this.finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	void GetSourceDestinations()
	{
		Thread thread = new Thread()
		{
			@Override
			public void run() {
				// Returns either the server reply or an exception's text. The exception text does
				// not parse as a JSON array, so both lists stay empty.
				String routes = GetDestinations();

				try {
					final JSONArray mainarray = new JSONArray(routes);
					for(int i=0;i<mainarray.length();i++)
					{
						try {
							// Each element is re-parsed from its string form. An object with a
							// non-null Source adds only that source, even if it also has a
							// Destination. Any other object adds its Destination; one lacking
							// Destination throws and is skipped. Duplicates are kept.
							JSONObject obj = new JSONObject(mainarray.get(i).toString());
							if(!obj.isNull("Source"))
							{
								sources.add(obj.getString("Source"));
							}else
							{
								destinations.add(obj.getString("Destination"));
							}
						} catch (JSONException e) {
						}
					}
				} catch (JSONException e) {
				}finally {
					// Runs whether parsing succeeded or not. Adapters are set only for lists that
					// gained entries.
					progressDialog.dismiss();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(sources.size() > 0) {
								adapter = new ArrayAdapter<String>(See_Route.this, R.layout.mylist1, sources);
								source.setAdapter(adapter);
							}

							if(destinations.size() > 0) {
								adapter = new ArrayAdapter<String>(See_Route.this, R.layout.mylist1, destinations);
								destination.setAdapter(adapter);
							}
						}
					});
				}
			}
		};
		thread.start();
	}
	private boolean isNetworkAvailable() {
		// Starts true, so if the lookup itself throws, the button proceeds as if online.
		boolean flag = true;
		try {
			ConnectivityManager connectivityManager
					= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			flag = activeNetworkInfo != null && activeNetworkInfo.isConnected();
		}catch (Exception e)
		{}
		return flag;
	}
	/**
	 * True only when the GPS provider is enabled; other providers are not consulted.
	 */
	public boolean isLocationAvailable()
	{
		LocationManager manager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		if(manager.isProviderEnabled(LocationManager.GPS_PROVIDER))
		{return true;}
		else{return false;}
	}


	public String GetDestinations()
	{

		String SOAP_ACTION = "http://tempuri.org/GetRouteSourceDestinations";
		String METHOD_NAME = "GetRouteSourceDestinations";
		String NAMESPACE = "http://tempuri.org/";


		// Uses MainActivity's static domain and account, so both must be set before this screen
		// fetches. domain is joined with no separator.
		String URL =  MainActivity.domain + "TelnenexWebService.asmx";


		SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);


		PropertyInfo AccountNo = new PropertyInfo();
		AccountNo.setName("login");
		AccountNo.setValue(MainActivity.account);
		AccountNo.setType(String.class);
		Request.addProperty(AccountNo);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		// Waits up to 60000 ms for the server.
		HttpTransportSE transport = new HttpTransportSE(URL,60000);
		Object response;
		try {
			transport.call(SOAP_ACTION, envelope);
			response = envelope.getResponse();
		} catch (Exception ex)
		{
			// A failure returns the exception text instead of throwing.
			response = ex.toString();
		}
		return response.toString();

	}

}
