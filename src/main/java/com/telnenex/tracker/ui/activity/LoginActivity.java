/*
 * Runs the sign-in screen: it checks the entered username and password against a SOAP web service,
 * then fetches a session id, the user's menus and a JSON config before opening MainActivity.
 * Results reach other screens through static fields on MainActivity, Gridmenu, BlockedLogin and
 * this class. The session, domain, account, menus, name and password are kept in the "MyPref"
 * preferences so a later onCreate can sign in again without typing. Five rejected replies lock the
 * inputs for two minutes; the unlock time is stored in the same preferences, so the lock outlasts
 * a restart, and a once-per-second thread counts it down. Network calls run on worker threads, and
 * dialogs are built on the UI thread through runOnUiThread.
 */
package com.telnenex.tracker.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telnenex.tracker.Constants;
import com.telnenex.tracker.R;
import com.telnenex.tracker.ui.fragment.BlockedLogin;
import com.telnenex.tracker.ui.fragment.Gridmenu;

import dmax.dialog.SpotsDialog;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class LoginActivity extends AppCompatActivity {
    private static final String TAG = "LoginActivity";
    /**
     * Namespace of every SOAP request here. Each SOAPAction is this value followed by the method
     * name.
     */
    private String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
    public static String GoogleApiClientId = "YOUR_GOOGLE_CLIENT_ID";
    private static final int REQUEST_SIGNUP = 0;
    /**
     * Raw reply of the last login call: "false" for rejected credentials, "server error" when the
     * call failed, otherwise the user record. validate resets it to "false" before each attempt.
     */
    private String login_object = "false";
    @InjectView(R.id.input_email)
    EditText _emailText;
    @InjectView(R.id.input_password)
    EditText _passwordText;
    @InjectView(R.id.btn_login)
    Button _loginButton;
    @InjectView(R.id.Login_Attempts_txt)
    TextView _ErrorMSG;
    /**
     * Authentication spinner. validate creates a new one on every call.
     */
    private AlertDialog progressDialog1;
    /**
     * Static flag that GetLoginDetails sets to true only when its call returned a reply. This is
     * how that method tells a reply apart from a failed call.
     */
    public static boolean exec;
    /**
     * Set to true once GetMenus finishes, whether it got menus or an exception.
     */
    public static boolean menu_exec;
    /**
     * Device identifier sent with the login and with the version report. It stays "00" until the
     * phone-state permission lets TelephonyManager supply one.
     */
    String device_id = "00";
    /**
     * Location sent with the login. It keeps this zero default when GPSTracker throws.
     */
    String latlng = "0.000000,0.000000";
    /**
     * Only "false" replies use up an attempt; server errors, empty fields and a missing network do
     * not. The count goes back to 5 whenever no lock is active.
     */
    private int attempts_Left = 5;//5 Attempts per 2 minutes
    /**
     * Unlock time as epoch milliseconds in text form, set to now plus 120000 on the fifth
     * rejection. The same value is saved under this key in pref.
     */
    private String Attempt_free_time;
    /**
     * "MyPref" store: it holds the unlock time and the saved login (session, domain, account,
     * menus, name, password).
     */
    SharedPreferences pref;
    private Context context;
    /**
     * Defaults used until the login config supplies values. The map and dashboard rates and the
     * zoom level are replaced only when their keys hold non-null values. Each report range is
     * replaced only when its text parses as an integer.
     */
    public static int map_refreshrate = 30000;
    public static int dashboard_refreshrate = 30000;
    public static int report_daterange1 = 7;
    public static int report_daterange2 = 7;
    public static int zoom_level = 16;
    /**
     * "MyConfig" store: it caches the config JSON under "json" and the time it was fetched under
     * "lastSync".
     */
    SharedPreferences configs;
    /**
     * Ties the phone-state permission request in validate to its answer in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 100;
    /**
     * Binds the views, restores any lock still running, wires the button to validate, and signs in
     * on its own when a complete saved login exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ImageView img_logo=(ImageView)findViewById(R.id.banner);
        // The anti_theft build type hides the banner. It still takes its place in the layout.
        if(Constants.type == Constants.Type.anti_theft){img_logo.setVisibility(View.INVISIBLE);}

        // Must follow setContentView so the annotated fields find their views. Every later use of
        // _loginButton and the other fields depends on it.
        ButterKnife.inject(this);
        context = getApplicationContext();
        pref = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // The "0" default means no lock was ever stored, so the time check below passes on a fresh
        // install.
        String attempt_time = pref.getString("Attempt_free_time", "0");
        long currenttime = System.currentTimeMillis();
        // If the lock has expired or was never set, the inputs open and all five attempts are
        // restored. Otherwise the inputs stay disabled and a ticker shows the time left.
        if (currenttime > Long.parseLong(attempt_time)) {
            _loginButton.setEnabled(true);
            _emailText.setEnabled(true);
            _passwordText.setEnabled(true);
            _ErrorMSG.setVisibility(View.INVISIBLE);
            attempts_Left = 5;
        } else {
            _ErrorMSG.setVisibility(View.VISIBLE);
            _loginButton.setEnabled(false);
            _emailText.setEnabled(false);
            _passwordText.setEnabled(false);
            // Ticker thread: once a second it posts a UI update that re-reads the unlock time from
            // pref and rewrites the message. It stops itself once the time is up.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Captured so the UI runnable can stop this loop. Inside that runnable,
                    // Thread.currentThread() would be the UI thread, not this worker.
                    final Thread worker = Thread.currentThread();
                    while (!Thread.currentThread().isInterrupted()) {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        String attempt_time = pref.getString("Attempt_free_time", "0");
                                        long currenttime = System.currentTimeMillis();
                                        // Example: with 95500 ms left, minutes is 1 and seconds is
                                        // 35, shown as "Please try again after 1mins 35secs".
                                        long diff = Long.parseLong(attempt_time) - currenttime;
                                        int minutes = (int) (diff / (1000 * 60));
                                        int seconds = (int) (diff % (1000 * 60)) / 1000;
                                        // Integer division truncates toward zero, so this matches
                                        // while the remaining time is less than one second from
                                        // zero on either side. The inputs are then re-enabled and
                                        // the ticker interrupted.
                                        if (minutes == 0 && seconds == 0) {
                                            _loginButton.setEnabled(true);
                                            _emailText.setEnabled(true);
                                            _passwordText.setEnabled(true);
                                            _ErrorMSG.setVisibility(View.INVISIBLE);
                                            attempts_Left = 5;
                                            worker.interrupt();
                                        } else {
                                            _ErrorMSG.setText("Please try again after " + (minutes) + "mins " + seconds + "secs");
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            });
                            Thread.sleep(1000);
                        } catch (InterruptedException ex) {
                            // Sleep clears the interrupt flag when it throws. Setting the flag
                            // again lets the while condition end the loop.
                            Thread.currentThread().interrupt();
                        } catch (Exception es) {
                        }
                    }
                }
            });
            thread.start();
        }
        // Each tap runs a full attempt. While a lock is active the button is disabled, so taps do
        // nothing.
        _loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validate();
            }
        });
        // Saved login written by a successful attempt in validate. The name is restored but is not
        // required for the automatic sign-in.
        String login_session = pref.getString("session", null);
        String login_domain = pref.getString("domain", null);
        String login_account = pref.getString("account", null);
        String login_menus = pref.getString("menus", null);
        String login_name = pref.getString("name", null);
        String login_password = pref.getString("password", null);
        // Installs UnCaughtException, given this activity, as the handler for exceptions that no
        // thread catches.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this.getApplicationContext(), this));
        // All five of session, domain, account, menus and password must be present. The statics
        // are restored first; then the saved credentials fill the fields and validate runs a full
        // new login with them, resetting the session first.
        if (login_session != null && login_domain != null && login_account != null && login_menus != null && login_password != null) {
            MainActivity.session = login_session;
            MainActivity.domain = login_domain;
            MainActivity.account = login_account;
            MainActivity.menus = login_menus;
            MainActivity.name = login_name;
            ProgressDialog progress_dialog = new ProgressDialog(this, R.style.MyTheme);
            progress_dialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            progress_dialog.setCancelable(false);
            progress_dialog.setMessage("Loading...");
            progress_dialog.show();
            progress_dialog.dismiss();
            _emailText.setText(login_account);
            _passwordText.setText(login_password);
            validate();
        }
    }
    /**
     * Closes the login screen when a request made with REQUEST_SIGNUP returns RESULT_OK. Other
     * results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SIGNUP) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }
    /**
     * Handles the answer to the phone-state prompt; on a grant, the device id is read into
     * device_id. validate does not wait for this callback, so the new value is sent by whichever
     * call reads device_id after it arrives.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        this.getApplicationContext().getSharedPreferences("MyDriver", Context.MODE_PRIVATE);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_PHONE_STATE: {
                // An empty grantResults array means the request was cancelled. A cancel or a
                // denial leaves device_id unchanged.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    String deviceid = tel.getDeviceId();
                    device_id = deviceid;
                }
                return;
            }
        }
    }
    /**
     * Runs one sign-in attempt. It checks the fields and gathers the device id and location; a
     * worker thread then calls GetLoginDetails, GetSessionid and GetMenus in that order. A second
     * worker loads the config and picks the next screen. MainActivity.session serves as the
     * success signal between the two workers.
     */
    public void validate() {
        // Keeps the soft keyboard hidden while the spinner and dialogs show.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        login_object = "false";
        // Reset so the finally block below starts the config step only when this attempt set a
        // session. A session left over from an earlier run would otherwise pass that check.
        MainActivity.session = "false";
        progressDialog1 = new SpotsDialog(LoginActivity.this, R.style.Custom);
        //Customizing dialog
        progressDialog1.setMessage("Authenticating...");
        progressDialog1.setCancelable(false);
        if (!progressDialog1.isShowing()) {
            progressDialog1.show();
        }
        final String email = _emailText.getText().toString();
        final String password = _passwordText.getText().toString();
        //Checking for empty fields
        if (email.isEmpty()) {
            // An empty username or password makes no network call and uses no attempt; the spinner
            // is closed.
            Toast.makeText(context, "Enter Username", Toast.LENGTH_SHORT).show();
            progressDialog1.dismiss();
        } else if (password.isEmpty()) {
            Toast.makeText(context, "Enter password", Toast.LENGTH_SHORT).show();
            progressDialog1.dismiss();
        } else {
            //Internet Connection
            if (isNetworkAvailable()) {
                progressDialog1.show();
                // Without phone-state permission the prompt is raised and the login goes ahead
                // with device_id as it stands. Any exception here, including one from GPSTracker,
                // keeps the current device_id and latlng.
                try {
                    if (ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(LoginActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
                    } else {
                        TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        String deviceid = tel.getDeviceId();
                        device_id = deviceid;
                    }
                    GPSTracker gpsTracker = new GPSTracker(context);
                    latlng = gpsTracker.getLocation();
                } catch (Exception e) {
                }
                // Worker that sleeps in 100 ms steps up to 400 ms, making the login call once,
                // after the first step (i == 100). A rejection or a server error breaks out at
                // once; on success the loop runs out its remaining 300 ms. Either way, the finally
                // block decides whether the config step runs.
                Thread timer = new Thread() {
                    public void run() {
                        int i = 0;
                        try {
                            while (i < 400) {
                                sleep(100);
                                i += 100;
                                if (i == 100) {
                                    // Blocks this worker for the whole SOAP call; its result picks
                                    // one of the three branches below.
                                    login_object = GetLoginDetails(email, password, device_id, latlng);
                                    if (login_object.equals("false")) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Runs on the UI thread, where every read and change
                                                // of attempts_Left happens. Example: starting from
                                                // 5, the fifth rejection brings it to 0 and takes
                                                // the lock branch.
                                                attempts_Left = attempts_Left - 1;
                                                if (attempts_Left > 0) {
                                                    // Attempts remain: a dialog reports the bad
                                                    // credentials and the spinner closes so the user can
                                                    // try again.
                                                    AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(new ContextThemeWrapper(LoginActivity.this, android.R.style.Theme_Holo_Light_Dialog));
                                                    //Setting Title with icon
                                                    alertDialogBuilder1.setIcon(R.drawable.error);
                                                    alertDialogBuilder1.setTitle("Invalid ");
                                                    //Setting Dialog Message
                                                    alertDialogBuilder1
                                                            .setMessage("Invalid username and password")
                                                            .setCancelable(false)
                                                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int id) {
                                                                    // if this button is clicked, just close
                                                                    // the dialog box and do nothing
                                                                    dialog.dismiss();
                                                                }
                                                            });
                                                    //Showing dialog
                                                    AlertDialog alertDialog = alertDialogBuilder1.create();
                                                    alertDialog.show();
                                                    progressDialog1.dismiss();
                                                } else {
                                                    // Fifth rejection: the lock dialog shows, the unlock
                                                    // time is saved, the inputs are disabled and a
                                                    // ticker starts.
                                                    AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(new ContextThemeWrapper(LoginActivity.this, android.R.style.Theme_Holo_Light_Dialog));
                                                    //Setting Title with icon
                                                    alertDialogBuilder1.setIcon(R.drawable.error);
                                                    alertDialogBuilder1.setTitle("Alert ");
                                                    //Setting Dialog Message
                                                    alertDialogBuilder1
                                                            .setMessage("You have entered Invalid username and password for 5 times.\nPlease try again after 2mins.")
                                                            .setCancelable(false)
                                                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int id) {
                                                                    // if this button is clicked, just close
                                                                    // the dialog box and do nothing
                                                                    dialog.dismiss();
                                                                }
                                                            });
                                                    //Showing dialog
                                                    AlertDialog alertDialog = alertDialogBuilder1.create();
                                                    alertDialog.show();
                                                    progressDialog1.dismiss();
                                                    // Locks for 120000 ms, that is two minutes from now.
                                                    // It is saved with commit, so the time is written
                                                    // before the inputs are disabled and outlasts a
                                                    // restart.
                                                    Attempt_free_time = String.valueOf(System.currentTimeMillis() + (120000));
                                                    SharedPreferences.Editor editor = pref.edit();
                                                    editor.putString("Attempt_free_time", Attempt_free_time);
                                                    editor.commit();
                                                    _ErrorMSG.setVisibility(View.VISIBLE);
                                                    _loginButton.setEnabled(false);
                                                    _emailText.setEnabled(false);
                                                    _passwordText.setEnabled(false);
                                                    // Same ticker as in onCreate, except it reads the
                                                    // unlock time from the Attempt_free_time field
                                                    // rather than from pref.
                                                    Thread thread = new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            final Thread worker = Thread.currentThread();
                                                            while (!Thread.currentThread().isInterrupted()) {
                                                                try {
                                                                    runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            try {
                                                                                long currenttime = System.currentTimeMillis();

                                                                                long diff = Long.parseLong(Attempt_free_time) - currenttime;
                                                                                int minutes = (int) (diff / (1000 * 60));
                                                                                int seconds = (int) (diff % (1000 * 60)) / 1000;
                                                                                if (minutes == 0 && seconds == 0) {
                                                                                    _loginButton.setEnabled(true);
                                                                                    _emailText.setEnabled(true);
                                                                                    _passwordText.setEnabled(true);
                                                                                    _ErrorMSG.setVisibility(View.INVISIBLE);
                                                                                    attempts_Left = 5;
                                                                                    worker.interrupt();
                                                                                } else {
                                                                                    _ErrorMSG.setText("Please try again after " + (minutes) + "mins " + seconds + "secs");
                                                                                }
                                                                            } catch (Exception e) {
                                                                            }
                                                                        }
                                                                    });
                                                                    Thread.sleep(1000);
                                                                } catch (InterruptedException ex) {
                                                                    Thread.currentThread().interrupt();
                                                                } catch (Exception es) {
                                                                }
                                                            }
                                                        }
                                                    });
                                                    thread.start();
                                                }
                                            }
                                        });
                                        // Leaves the loop at once. The session stays "false", so
                                        // the finally block starts no config step.
                                        break;
                                    } else if (!login_object.equals("server error")) {
                                        // Accepted reply: the parts are split on "@#". Part 0 is
                                        // the display name, and part 2, when present, is the
                                        // domain that serves the session and menus. Example: a
                                        // three-part reply "A@#B@#C" gives name A and domain C.
                                        String[] login_splits = login_object.split("@#");
                                        if (login_splits.length > 2) {
                                            MainActivity.session = GetSessionid(email, login_splits[2]);
                                            MainActivity.domain = login_splits[2];
                                            MainActivity.account = email;
                                            MainActivity.name = login_splits[0];
                                        } else {
                                            // With fewer than three parts, the session and menus
                                            // come from Constants.portal, the same base the login
                                            // call used.
                                            MainActivity.session = GetSessionid(email, Constants.portal);
                                            MainActivity.domain = Constants.portal;
                                            MainActivity.account = email;
                                            MainActivity.name = login_splits[0];
                                        }
                                        // Menus come from the same domain as the session, and
                                        // Gridmenu.menus gets the same string.
                                        MainActivity.menus = GetMenus(email, MainActivity.domain);
                                        Gridmenu.menus = MainActivity.menus;
                                        // Saved for the automatic sign-in in onCreate. apply
                                        // writes in the background.
                                        SharedPreferences.Editor editor = pref.edit();
                                        editor.putString("session", MainActivity.session);
                                        editor.putString("domain", MainActivity.domain);
                                        editor.putString("account", MainActivity.account);
                                        editor.putString("menus", MainActivity.menus);
                                        editor.putString("name", MainActivity.name);
                                        editor.putString("password", password);
                                        editor.apply();
                                    } else {
                                        // Server error: the login call threw, so no attempt is
                                        // used, and a dialog asks the user to try again.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                //Unable to contact server, Please try again
                                                //Alert dialog
                                                AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(new ContextThemeWrapper(LoginActivity.this, android.R.style.Theme_Holo_Light_Dialog));
                                                //Setting Title with icon
                                                alertDialogBuilder1.setIcon(R.drawable.error);
                                                alertDialogBuilder1.setTitle("Server Error ");
                                                //Setting Dialog Message
                                                alertDialogBuilder1
                                                        .setMessage("Unable to contact server, Please try again")
                                                        .setCancelable(false)
                                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                // if this button is clicked, just close
                                                                // the dialog box and do nothing
                                                                dialog.dismiss();
                                                            }
                                                        });
                                                //Showing dialog
                                                AlertDialog alertDialog = alertDialogBuilder1.create();
                                                alertDialog.show();
                                            }
                                        });
                                        progressDialog1.dismiss();
                                        break;
                                    }
                                }
                            }
                        } catch (Exception ex) {
                        } finally {
                            // Runs however the loop ended: normally, by break or by an exception.
                            // Only an attempt that set a session goes on to the config step.
                            if (!MainActivity.session.equals("false")) {
                                // Second worker for the config request, so it starts only after
                                // the session and menus are known.
                                Thread timer2 = new Thread() {
                                    @SuppressLint("SimpleDateFormat")
                                    public void run() {
                                        try {
                                            configs = getApplicationContext().getSharedPreferences("MyConfig", Context.MODE_PRIVATE);
                                            long lastsync = configs.getLong("lastSync", 0);
                                            String json_object = null;
                                            // Cache rule: refetch when no JSON is stored, no sync
                                            // time is stored, or the last sync is more than 60000
                                            // ms old. Example: a sync 45 s ago reuses the stored
                                            // JSON; one 61 s ago fetches it again.
                                            if (configs.getString("json", null) == null || lastsync == 0 || (System.currentTimeMillis() - lastsync) > 60000) {
                                                json_object = GetloginConfigdata(MainActivity.account, MainActivity.domain);
                                                SharedPreferences.Editor editor = configs.edit();
                                                editor.putString("json", json_object);
                                                editor.putLong("lastSync", System.currentTimeMillis());
                                                editor.apply();
                                            } else {
                                                json_object = configs.getString("json", null);
                                            }
                                            // Keys read with getString (blocked_reason,
                                            // blocked_date, logo, landing_refreshrate, map_type,
                                            // map_view, aux_input) must be present, or the catch
                                            // below runs. map_refreshrate and map_zoom_level keep
                                            // their defaults when absent or null. The dashboard
                                            // rate, read under the key spelled
                                            // dasboard_refreshrate, must also be non-empty.
                                            JSONObject mainObject = new JSONObject(json_object);
                                            final String blocked_reason = mainObject.getString("blocked_reason");
                                            // Handed to BlockedLogin through its static field
                                            // before any decision below.
                                            BlockedLogin.blockReason = blocked_reason;
                                            final String blocked_date = mainObject.getString("blocked_date");
                                            final String logo = mainObject.getString("logo");
                                            if (!mainObject.isNull("map_refreshrate"))
                                                map_refreshrate = mainObject.getInt("map_refreshrate");
                                            final String landing_refreshrate = mainObject.getString("landing_refreshrate");
                                            if (!mainObject.isNull("dasboard_refreshrate") && !mainObject.getString("dasboard_refreshrate").isEmpty())
                                                dashboard_refreshrate = mainObject.getInt("dasboard_refreshrate");
                                            final String map_type = mainObject.getString("map_type");
                                            final String map_view = mainObject.getString("map_view");
                                            final String aux_type = mainObject.getString("aux_input");
                                            if (!mainObject.isNull("map_zoom_level"))
                                                zoom_level = mainObject.getInt("map_zoom_level");
                                            // Parsing stops at the first failure. A range that is
                                            // missing or not a whole number keeps its previous
                                            // value.
                                            try {
                                                report_daterange1 = Integer.parseInt(mainObject.getString("reportDateRange1"));
                                                report_daterange2 = Integer.parseInt(mainObject.getString("reportDateRange2"));
                                            } catch (Exception e) {}
                                            // 12-hour month/day/year pattern with an AM/PM marker,
                                            // parsed in the English locale.
                                            java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("MM/dd/yyyy hh:mm:ss aaa", java.util.Locale.ENGLISH);
                                            // A JSON null comes back from getString as the text
                                            // "null", so that text is tested along with a Java
                                            // null. Either one means no block is scheduled.
                                            if (!"null".equals(blocked_date) && blocked_date != null) {
                                                java.util.Date blockdate = sdf.parse(blocked_date);
                                                long milliseconds1 = blockdate.getTime();
                                                long mills = milliseconds1 - (new java.util.Date()).getTime();
                                                // Whole hours left, truncated. Example: 5 h 30 min
                                                // ahead gives 5 and a warning; less than one hour
                                                // ahead, or a date already past, gives 0 or less and
                                                // counts as blocked.
                                                long hours = mills / (60000 * 60);
                                                // Warning case: only the dialog is shown, and this
                                                // path opens no other screen.
                                                if (hours > 0) {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(new ContextThemeWrapper(LoginActivity.this, android.R.style.Theme_Holo_Light_Dialog));
                                                            //Setting Title with icon
                                                            alertDialogBuilder1.setIcon(R.drawable.error);
                                                            alertDialogBuilder1.setTitle("Login Blocking alert ");
                                                            //Setting Dialog Message
                                                            alertDialogBuilder1
                                                                    .setMessage("Your login will block after " + hours + " hours due to " + blocked_reason)
                                                                    .setCancelable(false)
                                                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                                        public void onClick(DialogInterface dialog, int id) {
                                                                            // if this button is clicked, just close
                                                                            // the dialog box and do nothing
                                                                            dialog.dismiss();
                                                                        }
                                                                    });
                                                            //Showing dialog
                                                            AlertDialog alertDialog = alertDialogBuilder1.create();
                                                            alertDialog.show();
                                                        }
                                                    });
                                                } else {
                                                    // Blocked: MainActivity opens with the blocked flag
                                                    // set.
                                                    MainActivity.blocked = true;
                                                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            } else {
                                                // No block date: this app's package is reported with
                                                // version 20 and the device id. The current version
                                                // is then read into MainActivity.appdata before the
                                                // screen is chosen.
                                                InsertAppVersion(getApplicationContext().getPackageName());
                                                MainActivity.appdata = GetAppVersion(getApplicationContext().getPackageName());
                                                MainActivity.blocked = false;
                                                // Screen choice by build type. The total type opens
                                                // MainActivity only for the two domains listed here,
                                                // and the next two types always open it. Any other
                                                // case shows an "Invalid User" dialog and stays on
                                                // this screen.
                                                if(Constants.type == Constants.Type.total && (MainActivity.domain.contains("//dash3.portal-one.example") || MainActivity.domain.contains("//dash3.portal-two.example"))){
                                                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                                    startActivity(intent);
                                                    finish();
                                                }else {
                                                    if(Constants.type == Constants.Type.fleetsmart ){
                                                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                                        startActivity(intent);
                                                        finish();
                                                    }else {
                                                        if(Constants.type == Constants.Type.anti_theft ){
                                                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                                            startActivity(intent);
                                                            finish();
                                                        } else {
                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    //Alert dialog
                                                                    AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(new ContextThemeWrapper(LoginActivity.this, android.R.style.Theme_Holo_Light_Dialog));
                                                                    //Setting Title with icon
                                                                    alertDialogBuilder1.setIcon(R.drawable.error);
                                                                    alertDialogBuilder1.setTitle("Invalid User");
                                                                    //Setting Dialog Message
                                                                    alertDialogBuilder1
                                                                            .setMessage("Invalid username and password")
                                                                            .setCancelable(false)
                                                                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                                                public void onClick(DialogInterface dialog, int id) {
                                                                                    // if this button is clicked, just close
                                                                                    // the dialog box and do nothing
                                                                                    dialog.dismiss();
                                                                                }
                                                                            });
                                                                    //Showing dialog
                                                                    AlertDialog alertDialog = alertDialogBuilder1.create();
                                                                    alertDialog.show();
                                                                }
                                                            });
                                                        }
                                                    }
                                                }
                                            }
                                        } catch (Exception ex) {
                                            // A reply that is not the config is not kept, so the next login asks again.
                                            configs.edit().remove("json").apply();
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(context, "Unable to contact server, Please try again", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        } finally {
                                            progressDialog1.dismiss();
                                        }
                                    }
                                };
                                timer2.start();
                            }
                        }
                    }
                };
                timer.start();
            } else {
                //Alert dialog
                AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(new ContextThemeWrapper(LoginActivity.this, android.R.style.Theme_Holo_Light_Dialog));
                //Setting Title with icon
                alertDialogBuilder1.setIcon(R.drawable.error);
                alertDialogBuilder1.setTitle("Alert ");
                //Setting Dialog Message
                alertDialogBuilder1
                        .setMessage("No internet connection")
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // if this button is clicked, just close
                                // the dialog box and do nothing
                                dialog.dismiss();
                            }
                        });
                //Showing dialog
                AlertDialog alertDialog = alertDialogBuilder1.create();
                alertDialog.show();
                progressDialog1.dismiss();
            }
        }
    }
    /**
     * Blocking SOAP 1.1 call to GetLoginDetailsIMEI on Constants.portal, with four string
     * parameters. It returns the reply text, which validate reads as "false" for rejected
     * credentials or as an "@#"-separated record. Any exception goes to ErrorRecordSendMail and
     * becomes "server error". As a network call it has to run off the UI thread, as validate's
     * worker does.
     */
    public String GetLoginDetails(String username, String password, String IMEI, String latlng) {
        String login_details = "false";
        String SOAP_ACTION = WSDL_TARGET_NAMESPACE + "GetLoginDetailsIMEI";
        String METHOD_NAME = "GetLoginDetailsIMEI";
        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, METHOD_NAME);
        PropertyInfo prop1 = new PropertyInfo();
        prop1.setName("username");
        prop1.setValue(username);
        prop1.setType(String.class);
        request.addProperty(prop1);
        PropertyInfo prop2 = new PropertyInfo();
        prop2.setName("password");
        prop2.setValue(password);
        prop2.setType(String.class);
        request.addProperty(prop2);
        PropertyInfo prop3 = new PropertyInfo();
        prop3.setName("IMEI");
        prop3.setValue(IMEI);
        prop3.setType(String.class);
        request.addProperty(prop3);
        PropertyInfo prop4 = new PropertyInfo();
        prop4.setName("latlng");
        prop4.setValue(latlng);
        prop4.setType(String.class);
        request.addProperty(prop4);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Makes ksoap2 encode the request the way .NET ASMX services expect; every call here sets
        // it.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        // The service file name is appended straight onto the base address, so the base must end
        // with its own separator.
        HttpTransportSE androidHttpTransport = new HttpTransportSE(Constants.portal + "TelnenexWebService.asmx");
        // Reset before each call, since this static flag is what separates a reply from a failure
        // below.
        exec = false;
        try {
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object response = envelope.getResponse();

            login_details = response.toString();
            exec = true;
        } catch (Exception e) {
            // The exception text is reported here and then replaced by "server error" below.
            login_details = e.toString();
            ErrorRecordSendMail errorRecordSendMail = new ErrorRecordSendMail();
            errorRecordSendMail.errorrecordSendMail(e.toString());
        }
        if (exec) {
            login_details = login_details.toString();
        } else {
            login_details = "server error";
        }
        return login_details;
    }
    /**
     * Asks the given domain for a session id for username. It returns the reply text, or the
     * exception's text when the call throws, and validate stores either one in
     * MainActivity.session.
     */
    public String GetSessionid(String username, String Domain) {
        String get_sessionid = "false";
        String url = Domain + "TelnenexWebService.asmx";
        String SOAP_ACTION = WSDL_TARGET_NAMESPACE + "GetSessionid";
        String METHOD_NAME = "GetSessionid";
        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, METHOD_NAME);
        PropertyInfo prop1 = new PropertyInfo();
        prop1.setName("username");
        prop1.setValue(username);
        prop1.setType(String.class);
        request.addProperty(prop1);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
        try {
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object response = envelope.getResponse();
            get_sessionid = response.toString();
        } catch (Exception e) {
            get_sessionid = e.toString();
        }
        return get_sessionid;
    }
    /**
     * Fetches the user's menu data from the given domain as text, or returns the exception's text
     * when the call throws. menu_exec is set in both cases.
     */
    public String GetMenus(String username, String Domain) {
        String menus = "false";
        String url = Domain + "TelnenexWebService.asmx";
        String SOAP_ACTION = WSDL_TARGET_NAMESPACE + "GetMenusByUSer";
        String METHOD_NAME = "GetMenusByUSer";
        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, METHOD_NAME);
        PropertyInfo prop1 = new PropertyInfo();
        prop1.setName("username");
        prop1.setValue(username);
        prop1.setType(String.class);
        request.addProperty(prop1);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
        try {
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object response = envelope.getResponse();
            menus = response.toString();
        } catch (Exception e) {
            menus = e.toString();
        }
        menu_exec = true;
        return menus;
    }
    /**
     * Fetches the JSON config for username from the given domain; validate caches the result in
     * "MyConfig". It returns the exception's text when the call throws.
     */
    public String GetloginConfigdata(String username, String Domain) {
        String json = "false";
        String url = Domain + "TelnenexWebService.asmx";
        String SOAP_ACTION = WSDL_TARGET_NAMESPACE + "GetLoginConfigData";
        String METHOD_NAME = "GetLoginConfigData";
        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, METHOD_NAME);
        PropertyInfo prop1 = new PropertyInfo();
        prop1.setName("username");
        prop1.setValue(username);
        prop1.setType(String.class);
        request.addProperty(prop1);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
        try {
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object response = envelope.getResponse();
            json = response.toString();
        } catch (Exception e) {
            json = e.toString();
        }
        return json;
    }
    /**
     * Sends the signed-in account, version number 20, the package name and device_id to the admin
     * service. The reply and any error are ignored. It reads MainActivity.account, so it has to
     * run after a login has set it.
     */
    public void InsertAppVersion(String packagename) {
        String url = Constants.admin + "Forms/Service.asmx";
        String SOAP_ACTION = WSDL_TARGET_NAMESPACE + "InsertAppVersion";
        String METHOD_NAME = "InsertAppVersion";
        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, METHOD_NAME);
        PropertyInfo prop1 = new PropertyInfo();
        prop1.setName("login");
        prop1.setValue(MainActivity.account);
        prop1.setType(String.class);
        request.addProperty(prop1);
        PropertyInfo prop2 = new PropertyInfo();
        prop2.setName("appVersion");
        prop2.setValue(20);
        prop2.setType(Integer.class);
        request.addProperty(prop2);
        PropertyInfo prop3 = new PropertyInfo();
        prop3.setName("package");
        prop3.setValue(packagename);
        prop3.setType(String.class);
        request.addProperty(prop3);
        PropertyInfo prop4 = new PropertyInfo();
        prop4.setName("IMEI");
        prop4.setValue(device_id);
        prop4.setType(String.class);
        request.addProperty(prop4);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
        try {
            androidHttpTransport.call(SOAP_ACTION, envelope);
        } catch (Exception e) {
        }
    }
    /**
     * Asks the admin service for the current version registered for packagename. It returns the
     * reply text, or the exception's text when the call throws.
     */
    public String GetAppVersion(String packagename) {
        String version = "false";
        String url = Constants.admin + "Forms/Service.asmx";
        String SOAP_ACTION = WSDL_TARGET_NAMESPACE + "GetAppCurrentVersion";
        String METHOD_NAME = "GetAppCurrentVersion";
        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, METHOD_NAME);
        PropertyInfo prop1 = new PropertyInfo();
        prop1.setName("packageName");
        prop1.setValue(packagename);
        prop1.setType(String.class);
        request.addProperty(prop1);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
        try {
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object response = envelope.getResponse();
            version = response.toString();
        } catch (Exception e) {
            version = e.toString();
        }
        return version;
    }
    /**
     * True only when there is an active network that reports itself connected. With no active
     * network, getActiveNetworkInfo gives null and this returns false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo current_info = mConnectivityManager.getActiveNetworkInfo();
        if (current_info != null && current_info.isConnected()) {
            return true;
        }
        return false;
    }
    /**
     * Back closes the login screen.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
