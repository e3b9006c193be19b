/*
 * Opens Settings from the countdown and drives its name dialog, date and time pickers, unit check
 * boxes, spinners and billing calls, reading the results from the views and the default
 * preferences. Billing answers unpaid here, so a paid purchase is made by calling the screen's
 * purchase listener directly. Name, date, time and theme are saved as soon as they are chosen; the
 * unit boxes are saved on save or back, which open or return to the countdown.
 */
package fenvedex.tools.weddingcountdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fenvedex.tools.weddingcountdown.helpers.IabResult;
import fenvedex.tools.weddingcountdown.helpers.Purchase;

/** The settings of the event, the units, the look and the purchases. */
public class SettingsTest extends AppScreens {

	private static Settings openSettings() {
		saveWedding("Anna & Ben", 3, 0, 0, 0);
		return click(launch(), R.id.settingsbutton, Settings.class);
	}

	private static CheckBox box(Activity settings, int id) {
		return (CheckBox) settings.findViewById(id);
	}

	/**
	 * idle() lets the main looper deliver the selection before the test reads the preferences.
	 */
	private static void select(Activity settings, int spinner, int position) {
		((Spinner) settings.findViewById(spinner)).setSelection(position);
		idle();
	}

	@Test
	public void theNamesDateAndTimeAreEditedAndSaved() {
		Settings settings = openSettings();
		settings.findViewById(R.id.edit).performClick();
		Dialog names = ShadowDialog.getLatestDialog();
		((EditText) names.findViewById(R.id.userInputDialog)).setText("Cleo & Dan");
		// Cancel leaves the names unchanged; OK below writes them to the view and to the name
		// preference.
		press(names, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Anna & Ben", text(settings, R.id.destination));
		settings.findViewById(R.id.edit).performClick();
		names = ShadowDialog.getLatestDialog();
		((EditText) names.findViewById(R.id.userInputDialog)).setText("Cleo & Dan");
		press(names, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Cleo & Dan", text(settings, R.id.destination));
		assertEquals("Cleo & Dan", prefs().getString("name", ""));

		int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
		// The picker takes a 0-based month, so JUNE is 5, but it is saved 1-based as 6, the form
		// Misc.getMonthName takes; next year keeps the date ahead.
		pickDate(settings, R.id.date1, year, Calendar.JUNE, 20);
		assertEquals("06/20/" + year, text(settings, R.id.eventdatefield1));
		assertEquals("06/20/" + year, prefs().getString("eventDate", ""));
		assertEquals(6, prefs().getInt("month", 0));
		assertEquals(20, prefs().getInt("day", 0));

		// 17:30 shows as 5:30 PM, while hour and minute are saved in 24-hour form.
		pickTime(settings, 17, 30);
		assertEquals("5:30 PM", text(settings, R.id.eventtimefield1));
		assertEquals(17, prefs().getInt("hour", 0));
		assertEquals(30, prefs().getInt("minute", 0));

		// Save starts a fresh countdown that reads the edited names and date.
		Activity main = click(settings, R.id.save, MainActivity.class);
		assertEquals("Cleo & Dan", text(main, R.id.name));
		assertEquals("June 20, " + year, text(main, R.id.startdate));
	}

	@Test
	public void theShownUnitsAreSavedByBack() {
		Settings settings = openSettings();
		// Unchecking seconds and pressing back saves the unit boxes and finishes Settings, so the
		// next start hides the seconds.
		box(settings, R.id.cbsecs).performClick();
		settings.onBackPressed();
		assertTrue(settings.isFinishing());
		assertFalse(prefs().getBoolean("showSecs", true));
		assertEquals(View.GONE, launch().findViewById(R.id.tvsecs).getVisibility());
	}

	@Test
	public void theUnitCheckBoxesKeepTheirRules() {
		Settings settings = openSettings();
		// Unchecking minutes also unchecks seconds, and seconds cannot be checked again while
		// minutes are off.
		box(settings, R.id.cbmins).performClick();
		assertFalse(box(settings, R.id.cbsecs).isChecked());
		box(settings, R.id.cbsecs).performClick();
		assertFalse(box(settings, R.id.cbsecs).isChecked());
		box(settings, R.id.cbmins).performClick();

		// Unchecking hours disables and unchecks minutes and seconds; unchecking days then enables
		// minutes again but leaves it unchecked, so save stores all three as off.
		box(settings, R.id.cbhours).performClick();
		assertFalse(box(settings, R.id.cbmins).isEnabled());
		assertFalse(box(settings, R.id.cbsecs).isEnabled());
		assertFalse(box(settings, R.id.cbmins).isChecked());
		box(settings, R.id.cbdays).performClick();
		assertTrue(box(settings, R.id.cbmins).isEnabled());
		settings.findViewById(R.id.save).performClick();
		assertFalse(prefs().getBoolean("showDays", true));
		assertFalse(prefs().getBoolean("showMins", true));
		assertFalse(prefs().getBoolean("showSecs", true));
	}

	@Test
	public void theLookIsChosenAndShownByTheCountdown() {
		Settings settings = openSettings();
		// The theme is saved on selection, before save; theme position 2 shows bg3, color position
		// 4 tints the until text and style 1 selects the classic layout.
		select(settings, R.id.spinnertheme, 2);
		select(settings, R.id.spinnercolor, 4);
		select(settings, R.id.spinnerstyle, 1);
		assertEquals(2, prefs().getInt("theme", 0));
		Activity main = click(settings, R.id.save, MainActivity.class);
		assertEquals(R.drawable.bg3, shadowOf(((ImageView) main.findViewById(R.id.bgimage))
				.getDrawable()).getCreatedFromResId());
		assertEquals(Color.parseColor("#1976D2"), ((TextView) main.findViewById(R.id.until))
				.getCurrentTextColor());
		assertEquals(View.VISIBLE, main.findViewById(R.id.relcountdown).getVisibility());
	}

	@Test
	public void aBoughtBackgroundShowsUnlockedAndIsChosenWithoutBilling() {
		// With the fourth background bought, its row at position 3 shows the unlocked thumbnail,
		// the fifth keeps its plain one, and picking position 3 saves the theme with no purchase
		// flow.
		prefs().edit().putBoolean("bg4purchased", true).commit();
		Settings settings = openSettings();
		Spinner themes = (Spinner) settings.findViewById(R.id.spinnertheme);
		View row = themes.getAdapter().getView(3, null, themes);
		assertEquals(R.drawable.bg4_thumb_unlocked, shadowOf(((ImageView) row.findViewById(R.id.icon))
				.getDrawable()).getCreatedFromResId());
		row = themes.getAdapter().getView(4, null, themes);
		assertEquals(R.drawable.bg5_thumb, shadowOf(((ImageView) row.findViewById(R.id.icon))
				.getDrawable()).getCreatedFromResId());
		select(settings, R.id.spinnertheme, 3);
		assertEquals(3, prefs().getInt("theme", 0));
	}

	@Test
	public void billingAnswersUnpaidAndNothingIsUnlocked() {
		Settings settings = openSettings();
		// Without a purchase, both the ad and the remove-ads panel are shown.
		assertEquals(View.VISIBLE, settings.findViewById(R.id.adView).getVisibility());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.relnoads).getVisibility());
		// The purchase flow ends at once with a failure, which the screen shows as a toast.
		settings.findViewById(R.id.buyButton).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error purchasing:"));
		// Clears the recorded toasts, so the next check sees only the one from picking the locked
		// seventh background.
		ShadowToast.reset();
		select(settings, R.id.spinnertheme, 6);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error purchasing:"));
		// An activity result changes nothing: no purchase flag is stored, and the failed pick
		// leaves the theme at 0.
		settings.onActivityResult(10001, Activity.RESULT_OK, new Intent());
		assertFalse(prefs().contains("purchased2016"));
		assertFalse(prefs().contains("bg7purchased"));
		assertEquals(0, prefs().getInt("theme", 0));
		assertEquals(View.VISIBLE, settings.findViewById(R.id.relnoads).getVisibility());

		// Back releases billing, which unbinds the screen's service connection.
		settings.onBackPressed();
		assertTrue(shadowOf(settings.getApplication()).getUnboundServiceConnections()
				.contains(settings.mServiceConn));
	}

	@Test
	public void aPaidResultUnlocksTheBackgroundOrHidesTheAds() {
		Settings settings = openSettings();
		// Feeds the listener a paid result, response 0, for the bgsunsetcouple SKU: it records the
		// fourth background as bought and selects it as theme 3.
		settings.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "paid"),
				new Purchase("bgsunsetcouple"));
		assertTrue(prefs().getBoolean("bg4purchased", false));
		assertEquals(3, prefs().getInt("theme", 0));
		// The remove-ads SKU stores the remove-ads flag and hides the panel at once.
		settings.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "paid"),
				new Purchase("remove_ads2016"));
		assertTrue(prefs().getBoolean("purchased2016", false));
		assertEquals(View.GONE, settings.findViewById(R.id.relnoads).getVisibility());

		// A fresh Settings reads that flag, and Misc.showAds with the panel hides both the ad and
		// the panel.
		Settings again = click(launch(), R.id.settingsbutton, Settings.class);
		assertEquals(View.GONE, again.findViewById(R.id.adView).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.relnoads).getVisibility());
	}
}
