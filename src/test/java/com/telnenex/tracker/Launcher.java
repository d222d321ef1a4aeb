package com.telnenex.tracker;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command's host (see README): opens the app's launcher activity as a device's launcher
 * does and prints what the screen shows, top to bottom. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("| " + activity.getTitle() + " (" + type.getSimpleName() + ")");
        for (TextView view : Portal.texts(activity.findViewById(android.R.id.content))) {
            String kind = view instanceof Button ? "button: " : view instanceof EditText ? "field: " : "";
            String text = view.getText().length() > 0 ? view.getText().toString() : view.getHint() != null ? view.getHint().toString() : "";
            if (!kind.isEmpty() || !text.isEmpty()) {
                System.out.println("| " + kind + text);
            }
        }
    }
}
