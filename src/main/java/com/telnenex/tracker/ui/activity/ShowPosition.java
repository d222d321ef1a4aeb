/*
 * Hosts the tabbed vehicle view and lets the user refresh positions from the menu. A refresh swaps
 * the menu item for a spinner, records the open tab and sets a refresh flag in static fields. A
 * worker thread then runs a position check. Back on the UI thread, it copies any new position data
 * into Vehicleinfo's static fields and restores the menu item. GetVehicles issues a session-based
 * SOAP call and returns the reply text.
 */
package com.telnenex.tracker.ui.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.telnenex.tracker.R;
import com.telnenex.tracker.adapter.TabPagerItem;
import com.telnenex.tracker.ui.fragment.Landing;
import com.telnenex.tracker.ui.fragment.ShowMap;
import com.telnenex.tracker.ui.fragment.Vehicleinfo;
import com.telnenex.tracker.ui.fragment.ViewPagerFragment;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ShowPosition extends AppCompatActivity {


	/**
	 * Set true on each refresh tap, even when offline; not cleared in this class.
	 */
	public static boolean ifreresh;  
	public final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";	
	private List<TabPagerItem> mTabs = new ArrayList<TabPagerItem>();
	/**
	 * Index of the tab that was open when refresh was tapped.
	 */
	public static int currenttab;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_viewpager);
		ActionBar actionBar = getSupportActionBar();

		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
		}

		// On recreation the fragment manager restores the pager fragment, so adding it again would
		// stack a second one.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ViewPagerFragment()).commitAllowingStateLoss();
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
	    {
	    case android.R.id.home:
	        finish();
	        return true;
	        
		// This case has no return, so it falls into default and the method returns the
		// superclass's result.
		case R.id.menu_refresh:
			ProgressBar pb = new ProgressBar(this,null,android.R.attr.progressBarStyleLarge);
			pb.setPadding(-20, 20, -20, 20);
			ifreresh=true;
			if(isNetworkAvailable())
	        {
	        	 try 
	             {
	                 item.setActionView(pb);
	         		 // Read before the check starts, so the tab is recorded as it was at the tap.
	         		 currenttab=ViewPagerFragment.mViewPager.getCurrentItem();
	                 Check(item);
	             } catch (Exception e) 
	             {
	            	 Toast.makeText(getApplicationContext(), "Something went wrong, try again", Toast.LENGTH_SHORT).show();
	             }
	        }
			else
			{
				Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_SHORT).show();
			}
			
	         default:
	             break;
	    }
	    return super.onOptionsItemSelected(item);
	}

	private boolean isNetworkAvailable() {
		 ConnectivityManager connectivityManager 
		       = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		 NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		 return activeNetworkInfo != null && activeNetworkInfo.isConnected();
		}
	
	
	public String GetVehicles(String sessionid, String domain) 
	{
		
		// SOAP 1.1 call GetVehicles with one string parameter, SessionId. domain is joined to the
		// file name with no separator, and a failure returns the exception text instead of
		// throwing.
		String SOAP_ACTION = WSDL_TARGET_NAMESPACE + "GetVehicles";
		String METHOD_NAME = "GetVehicles";
		String NAMESPACE = WSDL_TARGET_NAMESPACE;
		
		String URL = domain+"TelnenexWebService.asmx";
		
		SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);		
		PropertyInfo SessionID = new PropertyInfo();
		SessionID.setName("SessionId");
		SessionID.setValue(sessionid);
		SessionID.setType(String.class);
		Request.addProperty(SessionID);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);
		
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		Object response;
		try 
		{
			androidHttpTransport.call(SOAP_ACTION, envelope);
			response = envelope.getResponse();
		} 
		catch (Exception e) 
		{
			response = e.toString();
		}
		return response.toString();
		
	}
	
	public void Check(final MenuItem item) 
	{
		
			Thread background = new Thread() {
			    public void run() {

			        try {
			            // the position is checked once, after the first 100 ms
			            for (int i = 100; i <= 400; i += 100) 
			            {
			                // Four passes of 100 ms (i = 100 to 400), so the spinner shows for at
			                // least about 400 ms even when the check is quick.
			                sleep(100);
			                if (i == 100) 
			                {
			                	// CheckPosition runs here on the worker thread, with the vehicle
			                	// list ShowMap holds.
			                	Landing l=new Landing();
			                	l.CheckPosition(ShowMap.vehicleslist);
			                }			         
			            }
			        } catch (InterruptedException e) {
			        }finally { 
			        	// The finally block posts this whether the loop ends or is interrupted, so
			        	// the spinner is removed in both cases.
			        	runOnUiThread(new Runnable() {
							public void run() 
							{
								// Only a non-null result replaces Vehicleinfo's data and raises
								// its refresh flag; otherwise the old data stays.
								if(Landing.result_position!=null)
								{
									Vehicleinfo.dataSet = Landing.result_position;
									Vehicleinfo.allowRefresh = true;
                                }
								item.setActionView(null);
							}
						});		                       
			        }
			    }
			};
	
			background.start(); 
	}

	 
}
