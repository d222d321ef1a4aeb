/*
 * Builds the form for a detailed route report: the user picks a vehicle from the list in
 * Landing.titles, a start and an end date and time through picker dialogs, and an interval from a
 * radio group, and the button checks these before opening DetailRouteReportActivity. One date
 * listener and one time listener serve both the start and end fields. The picker field records
 * which pair the open dialog edits, and the shared mYear/mMonth/mDay and mHour/mMinute/am_pm
 * fields hold the last picked values. The vehicle field, the four display views and timeinterval
 * are public static, so other classes can read them. The options menu hides its items, and
 * refreshbadge builds a task that copies AlarmReceiver.count into the notification badge.
 */
package com.telnenex.tracker.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.telnenex.tracker.Constants;
import com.telnenex.tracker.R;
import com.telnenex.tracker.adapter.AlarmReceiver;
import com.telnenex.tracker.ui.activity.DetailRouteReportActivity;
import com.telnenex.tracker.ui.activity.LoginActivity;
import com.telnenex.tracker.ui.activity.MainActivity;
import com.telnenex.tracker.ui.activity.Notification;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class DetailRouteReport extends Fragment {
	int mCartItemCount = 0;
	Activity activity;
	private static final String TEXT_FRAGMENT = "TEXT_FRAGMENT";
	/**
	 * Public static, so the chosen vehicle and the four date and time views can be reached without
	 * a reference to this fragment; each onCreateView replaces them with views from the newly
	 * inflated layout.
	 */
	public static AutoCompleteTextView vehicleid;
	public static TextView mDateDisplay;
	public static TextView mTimeDisplay;
	public static TextView mDate1Display;
	public static TextView mTime1Display;
	/**
	 * 12-hour clock state shared by both time fields: mHour runs 1–12 and am_pm is "AM" or "PM".
	 * The date fields below are shared the same way by both date fields, with mMonth running 0–11
	 * as Calendar uses.
	 */
	private String am_pm;
	private int mHour;
	/**
	 * Parsed from the checked radio button's label; being static, it keeps its last value across
	 * clicks and fragment instances, and it stays 0 until a button has been checked.
	 */
	public static int timeinterval;
	private int mMinute;
	private int mYear;
	private int mMonth;
	private int mDay;
	TextView notification_text;
	RelativeLayout notificationCount1;
	private String monthname;
	Timer timer;
	TimerTask timerTask;
	/**
	 * 1 means the dialog being shown edits the start fields and 2 the end fields; each click
	 * handler sets it before show(), and the shared listeners read it when a value is picked.
	 */
	int picker = 1;
	/**
	 * Creates the fragment with the given text stored in its arguments bundle under TEXT_FRAGMENT.
	 */
	public static DetailRouteReport newInstance(String text) {

		DetailRouteReport f = new DetailRouteReport();
		Bundle b = new Bundle();
		b.putString(TEXT_FRAGMENT, text);

		f.setArguments(b);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept in a field because isNetworkAvailable gets its system service from it; onResume
		// refreshes it.
		activity = getActivity();
		final View rootView = inflater.inflate(R.layout.detailroute_report, container, false);
		notificationCount1 = (RelativeLayout) rootView.findViewById(R.id.badge_layout);
		mDateDisplay = (TextView) rootView.findViewById(R.id.dateDisplay);
		mTimeDisplay = (TextView) rootView.findViewById(R.id.timeDisplay);
		mDate1Display = (TextView) rootView.findViewById(R.id.date1Display);
		mTime1Display = (TextView) rootView.findViewById(R.id.time1Display);
		vehicleid = (AutoCompleteTextView) rootView.findViewById(R.id.vehicle);
		if(Constants.type == Constants.Type.anti_theft){
			TextView vh=(TextView) rootView.findViewById(R.id.lbl_vehicleid);
			vh.setText("DeviceId");
		}
		// Without a titles list MainActivity is started, yet the rest of this method still runs
		// and returns the view. The first entry of titles is left out of the suggestions, so a
		// list with one entry gives the field no adapter.
		if (Landing.titles == null) {
			Intent intent =  new Intent(getContext(),MainActivity.class);
			startActivity(intent);
		}else
		if (Landing.titles.length > 1) {
			String[] result1 = Arrays.copyOfRange(Landing.titles, 1, Landing.titles.length);
			ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, result1);
			vehicleid.setAdapter(adapter);

		}
		mDateDisplay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog opens on the last picked date, whichever field it was picked for, not
				// on the date this field shows.
				DatePickerDialog d = new DatePickerDialog(getContext(), mDateSetListener, mYear, mMonth, mDay);
				picker = 1;
				d.show();
			}
		});
		mDate1Display.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DatePickerDialog d = new DatePickerDialog(getContext(), mDateSetListener, mYear, mMonth, mDay);
				picker = 2;
				d.show();
			}
		});

		// Both date fields start at today's date.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		monthname = getMonthForInt(mMonth);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		updateDisplay();
		update1Display();
		mTimeDisplay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Converts the stored 12-hour value back to 0–23 for the dialog: 12 AM gives 0, 12
				// PM gives 12 and 3 PM gives 15.
				TimePickerDialog dialog = new TimePickerDialog(getContext(), mTimeSetListener, mHour % 12 + (am_pm.equals("PM") ? 12 : 0), mMinute, false);
				picker = 1;
				dialog.show();
			}
		});
		mTime1Display.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TimePickerDialog dialog = new TimePickerDialog(getContext(), mTimeSetListener, mHour % 12 + (am_pm.equals("PM") ? 12 : 0), mMinute, false);
				picker = 2;
				dialog.show();
			}
		});

		// The start time is set to midnight, 12:00 AM, and these fields are then overwritten with
		// the current time for the end field, so the two display calls must stay in this order.
		this.mHour = 12;
		this.mMinute = 0;
		this.am_pm = "AM";
		uptimeDisplay();
		// The 12-hour value is 12 at midnight and noon, so 00:15 shows as "12:15 AM" and 12:30 as
		// "12:30 PM".
		this.mHour = c.get(Calendar.HOUR_OF_DAY) % 12 == 0 ? 12 : c.get(Calendar.HOUR_OF_DAY) % 12;
		this.mMinute = c.get(Calendar.MINUTE);
		if (c.get(Calendar.HOUR_OF_DAY) >= 0 && c.get(Calendar.HOUR_OF_DAY) < 12) {
			this.am_pm = "AM";
		} else {
			this.am_pm = "PM";
		}
		uptime1Display();

		// A tap shows all suggestions, not only those that match typed text.
		vehicleid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				vehicleid.showDropDown();
			}
		});
		final Button btn = (Button) rootView.findViewById(R.id.btn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RadioGroup radioGroup = (RadioGroup) rootView.findViewById(R.id.radioType);
				// The number is the text before the label's first space. With no button checked,
				// the previous static value is kept.
				int intervalId = radioGroup.getCheckedRadioButtonId();
				if (intervalId != -1) {
					RadioButton interval = (RadioButton) radioGroup.findViewById(intervalId);
					String label = interval.getText().toString();
					timeinterval = Integer.parseInt(label.substring(0, label.indexOf(" ")));
				}

				// The checks run in order and stop at the first failure: an empty field, text not
				// found in Landing.result, then an interval of 0.
				if (vehicleid.getText().length() == 0) {
					Toast.makeText(getContext(), "Please select vehicleid", Toast.LENGTH_SHORT).show();
				} else if (!Landing.result.contains(vehicleid.getText())) {
					Toast.makeText(getContext(), "Invalid vehicleid, please select proper vehicle", Toast.LENGTH_SHORT).show();
				} else if (timeinterval == 0) {
					Toast.makeText(getContext(), "Please select time interval", Toast.LENGTH_SHORT).show();
				} else {
					// The date text ends with the space that updateDisplay appends, so joining it
					// to the time text gives "<day> <month> <year> hh:mm AM/PM", which the pattern
					// below parses. When parsing, MMM also accepts the full month names that
					// getMonthForInt writes.
					String fromDate = mDateDisplay.getText() + "" + mTimeDisplay.getText();
					String toDate = mDate1Display.getText() + "" + mTime1Display.getText();
					SimpleDateFormat smpldate = new SimpleDateFormat("dd MMM yyyy hh:mm aaa", Locale.ENGLISH);
					try {
						Date d1 = smpldate.parse(fromDate);
						Date d2 = smpldate.parse(toDate);
						long datediff = d2.getTime() - d1.getTime();
						// Whole hours, truncated. With report_daterange1 of 7 the limit is 168
						// hours, so a span of 168 h 59 min truncates to 168 and still passes.
						long diffHour = datediff / (1000 * 60 * 60);
						if (d1.after(d2)) {
							Toast.makeText(getContext(), "Start datetime must be before dateime of todatetime", Toast.LENGTH_SHORT).show();
							return;
						} else if (diffHour > LoginActivity.report_daterange1 * 24) {
							Toast.makeText(getContext(), "Date difference should'nt be more than " + LoginActivity.report_daterange1 + " days", Toast.LENGTH_SHORT).show();
							return;
						}
					} catch (Exception e) {
						Toast.makeText(getContext(), "Invalid dates", Toast.LENGTH_SHORT).show();
						return;
					}
					// The network is checked only after every input check has passed.
					if (isNetworkAvailable()) {
						Intent intent = new Intent(getContext(), DetailRouteReportActivity.class);
						startActivity(intent);
					} else {
						Toast.makeText(getContext(), "No network available", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		rootView.setLayoutParams(new android.view.ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		// Keeps this fragment instance, with its date and time fields, across configuration
		// changes of the activity.
		setRetainInstance(true);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		activity = getActivity();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Needed for onCreateOptionsMenu to be called for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Inflates the shared menu and hides each item that is looked up here on this screen; the
		// menu is stored for the task built by refreshbadge.
		inflater.inflate(R.menu.menu, menu);
		this.menu = menu;
		MenuItem notification = menu.findItem(R.id.menu_notification);
		notification.setVisible(false);
		MenuItem search = menu.findItem(R.id.menu_search);
		search.setVisible(false);
		MenuItem stop = menu.findItem(R.id.menu_stop);
		stop.setVisible(false);
		// The search view gets its hint, white hint color and listener even though its item is
		// hidden.
		SearchView searchView = (SearchView) search.getActionView();
		searchView.setQueryHint(getString(R.string.search));
		EditText searchPlate = (EditText) searchView.findViewById(R.id.search_src_text);
		searchPlate.setHintTextColor(getResources().getColor(R.color.nliveo_white));
		searchView.setOnQueryTextListener(onQuerySearchView);

		MenuItem add = menu.findItem(R.id.menu_add);
		add.setVisible(false);
		MenuItem refresh = menu.findItem(R.id.menu_refresh);
		refresh.setVisible(false);
		mSearchCheck = false;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Notification opens the notification screen when a network is connected and otherwise
		// shows a dialog whose only button dismisses it. Search sets mSearchCheck and shows a
		// toast. True is returned for every item, including unhandled ones.
		int itemId = item.getItemId();
		if (itemId == R.id.menu_notification) {
			if (isNetworkAvailable()) {
				Intent intent =  new Intent(getContext(),Notification.class);
				startActivity(intent);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog));
				builder.setIcon(R.drawable.error);
				builder.setTitle("Alert ");
				builder.setMessage("No internet connection").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						dialog.cancel();
					}
				});
				final AlertDialog alert = builder.create();
				alert.show();
			}
		} else if (itemId == R.id.menu_search) {
			mSearchCheck = true;
			Toast.makeText(getActivity(), R.string.search, Toast.LENGTH_SHORT).show();

		}
		return true;
	}
	private boolean mSearchCheck;
	/**
	 * Both callbacks return false, leaving the search view's default handling in place.
	 */
	private SearchView.OnQueryTextListener onQuerySearchView = new SearchView.OnQueryTextListener() {
		@Override
		public boolean onQueryTextSubmit(String query) {
			return false;

		}

		@Override
		public boolean onQueryTextChange(String newText) {
			return false;
		}
	};

	/**
	 * Shared by both date dialogs: it rewrites the shared date fields and monthname, then picker
	 * decides whether the start or end text is refreshed.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			monthname = getMonthForInt(mMonth);
			mDay = dayOfMonth;
			if (picker == 1) {
				updateDisplay();
			} else {
				update1Display();
			}
		}
	};

	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

			// hourOfDay runs 0–23; 14 becomes 2 with "PM", 0 becomes 12 with "AM".
			mHour = hourOfDay % 12 == 0 ? 12 : hourOfDay % 12;
			mMinute = minute;
			am_pm = hourOfDay >= 0 && hourOfDay < 12 ? "AM" : "PM";
			if (picker == 1) {
				uptimeDisplay();
			} else {
				uptime1Display();
			}
		}
	};

	/**
	 * Writes the day number, month name and year, each followed by a space.
	 */
	private void updateDisplay() {
		mDateDisplay.setText(new StringBuilder().append(mDay).append(" ").append(monthname).append(" ").append(mYear).append(" "));
	}

	private void update1Display() {
		mDate1Display.setText(new StringBuilder().append(mDay).append(" ").append(monthname).append(" ").append(mYear).append(" "));
	}

	/**
	 * Writes hh:mm followed by AM or PM; for example, mHour 9 and mMinute 5 give "09:05 AM".
	 */
	private void uptimeDisplay() {
		mTimeDisplay.setText(new StringBuilder().append(pad(mHour)).append(":").append(pad(mMinute)).append(" ").append(am_pm));
	}

	private void uptime1Display() {
		mTime1Display.setText(new StringBuilder().append(pad(mHour)).append(":").append(pad(mMinute)).append(" ").append(am_pm));
	}

	/**
	 * Left-pads values under 10 with one zero: 7 gives "07" and 10 stays "10".
	 */
	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	/**
	 * Maps 0–11 to the full English month name, so 0 gives January; any other value yields
	 * "wrong".
	 */
	String getMonthForInt(int num) {
		String month = "wrong";
		DateFormatSymbols dfs = new DateFormatSymbols(Locale.ENGLISH);
		String[] months = dfs.getMonths();
		if (num >= 0 && num <= 11) {
			month = months[num];
		}
		return month;
	}

	/**
	 * True only when an active network reports itself connected. It uses the stored activity, so
	 * onCreateView or onResume must have run first.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Set in onCreateOptionsMenu and read by the task that refreshbadge builds.
	 */
	Menu menu;
	public void refreshbadge(){
		// The task reads AlarmReceiver.count, finds the badge view inside the notification item's
		// action view and updates it, then makes a tap on that view act like selecting the item.
		// Any exception, such as menu still being null, is caught and ignored, so the badge stays
		// as it was.
		timerTask = new TimerTask() {
			@Override
			public void run() {
				try {
	                mCartItemCount = AlarmReceiver.count;
					final MenuItem item = menu.findItem(R.id.menu_notification);
					View actionView = MenuItemCompat.getActionView(item);
					textCartItemCount = (TextView) actionView.findViewById(R.id.cart_badge);
					setupBadge();
					actionView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onOptionsItemSelected(item);
						}
					});
				}catch (Exception e){}
			}
		};
	}
	TextView textCartItemCount;
	/**
	 * Hides the badge at 0; otherwise it shows the count capped at 99, so 150 shows as "99".
	 * Visibility changes only when it differs, and nothing happens while textCartItemCount is
	 * null.
	 */
	private void setupBadge() {

		if (textCartItemCount != null) {
			if (mCartItemCount == 0) {
				if (textCartItemCount.getVisibility() != View.GONE) {
					textCartItemCount.setVisibility(View.GONE);
				}
			} else {
				textCartItemCount.setText(String.valueOf(Math.min(mCartItemCount, 99)));
				if (textCartItemCount.getVisibility() != View.VISIBLE) {
					textCartItemCount.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
