/*
 * Bridge object that a WebView exposes to page JavaScript, where each method marked
 * @JavascriptInterface can be called by scripts. It gives pages the device id, location, network
 * and permission state and app settings, and lets them play a sound, show dialogs, open a PDF and
 * pass a map place. Yes or no answers come back as the strings "true" or "false". The constructor
 * stores the context in a static field shared by every instance, so the last instance created
 * decides the context all calls use. setPlace, ResetPlace and GetPlace share place data with
 * ReportPlace through its static fields.
 */
package com.telnenex.tracker.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.view.ContextThemeWrapper;
import android.telephony.TelephonyManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.telnenex.tracker.R;
import com.telnenex.tracker.ui.activity.GPSTracker;
import com.telnenex.tracker.ui.activity.LoginActivity;
import com.telnenex.tracker.ui.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class JavaScriptInterface {
    public static Context con;
    String TAG = "JsHandler";
    Activity activity;
    WebView webView;
    Intent i;

    public JavaScriptInterface(Activity a, WebView view, Context context) {
        this.activity = a;
        this.webView = view;
        this.con = context;
    }

    @JavascriptInterface
    public String Test() {
        // Returns the device id exactly as TelephonyManager reports it.
        TelephonyManager mngr = (TelephonyManager) con
                .getSystemService(Context.TELEPHONY_SERVICE);
        String imei = mngr.getDeviceId();
        return imei;
    }
    @JavascriptInterface
    public String GetGoogleApiClientId() {

        // Passes through the static value held by LoginActivity.
        return LoginActivity.GoogleApiClientId;
    }

    @JavascriptInterface
    public void play() {
        // A new player is made on each call, so overlapping calls play at the same time. The
        // descriptor's offset and length pick the hb.wav asset, prepare runs synchronously before
        // start, and any failure is printed and the sound skipped.
        MediaPlayer mp = new MediaPlayer();
        try {
            AssetFileDescriptor afd;
            afd = activity.getAssets().openFd("hb.wav");
            mp.setDataSource(afd.getFileDescriptor(),
                    afd.getStartOffset(), afd.getLength());
            afd.close();
            mp.prepare();
            mp.setVolume(2, 2);
            // Each sound frees its player when it ends.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer player) {
                    player.release();
                }
            });
            mp.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public String GetLocation() {
        // A new GPSTracker is made per call, and its getLocation result is returned as given.
        GPSTracker gps = new GPSTracker(con);
        return gps.getLocation();
    }

    @JavascriptInterface
    public String GetDomainUrl() {
        return MainActivity.domain;
    }

    @JavascriptInterface
    public String isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and is connected.
        boolean inNet = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        if (inNet) {
            return "true";
        } else {
            return "false";
        }

    }

    @JavascriptInterface
    public String isLocationAvailable() {
        final LocationManager manager = (LocationManager) con.getSystemService(Context.LOCATION_SERVICE);
        // Checks the GPS provider alone; network-based location does not count.
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return "true";
        } else {
            return "false";
        }
    }

    @JavascriptInterface
    public String isLocationPermissionAllow() {
        // Only coarse location permission is checked.
        if (ContextCompat.checkSelfPermission(con, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return "false";
        } else {
            return "true";
        }
    }
    @JavascriptInterface
    public void displayMessege(String address) {
        Toast.makeText(con, address, Toast.LENGTH_LONG).show();
    }

    @JavascriptInterface
    public void ShowPDF() {
        // Opens Driver.pdf from the root of external storage through an app chooser; NO_HISTORY
        // keeps the viewer out of the back stack.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Driver.pdf");
        Intent target = new Intent(Intent.ACTION_VIEW);
        target.setDataAndType(Uri.fromFile(file), "application/pdf");
        target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        Intent intent = Intent.createChooser(target, "Open File");
        try {
            // The chooser is started from the application context rather than an activity, which
            // needs NEW_TASK; if no app can open it, a toast is shown.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            con.getApplicationContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(con, "PDF Reader applications are not exists,Please install application and try again", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Copies in 1024-byte chunks until read returns zero or less, then closes both streams; errors
     * are printed and swallowed.
     */
    private void copyInputStreamToFile( InputStream in, File file ) {
        try {
            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int len;
            while((len=in.read(buf))>0){
                out.write(buf,0,len);
            }
            out.close();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @JavascriptInterface
    public void success(String msg) {
        // Shows a modal dialog built on the stored activity; the Ok button only closes it, as it
        // does in error below.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity,
                android.R.style.Theme_Holo_Light_Dialog));
        builder.setIcon(R.drawable.success);
        builder.setTitle("Success ");
        builder.setMessage(msg).setCancelable(false).setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }
        );
        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    @JavascriptInterface
    public void error(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity,
                android.R.style.Theme_Holo_Light_Dialog));
        builder.setIcon(R.drawable.error);
        builder.setTitle("Error ");
        builder.setMessage(msg).setCancelable(false).setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }
        );
        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    @JavascriptInterface
    public String getlatlng(String latlng) {

        // Returns the argument unchanged.
        return latlng;
    }

    @JavascriptInterface
    public void setPlace(String drawing_mode, String lat_lng,String Place) {
        // Stores the drawing mode, coordinates and place sent by the page in ReportPlace's static
        // fields for that screen to read.
        ReportPlace.latlng = lat_lng;
        ReportPlace.drawing_mode = drawing_mode;
        ReportPlace.place = Place;

    }

    @JavascriptInterface
    public void ResetPlace() {
        // Clears all three so ReportPlace sees no pending place.
        ReportPlace.latlng = null;
        ReportPlace.drawing_mode = null;
        ReportPlace.place = null;

    }
    @JavascriptInterface
    public String GetPlace() {
        // Returns only the stored coordinates, which are null after ResetPlace or before any
        // setPlace.
        return ReportPlace.latlng;
    }
}
