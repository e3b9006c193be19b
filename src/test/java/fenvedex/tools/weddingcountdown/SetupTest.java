/*
 * Drives Pre, the first-start screen that launch() lands on when no name is saved, fills in names,
 * date and time, and follows its save to the countdown. The other tests check the start path: a
 * saved name forwards to MainActivity, an empty name does not, and an install whose version code
 * is below 9 clears the preferences.
 */
package fenvedex.tools.weddingcountdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.widget.EditText;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The setup screen, and the starts after it. */
public class SetupTest extends AppScreens {

	@Test
	public void saveStoresTheWeddingAndOpensTheCountdown() {
		Activity pre = launch();
		assertTrue(pre instanceof Pre);
		((EditText) pre.findViewById(R.id.destInput)).setText("Anna & Ben");
		// Tapping the date row opens a date picker too; it is cancelled so that the dialog
		// pickDate finds is its own.
		pre.findViewById(R.id.relDateInput).performClick();
		Dialog fromRow = ShadowDialog.getLatestDialog();
		assertTrue(fromRow instanceof DatePickerDialog && fromRow.isShowing());
		fromRow.cancel();
		int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
		pickDate(pre, R.id.cal1, year, Calendar.JUNE, 20);
		assertEquals("06/20/" + year, text(pre, R.id.dateInput));
		pickTime(pre, 14, 5);
		assertEquals("2:05 PM", text(pre, R.id.eventtimefield1));

		// Save finishes Pre and stores the date text, the 24-hour time and the shown time text.
		MainActivity main = click(pre, R.id.savePRE, MainActivity.class);
		assertTrue(pre.isFinishing());
		assertEquals("06/20/" + year, prefs().getString("eventDate", ""));
		assertEquals(14, prefs().getInt("hour", -1));
		assertEquals(5, prefs().getInt("minute", -1));
		assertEquals("2:05 PM", prefs().getString("timeStr", ""));
		assertEquals("Anna & Ben", text(main, R.id.name));
		assertEquals("June 20, " + year, text(main, R.id.startdate));
	}

	@Test
	public void saveWithAnEmptyNameOpensTheCountdownButTheNextStartComesBack() {
		Activity pre = launch();
		// Save with no name still opens the countdown, but the next start stays on Pre instead of
		// forwarding.
		click(pre, R.id.savePRE, MainActivity.class);
		Activity again = launch();
		assertTrue(again instanceof Pre);
		assertFalse(again.isFinishing());
	}

	@Test
	public void aSavedNameForwardsToTheCountdown() {
		saveWedding("Anna & Ben", 3, 0, 0, 0);
		Activity shown = launch();
		assertTrue(shown instanceof MainActivity);
		assertEquals("Anna & Ben", text(shown, R.id.name));
	}

	@Test
	public void anInstallBelowVersion9ClearsThePreferencesFirst() {
		saveWedding("Anna & Ben", 3, 0, 0, 0);
		// A version code below 9 makes the start clear the preferences, so the saved name is gone
		// and Pre shows.
		shadowOf(app().getPackageManager())
				.getInternalMutablePackageInfo(app().getPackageName()).versionCode = 8;
		assertTrue(launch() instanceof Pre);
		assertFalse(prefs().contains("name"));
	}

	@Test
	public void theTimeShowsAsTwelveHourText() {
		Activity pre = launch();
		String[] shown = { "12:00 AM", "9:30 AM", "12:00 PM", "1:05 PM" };
		// Midnight shows as 12 AM, noon as 12 PM and 13 as 1 PM, minutes keep two digits, and the
		// hour is saved in 24-hour form.
		int[][] picked = { { 0, 0 }, { 9, 30 }, { 12, 0 }, { 13, 5 } };
		for (int i = 0; i < shown.length; i++) {
			pickTime(pre, picked[i][0], picked[i][1]);
			assertEquals(shown[i], text(pre, R.id.eventtimefield1));
			assertEquals(picked[i][0], prefs().getInt("hour", -1));
		}
	}
}
