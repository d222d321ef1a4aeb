package com.telnenex.tracker.ui.activity;

import android.app.Activity;
import android.widget.TextView;

import com.telnenex.tracker.ui.fragment.JavaScriptInterface;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * One SOAP call to the portal, for the screens that send a handful of values and read one reply.
 * Blocking, so it runs off the main thread.
 */
public class WebService {
    /**
     * params are name, value pairs. Gives the reply's text, or the exception's text on a failure,
     * which callers tell apart by its "Exception".
     */
    public static String call(String url, String method, Object... params) {
        SoapObject request = new SoapObject("http://tempuri.org/", method);
        for (int i = 0; i < params.length; i += 2) {
            PropertyInfo prop = new PropertyInfo();
            prop.setName((String) params[i]);
            prop.setValue(params[i + 1]);
            prop.setType(params[i + 1] instanceof Integer ? Integer.class : String.class);
            request.addProperty(prop);
        }
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        try {
            new HttpTransportSE(url, 60000).call("http://tempuri.org/" + method, envelope);
            return String.valueOf(envelope.getResponse());
        } catch (Exception e) {
            return e.toString();
        }
    }

    /**
     * Calls a method of the account's portal on a worker thread, then shows the success dialog for
     * a reply of true or of a count above zero, and empties the form's text field (when given),
     * else the error dialog.
     */
    public static void send(final Activity activity, final TextView field, final String success, final String failure, final String method, final Object... params) {
        final JavaScriptInterface dialogs = new JavaScriptInterface(activity, null, activity.getApplicationContext());
        new Thread() {
            public void run() {
                final String result = call(portal(), method, params);
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (Boolean.parseBoolean(result) || result.matches("0*[1-9]\\d*")) {
                            dialogs.success(success);
                            if (field != null) {
                                field.setText("");
                            }
                        } else {
                            dialogs.error(failure);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * The portal service of the logged-in account.
     */
    public static String portal() {
        return MainActivity.domain + "TelnenexWebService.asmx";
    }
}
