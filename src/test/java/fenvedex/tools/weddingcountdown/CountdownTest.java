/*
 * Drives the countdown screen through launch() and clicks, with a wedding saved by saveWedding so
 * that Joda's held clock fixes the time left. Tests change preferences or the held clock between
 * launches, and each launch() builds a new MainActivity that reads them afresh. The screen's
 * ticker threads are found by tickers(), and runningTickers() gives them time to end before it
 * counts them.
 */
package fenvedex.tools.weddingcountdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Spinner;

import java.io.File;
import java.util.Locale;

import org.joda.time.DateTimeUtils;
import org.joda.time.LocalDateTime;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The countdown screen and where it leads. */
public class CountdownTest extends AppScreens {

	/**
	 * Gives the view's visibility constant, which the tests compare with View.VISIBLE, GONE or
	 * INVISIBLE.
	 */
	private static int shown(Activity main, int id) {
		return main.findViewById(id).getVisibility();
	}

	/** Counts the countdown's ticker threads that still run a moment after any interrupt. */
	private static int runningTickers() throws InterruptedException {
		int running = 0;
		for (Thread thread : tickers()) {
			// Waits up to 200 ms per thread, so a ticker that was just interrupted has time to end
			// before isAlive() counts it, while a live ticker costs the full wait.
			thread.join(200);
			running += thread.isAlive() ? 1 : 0;
		}
		return running;
	}

	@Test
	public void theCountdownShowsTheWeddingAndTheTimeLeftEverySecond() throws Exception {
		// The clock is held 2 days 3 hours 4 minutes 30 seconds before the wedding, so the first
		// render shows exactly those units, in the table layout used when no style is saved.
		LocalDateTime wedding = saveWedding("Anna & Ben", 2, 3, 4, 30);
		Activity main = launch();
		assertEquals("Anna & Ben", text(main, R.id.name));
		assertEquals(wedding.toString("MMMM d, yyyy", Locale.US), text(main, R.id.startdate));
		assertEquals(View.VISIBLE, shown(main, R.id.tablecountdown));
		assertEquals(View.GONE, shown(main, R.id.relcountdown));
		assertEquals("2", text(main, R.id.tvdays));
		assertEquals("3", text(main, R.id.tvhours));
		assertEquals("4", text(main, R.id.tvmins));
		assertEquals("30", text(main, R.id.tvsecs));

		// Moves the held clock one second on: 2*86400 + 3*3600 + 4*60 + 29 = 183869 seconds before
		// the wedding, so 29 seconds remain.
		DateTimeUtils.setCurrentMillisFixed(wedding.minusSeconds(2 * 86400 + 3 * 3600 + 4 * 60 + 29)
				.toDateTime().getMillis());
		// The ticker runs on its own thread, so real time must pass for it to tick at least once;
		// idle() then lets the main looper run pending work before the seconds view is read.
		Thread.sleep(2500);
		idle();
		assertEquals("29", text(main, R.id.tvsecs));
	}

	@Test
	public void eachResumeReplacesTheTickerAndDestroyEndsIt() throws InterruptedException {
		saveWedding("Anna & Ben", 3, 0, 0, 0);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// Two pause and resume rounds after setup; if a resume added a ticker without ending the
		// old one, more than one would still be running.
		main.pause().resume().pause().resume();
		assertEquals(1, runningTickers());
		// Destroy must end the last ticker too, or it would keep ticking after the screen is gone.
		main.pause().stop().destroy();
		assertEquals(0, runningTickers());
	}

	@Test
	public void aHiddenUnitFoldsIntoTheNextOneShown() {
		saveWedding("Anna & Ben", 2, 3, 4, 30);
		prefs().edit().putBoolean("showDays", false).commit();
		Activity main = launch();
		assertEquals(View.GONE, shown(main, R.id.tvdays));
		assertEquals(View.GONE, shown(main, R.id.labeldays));
		// With days hidden, the 2 days fold into hours: 2*24 + 3 = 51, and minutes stay 4.
		assertEquals("51", text(main, R.id.tvhours));
		assertEquals("4", text(main, R.id.tvmins));

		prefs().edit().putBoolean("showHours", false).commit();
		main = launch();
		assertEquals(View.GONE, shown(main, R.id.tvhours));
		// With hours hidden as well, everything folds into minutes: 51*60 + 4 = 3064, while
		// seconds stay 30.
		assertEquals("3064", text(main, R.id.tvmins));
		assertEquals("30", text(main, R.id.tvsecs));

		prefs().edit().putBoolean("showDays", true).commit();
		main = launch();
		assertEquals("2", text(main, R.id.tvdays));
		// With days shown again but hours still hidden, only the 3 hours fold into minutes: 3*60 +
		// 4 = 184.
		assertEquals("184", text(main, R.id.tvmins));
	}

