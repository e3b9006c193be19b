/*
 * Reaches the info and quote screens from the countdown, with a wedding saved so that launch()
 * lands on MainActivity. The intents those screens start are read from Robolectric's record of
 * started activities, and the toasts from its record of toasts.
 */
package fenvedex.tools.weddingcountdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The info and the quote of the day. */
public class InfoQuoteTest extends AppScreens {

	private static Info openInfo() {
		saveWedding("Anna & Ben", 3, 0, 0, 0);
		// A saved name makes the start forward to the countdown, whose info button opens Info.
		return click(launch(), R.id.infobutton, Info.class);
	}

	@Test
	public void infoLinksSendsMailOpensTheStoreAndGoesUp() {
		Info info = openInfo();
		TextView feedback = (TextView) info.findViewById(R.id.feedback);
		// The feedback text holds a mail link as its first URL span, and a LinkMovementMethod
		// makes it clickable.
		URLSpan[] links = ((Spanned) feedback.getText()).getSpans(0, feedback.length(), URLSpan.class);
		assertEquals("mailto:apps@mail.example", links[0].getURL());
		assertTrue(feedback.getMovementMethod() instanceof LinkMovementMethod);

		info.findViewById(R.id.sendmail).performClick();
		// Send mail starts a mailto intent whose data ends with the to address; More starts a
		// market intent.
		Intent mail = shadowOf(info).getNextStartedActivity();
		assertEquals("mailto", mail.getData().getScheme());
		assertTrue(mail.getDataString().endsWith("&to=apps@mail.example"));
		info.findViewById(R.id.moreButton).performClick();
		assertEquals("market", shadowOf(info).getNextStartedActivity().getData().getScheme());

		// Home-as-up is on, and the home menu item finishes Info.
		assertTrue((info.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		assertFalse(info.isFinishing());
		shadowOf(info).clickMenuItem(android.R.id.home);
		assertTrue(info.isFinishing());
	}

	@Test
	public void sendMailWithoutAMailAppAndMoreWithoutAStoreSaySo() {
		Info info = openInfo();
		// With activity checks on, Robolectric rejects intents that no installed activity
		// resolves, so both buttons fall back to a toast.
		shadowOf(info.getApplication()).checkActivities(true);
		info.findViewById(R.id.sendmail).performClick();
		assertEquals("There is no email client installed.", ShadowToast.getTextOfLatestToast());
		info.findViewById(R.id.moreButton).performClick();
		assertEquals("There is no app store installed.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theQuoteOfTheDayIsSharedWithAStoreLink() {
		saveWedding("Anna & Ben", 3, 0, 0, 0);
		Activity quote = click(launch(), R.id.qbutton, Quote.class);
		String words = text(quote, R.id.quote);
		String author = text(quote, R.id.author);
		// The quote of the day is indexed by the day of the month, 1 to 31, into the screen's
		// quotes and authors.
		int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		assertEquals(((Quote) quote).quotes.elementAt(day), words);
		assertEquals(((Quote) quote).authors.elementAt(day), author);
		quote.findViewById(R.id.send).performClick();
		Intent shared = shadowOf(quote).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		String body = shared.getStringExtra(Intent.EXTRA_TEXT);
		// The shared text puts the quote in double quotes, then the author, each on its own line,
		// and ends in the store link.
		assertTrue(body.startsWith("\"" + words + "\"\n" + author + "\n"));
		assertTrue(body.endsWith("details?id=fenvedex.tools.weddingcountdown"));
	}
}
