package fenvedex.tools.weddingcountdown;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTimeUtils;
import org.joda.time.LocalDateTime;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Reaches the app's screens as a user does: from the launcher intent, then by clicks on their
 * views. A saved wedding lies a fixed span after Joda's clock, held for the test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppScreens {

	/** Releases Joda's clock and ends the countdown's tickers, which would tick into the next test. */
	@After
	public void releaseClockAndTickers() throws InterruptedException {
		DateTimeUtils.setCurrentMillisSystem();
		for (Thread thread : tickers()) {
			thread.interrupt();
			thread.join();
		}
	}

	/** The countdown's ticker threads, the only threads that MainActivity starts. */
	static List<Thread> tickers() {
		List<Thread> tickers = new ArrayList<>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getName().startsWith(MainActivity.class.getName() + "$")) {
				tickers.add(thread);
			}
		}
		return tickers;
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app());
	}

	/** Starts the app from its launcher intent and follows each screen that forwards to another. */
	static Activity launch() {
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Activity activity = null;
		while (intent != null) {
			activity = open(intent);
			intent = activity.isFinishing() ? shadowOf(activity).getNextStartedActivity() : null;
		}
		return activity;
	}

	static Activity open(Intent intent) {
		try {
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Clicks a view of from and opens the screen that the click starts, which must be type. */
	static <T extends Activity> T click(Activity from, int id, Class<T> type) {
		from.findViewById(id).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return type.cast(open(next));
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Presses a button of a framework or appcompat alert dialog and lets its handler run. */
	static void press(Dialog dialog, int button) {
		View view = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(button)
				: ((android.app.AlertDialog) dialog).getButton(button);
		view.performClick();
		idle();
	}

	/** Clicks the date view id of activity and picks the date (month 0-based) in the dialog it opens. */
	static void pickDate(Activity activity, int id, int year, int month, int day) {
		activity.findViewById(id).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		press(picker, DialogInterface.BUTTON_POSITIVE);
	}

	/** Clicks the time view of activity and picks the time in the dialog it opens. */
	static void pickTime(Activity activity, int hour, int minute) {
		activity.findViewById(R.id.time1).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		press(picker, DialogInterface.BUTTON_POSITIVE);
	}

	/** Saves a wedding some days ahead, and holds Joda's clock the given span before it. */
	static LocalDateTime saveWedding(String names, int days, int hours, int minutes, int seconds) {
		LocalDateTime wedding = LocalDateTime.now().plusDays(40).withSecondOfMinute(0)
				.withMillisOfSecond(0);
		DateTimeUtils.setCurrentMillisFixed(wedding.minusDays(days).minusHours(hours)
				.minusMinutes(minutes).minusSeconds(seconds).toDateTime().getMillis());
		prefs().edit().putString("name", names).putInt("year", wedding.getYear())
				.putInt("month", wedding.getMonthOfYear()).putInt("day", wedding.getDayOfMonth())
				.putInt("hour", wedding.getHourOfDay()).putInt("minute", wedding.getMinuteOfHour())
				.putString("monthname", wedding.monthOfYear().getAsText(Locale.US)).commit();
		return wedding;
	}
}