	@Test
	public void theClassicStyleNamesEachUnitInSingularOrPlural() {
		saveWedding("Anna & Ben", 1, 1, 1, 1);
		// Style 1 switches to the classic layout; one of each unit checks the singular names.
		prefs().edit().putInt("style", 1).commit();
		Activity main = launch();
		assertEquals(View.VISIBLE, shown(main, R.id.relcountdown));
		assertEquals(View.GONE, shown(main, R.id.tablecountdown));
		assertEquals("1 day", text(main, R.id.days));
		assertEquals("1 hour", text(main, R.id.hours));
		assertEquals("1 minute", text(main, R.id.minutes));
		assertEquals("1 second", text(main, R.id.seconds));

		// saveWedding holds the clock at a new span, so a fresh launch shows two of each unit in
		// the plural.
		saveWedding("Anna & Ben", 2, 2, 2, 2);
		main = launch();
		assertEquals("2 days", text(main, R.id.days));
		assertEquals("2 hours", text(main, R.id.hours));
		assertEquals("2 minutes", text(main, R.id.minutes));
		assertEquals("2 seconds", text(main, R.id.seconds));
	}

	@Test
	public void onceTheMomentHasPassedTheCoupleIsMarried() {
		// The clock is held at the wedding moment itself, so nothing is left: the married phrase
		// shows in place of the units, and share is hidden.
		saveWedding("Anna & Ben", 0, 0, 0, 0);
		Activity main = launch();
		assertEquals("Anna & Ben are married.\nCongratulations!", text(main, R.id.phrase));
		assertEquals(View.VISIBLE, shown(main, R.id.phrase));
		assertEquals(View.INVISIBLE, shown(main, R.id.relstylecontainer));
		assertEquals(View.GONE, shown(main, R.id.share));
	}

	@Test
	public void shareSavesAPictureAndOffersItWithAStoreLink() {
		saveWedding("Anna & Ben", 3, 0, 0, 0);
		Activity main = launch();
		// Share must leave a non-empty weddingcountdown.jpg in the external storage root and
		// exactly one media store image titled Countdown.
		main.findViewById(R.id.share).performClick();
		File picture = new File(Environment.getExternalStorageDirectory(), "weddingcountdown.jpg");
		assertTrue(picture.length() > 0);
		Cursor gallery = main.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.TITLE }, null, null, null);
		try {
			assertEquals(1, gallery.getCount());
			gallery.moveToFirst();
			assertEquals("Countdown", gallery.getString(0));
		} finally {
			gallery.close();
		}
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the send intent, whose stream is the saved file and whose text ends in
		// the app's store details link.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(picture), share.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
				.endsWith("details?id=fenvedex.tools.weddingcountdown"));
		// Without a purchase, the ad stays shown after a share.
		assertEquals(View.VISIBLE, shown(main, R.id.adView));
	}

	@Test
	public void aBuyerSeesNoAdBeforeOrAfterAShare() {
		saveWedding("Anna & Ben", 3, 0, 0, 0);
		// The remove-ads flag is set before launch, so the ad is gone from the start and must stay
		// gone after a share.
		prefs().edit().putBoolean("purchased2016", true).commit();
		Activity main = launch();
		assertEquals(View.GONE, shown(main, R.id.adView));
		main.findViewById(R.id.share).performClick();
		assertEquals(View.GONE, shown(main, R.id.adView));
	}

	@Test
	public void yesSetsTheBackgroundAsWallpaperAndNoCancels() {
		saveWedding("Anna & Ben", 3, 0, 0, 0);
		Activity main = launch();
		main.findViewById(R.id.wbutton).performClick();
		// The wallpaper button opens an alert dialog; No closes it without any toast.
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(null, ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.wbutton).performClick();
		// Yes toasts and sets the bg drawable as the wallpaper resource.
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
		assertTrue(WallpaperManager.getInstance(main).hasResourceWallpaper(R.drawable.bg));
	}

	@Test
	public void theButtonsOpenInfoSettingsAndQuoteAndSaveShowsNewSettings() {
		saveWedding("Anna & Ben", 3, 0, 0, 0);
		Activity main = launch();
		// Creating the options menu on a PopupMenu's menu must report true.
		assertTrue(main.onCreateOptionsMenu(new PopupMenu(main, main.findViewById(R.id.name)).getMenu()));
		click(main, R.id.infobutton, Info.class);
		click(main, R.id.qbutton, Quote.class);
		Settings settings = click(main, R.id.settingsbutton, Settings.class);
		((Spinner) settings.findViewById(R.id.spinnerstyle)).setSelection(1);
		idle();
		// Style 1 is the classic layout, which the countdown started by save must show.
		Activity fresh = click(settings, R.id.save, MainActivity.class);
		assertEquals(View.VISIBLE, shown(fresh, R.id.relcountdown));
	}
}
