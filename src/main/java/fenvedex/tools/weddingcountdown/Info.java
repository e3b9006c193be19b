/*
 * Shows an info screen whose feedback text comes from an HTML string resource with tappable links,
 * plus two buttons that hand off to other apps through ACTION_VIEW intents: one searches the app
 * store and the other opens a mail composer. Each hand-off catches ActivityNotFoundException and
 * shows a toast instead of crashing. The action bar's Up button closes the activity, returning to
 * whichever screen started it.
 */
package fenvedex.tools.weddingcountdown;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class Info extends Activity {
	private ActionBar actionBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		TextView infotext = (TextView) findViewById(R.id.feedback);
	    // Html.fromHtml turns the resource's markup into styled text, and the LinkMovementMethod
	    // set below is what makes its links respond to taps.
	    infotext.setText(Html.fromHtml(this.getResources().getString(R.string.feedback)));
	    infotext.setClickable(true);
	    infotext.setMovementMethod(LinkMovementMethod.getInstance()) ;
	    
	    Button sendmail = (Button) findViewById(R.id.sendmail);
	    Button more = (Button) findViewById(R.id.moreButton);
	    
	    more.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
				 Intent intent = new Intent(Intent.ACTION_VIEW);
				 // Opens a store search by publisher through the market: scheme. Without an app
				 // store, a toast says so, as in sendEmail.
				 intent.setData(Uri.parse("market://search?q=pub:Example Apps Studio"));
				 try {
					 startActivity(intent);
				 } catch (ActivityNotFoundException ex) {
					 Toast.makeText(Info.this, "There is no app store installed.", Toast.LENGTH_SHORT).show();
				 }
			 }
			 });
	    
	    sendmail.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
	           sendEmail("Wedding Countdown");
			 }
			 });
	}

	protected void sendEmail(String subject) {
		String TO = "apps@mail.example" ;
		Intent emailIntent = new Intent(Intent.ACTION_VIEW);
		// Subject and recipient both go in the query part of the mailto URI, and the address
		// before the question mark is left empty.
		Uri data = Uri.parse("mailto:?subject=" + subject + "&to=" + TO);
		emailIntent.setData(data);

		try {
			startActivity(emailIntent);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up is handled by finishing, so the previous activity on the back stack shows again;
		// every other item falls back to the default handling.
		boolean result = false ;
		switch (item.getItemId()) {
		case android.R.id.home :
			// This is called when the Home (Up) button is pressed
			// in the Action Bar.
			Info.this.finish() ;
			result = true ;
			break ;
		default :
			result = super.onOptionsItemSelected(item) ;
		}
		return result ;
	}
}
