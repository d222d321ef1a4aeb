/*
 * Robolectric tests of the settings activity's up arrow and swipe toast, of the
 * JavaScriptInterface bridge that web pages call, of its sound playback, and of
 * AndroidMultiPartEntity's progress counting. Each test drives the real classes against
 * Robolectric shadows. Between calls it changes the shadowed location, connectivity, permission
 * and telephony state, then checks what the bridge returns. The bridge's yes/no answers come back
 * as the strings "true" and "false".
 */
package com.telnenex.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v7.app.ActionBar;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.telnenex.tracker.ui.activity.LoginActivity;
import com.telnenex.tracker.ui.activity.MainActivity;
import com.telnenex.tracker.ui.activity.SettingsActivity;
import com.telnenex.tracker.ui.fragment.AndroidMultiPartEntity;
import com.telnenex.tracker.ui.fragment.JavaScriptInterface;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.mime.content.StringBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * MotionEvent.obtain with down time 0, event time time, the action, the point, and metaState 0
     * for no modifier keys.
     */
    private static MotionEvent touch(int action, long time, float x, float y) {
        return MotionEvent.obtain(0, time, action, x, y, 0);
    }

    @Test
    public void settingsGoesHomeAndNamesTheFling() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The up arrow is on when the DISPLAY_HOME_AS_UP bit is set in the action bar's display
        // options.
        assertTrue((settings.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        long now = SystemClock.uptimeMillis();
        // A swipe from x 200 to x 120 in 20 ms while drifting from y 100 to y 130: 80 pixels left
        // against 30 down, which the activity toasts as a left swipe.
        settings.onTouchEvent(touch(MotionEvent.ACTION_DOWN, now, 200, 100));
        settings.onTouchEvent(touch(MotionEvent.ACTION_MOVE, now + 10, 160, 115));
        settings.onTouchEvent(touch(MotionEvent.ACTION_UP, now + 20, 120, 130));
        assertEquals("Swipe Left\n\n", ShadowToast.getTextOfLatestToast());
        settings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void thePageBridgeAnswersFromTheDevice() {
        Activity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Context app = RuntimeEnvironment.getApplication();
        JavaScriptInterface bridge = new JavaScriptInterface(activity, new WebView(activity), app);
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

        // With no last known fix from any provider, both values are zero, printed to six decimal
        // places.
        assertEquals("0.000000,0.000000", bridge.GetLocation());
        Location network = new Location(LocationManager.NETWORK_PROVIDER);
        network.setLatitude(12.9716);
        network.setLongitude(77.5946);
        shadowOf(location).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, network);
        // Six decimal places again: 12.9716 prints as 12.971600.
        assertEquals("12.971600,77.594600", bridge.GetLocation());
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(-33.8688);
        gps.setLongitude(151.2093);
        shadowOf(location).setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);
        // Once GPS also has a fix, the GPS value is returned instead of the network one.
        assertEquals("-33.868800,151.209300", bridge.GetLocation());

        MainActivity.domain = "http://127.0.0.1:9/";
        // GetDomainUrl returns MainActivity.domain as it stands.
        assertEquals("http://127.0.0.1:9/", bridge.GetDomainUrl());
        assertEquals(LoginActivity.GoogleApiClientId, bridge.GetGoogleApiClientId());
        // "true" comes from the connected network Robolectric provides by default, and "false"
        // follows once the active network is cleared.
        assertEquals("true", bridge.isNetworkAvailable());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("false", bridge.isNetworkAvailable());
        // isLocationAvailable follows the GPS provider's enabled flag here.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertEquals("false", bridge.isLocationAvailable());
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertEquals("true", bridge.isLocationAvailable());
        // The answer stays "false" until the grant below.
        assertEquals("false", bridge.isLocationPermissionAllow());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        assertEquals("true", bridge.isLocationPermissionAllow());
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        // Test returns the device id set on the telephony shadow.
        assertEquals("356938035643809", bridge.Test());

        bridge.displayMessege("Marker placed");
        assertEquals("Marker placed", ShadowToast.getTextOfLatestToast());
        bridge.success("Saved");
        // success and error each show an alert dialog, and both titles end in a space.
        assertEquals("Saved", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("Success ", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        bridge.error("Not saved");
        assertEquals("Error ", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // setPlace takes drawing mode, coordinates and name in that order. GetPlace returns the
        // coordinates, and ResetPlace sets them back to null.
        bridge.setPlace("polygon", "1.5,2.5", "Yard");
        assertEquals("1.5,2.5", bridge.GetPlace());
        bridge.ResetPlace();
        assertEquals(null, bridge.GetPlace());

        bridge.ShowPDF();
        // ShowPDF starts a chooser that wraps an intent of type application/pdf, read back from
        // the application shadow.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("application/pdf", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }

    @Test
    public void playSoundsTheBeat() {
        Activity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The create listener collects the shadow of each MediaPlayer made. The info provider
        // gives any source a 300 ms duration and no preparation delay, so the shadow can prepare
        // and start it.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        new JavaScriptInterface(activity, null, activity).play();
        assertTrue(players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED));
    }

    @Test
    public void theMultipartEntityCountsWhatItWrites() throws Exception {
        List<Long> counts = new ArrayList<>();
        // counts::add is the progress listener, so every count the entity reports is recorded.
        AndroidMultiPartEntity entity = new AndroidMultiPartEntity(counts::add);
        entity.addPart("note", new StringBody("Tyre changed at the depot"));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        entity.writeTo(body);
        // More than one count shows progress arrives in steps during the write. The last count
        // equals the bytes written, which also equals getContentLength.
        assertTrue(counts.size() > 1);
        assertEquals(body.size(), (long) counts.get(counts.size() - 1));
        assertEquals(entity.getContentLength(), body.size());
        assertTrue(body.toString().contains("Tyre changed at the depot"));
    }
}
