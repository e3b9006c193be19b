package fenvedex.tools.weddingcountdown;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

/**
 * Helpers shared by the screens: month names and the visibility of the ads.
 */
public class Misc {

	private static final String[] MONTHS = { "January", "February", "March", "April", "May",
			"June", "July", "August", "September", "October", "November", "December" };

	/**
	 * Takes the 1-based month (January is 1), as the screens save it.
	 */
	public static String getMonthName(int month) {
		return MONTHS[month - 1];
	}

	/**
	 * Hides the ad view when the purchase saved under key is true, and shows it otherwise. With
	 * withPanel, the remove-ads panel relnoads follows the ad view.
	 */
	public static void showAds(AdView adView, String key, SharedPreferences sP,
			RelativeLayout relnoads, boolean withPanel) {
		int visibility = sP.getBoolean(key, false) ? View.GONE : View.VISIBLE;
		adView.setVisibility(visibility);
		if (withPanel) {
			relnoads.setVisibility(visibility);
		}
	}
}
