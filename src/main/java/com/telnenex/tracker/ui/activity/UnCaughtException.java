package com.telnenex.tracker.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Records an uncaught exception to the portal and sends the user back to the login screen.
 */
public class UnCaughtException implements Thread.UncaughtExceptionHandler {
    private final Context context;
    private final Activity activity;

    public UnCaughtException(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));
        final String error = trace.toString();
        new Thread() {
            public void run() {
                new ErrorRecordSendMail().errorrecordSendMail(error);
            }
        }.start();
        // The screens hand in their activity when their context is not set yet.
        Context from = context != null ? context : activity;
        Intent intent = new Intent(from, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        from.startActivity(intent);
    }
}
