/*
 * Shows the settings layout with an up button that closes it, and reports each fling as a toast
 * naming its horizontal and vertical direction.
 */
package com.telnenex.tracker.ui.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.Toast;

import com.telnenex.tracker.R;

public class SettingsActivity extends AppCompatActivity {
	public SettingsActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.settings);
		ActionBar actionBar = getSupportActionBar();

		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				this.finish();
				return true;
            }
		return super.onOptionsItemSelected(item);
	}
	/**
	 * An axis counts only beyond 50 px. A fling from x = 300 to x = 200 gives 300 - 200 = 100 >
	 * 50, so Swipe Left. An axis under the threshold adds a blank line instead.
	 */
	GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener(){
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			String swipe = "";
			if(e1.getX() - e2.getX() > 50){
				swipe += "Swipe Left\n";
			}else if (e2.getX() - e1.getX() > 50) {
				swipe += "Swipe Right\n";
			}else {
				swipe += "\n";
			}

			if(e1.getY() - e2.getY() > 50){
				swipe += "Swipe Up\n";
			}else if (e2.getY() - e1.getY() > 50) {
				swipe += "Swipe Down\n";
			}else {
				swipe += "\n";
			}
			Toast.makeText(getApplicationContext(), swipe, Toast.LENGTH_SHORT).show();
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	};
	/**
	 * Declared after the listener because field initializers run in order, and the listener must
	 * exist when the detector is built.
	 */
	GestureDetector gestureDetector = new GestureDetector(simpleOnGestureListener);
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Each touch no child view consumed reaches the detector, and its result is returned
		// as-is.
		return gestureDetector.onTouchEvent(event);
	}
}
