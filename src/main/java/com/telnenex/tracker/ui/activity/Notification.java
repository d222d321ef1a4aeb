/*
 * Shows the account's notifications in a list. On opening it reads the saved account and server
 * address, and if the device is online a background thread asks the server for the notifications,
 * passes the reply to createnotification to build the rows, then tells the server they were seen.
 * The reply text travels through the result field, and the rows and their number through rowItems
 * and count, which the UI-thread tasks read. A spinner covers the wait and is closed on every path
 * through onCreate: by the thread when it ends, or at once when there is no network or no saved
 * login.
 */
package com.telnenex.tracker.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.liveo.model.HelpLiveo;

import com.telnenex.tracker.R;
import com.telnenex.tracker.ui.fragment.NotificationAdapter;
import com.telnenex.tracker.ui.fragment.RowItem;

import dmax.dialog.SpotsDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Notification extends AppCompatActivity {

	public final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
	/**
	 * Raw reply text from CheckNotifications. It is written on the background thread and read by
	 * createnotification on that same thread, before any list work is posted.
	 */
	public String result;
	public static String[] titles;
	private static String[] info;
	private static String[] date;
	/**
	 * Rows handed to the list adapter, filled on the UI thread in reply order.
	 */
	List<RowItem> rowItems;
	Context cont;
	private HelpLiveo mHelpLiveo;
	private android.app.AlertDialog progressDialog1;
	TextView textView;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.notification);
		ActionBar actionBar = getSupportActionBar();

		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
		}
		// The application context outlives this screen and is used here for preferences and
		// toasts.
		cont=getApplicationContext();

		 rowItems = new ArrayList<RowItem>();
		textView=(TextView)findViewById(R.id.text);
		 // Empty-state text, kept hidden until a fetch has added no rows.
		 textView.setVisibility(View.GONE);
        progressDialog1 = new SpotsDialog(this,R.style.Custom);
        progressDialog1.show();
		
		// Both "account" and "domain" must be present. If either is missing, no request is made
		// and the spinner is closed.
		SharedPreferences prefs = cont.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		final String login = prefs.getString("account", null);
		final String domain = prefs.getString("domain", null);
        
		if(isNetworkAvailable())
		{   
			   if(login!=null&&domain!=null)
			   {
				   
				   Thread background = new Thread() {
					    public void run()
					    {
					        try
					        {
					            // the server is contacted once, after the first 100 ms
					            for (int i = 100; i <= 1000; i += 100)
					            {
					                // Ten passes of 100 ms (i = 100, 200, ... 1000). After the
					                // work at i == 100 the thread still sleeps nine more times,
					                // about 900 ms, so the spinner stays up at least about a
					                // second.
					                sleep(100);
					               
					                if(i==100)
					                {
					                	result=CheckNotifications(login, domain);
										// Called on this background thread; createnotification
										// posts its own list work to the UI thread.
										createnotification();
										// Runs after the rows are posted, perhaps before they are
										// drawn. Its failures are caught inside the method, so
										// they never reach the toast below.
										UpdateNotifiedDate(login, domain);
										
					                }
					            }
					            
                                
					        }
					        catch (Exception e)
					        {
								// This catch runs on the background thread, so the toast has to be
								// posted to the UI thread.
								runOnUiThread(new Runnable() {
									public void run()
									{
										Toast.makeText(getApplicationContext(), "OOPS Unable to contact server", Toast.LENGTH_SHORT).show();
									}
								});
					        }
					        finally
					        {
					               
                                progressDialog1.dismiss();
					        }
					    }
					};

					background.start();
			   }
			   else
			   {
				   progressDialog1.dismiss();
			   }
		}
		else
		{
		 Toast.makeText(cont, "No internet connection", Toast.LENGTH_SHORT).show();
		 progressDialog1.dismiss();
		}
		
		
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
	    switch (item.getItemId()) 
	    {
	    // The action-bar up button closes this screen.
	    case android.R.id.home:
	        finish();
	        return true;
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	    
	}
	
	/**
	 * Number of rows added, read after the list task to decide whether the empty-state text shows.
	 */
	int count=0;
	
	/**
	 * Parses result as a JSON array of objects with "Date", "Subject" and "Info" fields, then
	 * fills the list on the UI thread. A reply that is not a JSON array lists nothing, and the
	 * empty-state text appears.
	 */
	public void createnotification()
	{
		
		try 
		  {
			
			final JSONArray jArr = new JSONArray(result);
            
			// JSON parsing above runs on the calling thread; only row building and adapter setup
			// run on the UI thread.
			runOnUiThread(new Runnable() {
				public void run()
				{
					for (int i=0; i<=jArr.length(); i++)
					{
						try 
						{
							
							JSONObject back_obj = jArr.getJSONObject(i);
							// Both formats use the default locale for month names and AM/PM. A
							// month-first stamp with seconds becomes day-first with a short month
							// name and no seconds. If parsing fails, date stays null and the row
							// is still added with a null date.
							final SimpleDateFormat sourceformat = new SimpleDateFormat("MM/dd/yyyy h:mm:ss a");
							final SimpleDateFormat targetformat =  new SimpleDateFormat("dd-MMM-yyyy h:mm a");
				            String date=null;
							try 
							{
								date=targetformat.format(sourceformat.parse(back_obj.getString("Date")));
							} catch (ParseException e) 
							{
								 e.printStackTrace();
							}
                            String title = back_obj.getString("Subject");
                            // Icon chosen by case-sensitive subject prefix: "Panic pressed" gets
                            // the panic icon, "Message from" the chat icon, and any other subject
                            // the bell.
                            int image=R.drawable.bell;
                            if (title.startsWith("Panic pressed")) {
                                image=R.drawable.panic;
                            }
                            else if (title.startsWith("Message from")) {
                                image=R.drawable.chat;
                            }
							RowItem item = new RowItem(image, title, back_obj.getString("Info"), date);
							rowItems.add(item);
							count++;
				        }
						catch (JSONException e) 
						{
							
						}
							
			        }
					ListView notifyList = (ListView)findViewById(R.id.list);
					// A new adapter is set over the whole rowItems list each time this task runs.
					notifyList.setAdapter(new NotificationAdapter(Notification.this, R.layout.notificationlist, rowItems));
				}
			});
		 }
		catch (JSONException e) 
		 {
			 
		 }
		// Posted after the list task from the same thread, so on the UI queue it runs after the
		// rows are counted. When parsing failed this is the only task posted, and count is still 0
		// from this call.
		runOnUiThread(new Runnable() {
			public void run()
			{
				if(count<1)
				{
					textView.setVisibility(View.VISIBLE);
				}

			}
		});
	}

	/**
	 * Sends the SOAP 1.1 call CheckTransporterNotification with one string parameter, login.
	 * domain is joined to the service file name with no separator, so it has to carry its own
	 * trailing slash. dotNet makes ksoap2 write the parameters in the form ASP.NET services
	 * expect. The result is the string form of the response.
	 */
	public String CheckNotifications(String login, String domain)
	{
		
		String SOAP_ACTION = "http://tempuri.org/CheckTransporterNotification";
		String METHOD_NAME = "CheckTransporterNotification";
		String NAMESPACE = "http://tempuri.org/";
			
		
		String URL =  domain + "TelnenexWebService.asmx";
		

		SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
		PropertyInfo AccountNo = new PropertyInfo();
		AccountNo.setName("login");
		AccountNo.setValue(login);
		AccountNo.setType(String.class);
		Request.addProperty(AccountNo);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		HttpTransportSE transport = new HttpTransportSE(URL);
		Object response;
		try {
			transport.call(SOAP_ACTION, envelope);
			response = envelope.getResponse(); 
		} catch (Exception ex) 
		{
			// A failure reaches the caller, which says so and leaves the notified date as it is.
			throw new RuntimeException(ex);
		}
		return response.toString();
		
	}
	
	
	
	/**
	 * Same call shape as CheckNotifications, for UpdateTransporterNotifiedDate. The reply is read
	 * but not used, and any failure is caught here, so the caller never sees it.
	 */
	public void UpdateNotifiedDate(String login, String domain)
	{
	   
	   
		String SOAP_ACTION = "http://tempuri.org/UpdateTransporterNotifiedDate";
		String METHOD_NAME = "UpdateTransporterNotifiedDate";
		String NAMESPACE = "http://tempuri.org/";
			
		
		String URL =  domain + "TelnenexWebService.asmx";
		

		SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
		PropertyInfo AccountNo = new PropertyInfo();
		AccountNo.setName("login");
		AccountNo.setValue(login);
		AccountNo.setType(String.class);
		Request.addProperty(AccountNo);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		HttpTransportSE transport = new HttpTransportSE(URL);
		try {
			transport.call(SOAP_ACTION, envelope);
			envelope.getResponse(); 
		} catch (Exception ex) 
		{
			ex.toString();
		}
		
	}
	
	
	/**
	 * Online only when an active network exists and reports connected; no active network counts as
	 * offline.
	 */
	private boolean isNetworkAvailable() {
		 ConnectivityManager connectivityManager 
		       = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		 NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		 return activeNetworkInfo != null && activeNetworkInfo.isConnected();
		}
}
