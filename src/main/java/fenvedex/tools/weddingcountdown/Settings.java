/*
 * Runs the countdown's settings screen. onCreate loads the default SharedPreferences into the
 * checkboxes, labels and three spinners. Most edits are then written back at once under keys such
 * as "theme", "colorID", "style", "eventDate", "timeStr" and "name". The four unit flags are
 * written only by saveData. Theme positions 3 to 12 are locked until a matching "bgNpurchased"
 * flag is true; choosing a locked one starts an IabHelper purchase flow. The shared field
 * tryingToBuy carries that choice into mPurchaseFinishedListener, and onActivityResult hands the
 * flow's result back to the helper so the listeners fire.
 */
package fenvedex.tools.weddingcountdown;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import fenvedex.tools.weddingcountdown.helpers.IabHelper;
import fenvedex.tools.weddingcountdown.helpers.IabResult;
import fenvedex.tools.weddingcountdown.helpers.Inventory;
import fenvedex.tools.weddingcountdown.helpers.Purchase;

/**
 * Fields are filled in onCreate, and its later steps read fields set by earlier ones. The
 * spinners, pickers and dialog listeners then read and change those fields on the UI thread.
 */
public class Settings extends Activity {

	/**
	 * The four unit checkboxes are coupled by the listeners in saveShownUnits. Minutes and seconds
	 * can be disabled depending on the days and hours boxes.
	 */
	CheckBox showDays;
	
	CheckBox showHours;
	
	CheckBox showMins;
	
	CheckBox showSecs;
	
	/**
	 * Pattern for the event-date label and the stored "eventDate" string, month first. For
	 * example, the fifth day of the third month is shown as 03/05 followed by the four-digit year.
	 */
	private static final String DATE_FORMAT = "MM/dd/yyyy";
	
	TimePickerDialog mTimePickerDialog;
	
	DatePickerDialog mDatePickerDialog;
	
	DialogFragment dateFragment;

	Calendar mCalendar;

	Context context;

	int theme1;
	int theme2;
	int theme3;
	int theme4;
	int theme5;
	int theme6;
	int theme7;
	int theme8;
	int theme9;
	int theme10;
	int theme11;
	int theme12;
	int theme13;
	int theme14;
	int theme15;

	/**
	 * Theme spinner position read from "theme" in onCreate. It selects the starting background in
	 * setUserTheme and the spinner's initial selection.
	 */
	int themeID ;

	/**
	 * Drawable id that setUserTheme picks from the bgN fields for the current themeID.
	 */
	int bg;
	/**
	 * Full-size background drawable ids assigned in setImgReferences. Field bgN belongs to theme
	 * spinner position N-1, so bg1 is position 0.
	 */
	int bg1;
	int bg2;
	int bg3;
	int bg4;
	int bg5;
	int bg6;
	int bg7;
	int bg8;
	int bg9;
	int bg10;
	int bg11;
	int bg12;
	int bg13;
	int bg14;
	int bg15;

	/**
	 * Unlock flags read once from preferences in onCreate. The theme listener uses them to choose
	 * between preview and purchase, and the adapter uses them to choose thumbnails.
	 */
	boolean bg4purchased;
	boolean bg5purchased;
	boolean bg6purchased;
	boolean bg7purchased;
	boolean bg8purchased;
	boolean bg9purchased;
	boolean bg10purchased;
	boolean bg11purchased;
	boolean bg12purchased;
	boolean bg13purchased;

	/**
	 * Working copies of the unit checkboxes, kept in sync by the listeners. They reach preferences
	 * only through saveData.
	 */
	boolean bshowDays;
	boolean bshowHours;
	boolean bshowMins;
	boolean bshowSecs;
	
	
	String formated_time;
	String xm;

	ScrollView scrollView;
	RelativeLayout relnoads;
	RelativeLayout relbg;
	ImageView bgImage;

	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMin;

	int year;
	int month;
	int day;

	AdView adView;

	/**
	 * Theme names. The index is the theme spinner position and the value stored under "theme", so
	 * image and imageunlocked must stay in the same order.
	 */
	String[] themes = { "Hearts", "Sunset", "Wedding cake", "Couple",
			"Flowers", "Female Couple", "Male Couple", "Wedding Pavilion",
			"Bouquet", "Rose Petals", "Shoes & Champagne", "Wedding Rings",
			"Cutting the cake" };

	String[] styles = { "modern", "classic" };

	/**
	 * Thumbnail per theme position, used for positions 0 to 2 and for locked positions 3 to 12.
	 */
	Integer[] image = { R.drawable.bg_thumb, R.drawable.bg2_thumb,
			R.drawable.bg3_thumb, R.drawable.bg4_thumb, R.drawable.bg5_thumb,
			R.drawable.bg6_thumb, R.drawable.bg7_thumb, R.drawable.bg8_thumb,
			R.drawable.bg9_thumb, R.drawable.bg10_thumb, R.drawable.bg11_thumb,
			R.drawable.bg12_thumb, R.drawable.bg13_thumb };

	/**
	 * Thumbnail per theme position, shown by the adapter for positions 3 to 12 once that
	 * background's purchased flag is true.
	 */
	Integer[] imageunlocked = { R.drawable.bg_thumb, R.drawable.bg2_thumb,
			R.drawable.bg3_thumb, R.drawable.bg4_thumb_unlocked,
			R.drawable.bg5_thumb_unlocked, R.drawable.bg6_thumb_unlocked,
			R.drawable.bg7_thumb_unlocked, R.drawable.bg8_thumb_unlocked,
			R.drawable.bg9_thumb_unlocked, R.drawable.bg10_thumb_unlocked,
			R.drawable.bg11, R.drawable.bg12, R.drawable.bg13 };

	/**
	 * Icons parallel to styles. The chosen position is stored under "style".
	 */
	Integer[] styleimages = { R.drawable.modern, R.drawable.classic };

	/**
	 * Color names parallel to colorimages. The chosen position is stored under "colorID".
	 */
	String[] colors = { "black", "white", "gray", "red", "blue", "green",
			"yellow", "pink", "orange", "turquoise" };

	/**
	 * Color resource ids shown as the swatch icon of each row in the color spinner.
	 */
	Integer[] colorimages = { R.color.black, R.color.white, R.color.gray,
			R.color.red, R.color.blue, R.color.green, R.color.yellow,
			R.color.pink, R.color.orange, R.color.turquoise };

	IabHelper mHelper;
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener;
	/**
	 * Set to "removeads" or "bgN" just before a purchase flow starts. When the purchase result has
	 * response code 7, this value alone decides which item is granted, because that branch never
	 * looks at the Purchase object.
	 */
	String tryingToBuy = "";

	Button buyButton;

	ImageButton calIcon, timeImage, editIcon;

	Spinner style_spinner;

	String name;
	
	TextView placeET;

	TextView eventdateTV, eventtimeTV;

	Button save;

	// in app purchase data
	IInAppBillingService mService;

	ServiceConnection mServiceConn;

	/**
	 * Product ids passed to launchPurchaseFlow. The purchase and consume listeners compare
	 * purchase.getSku() against these to know what was bought.
	 */
	String skuremoveads = "remove_ads2016";
	String skubg4 = "bgsunsetcouple";
	String skubg5 = "bgpinkwhiteflowers";
	String skubg6 = "bglesbian1";
	String skubg7 = "bggay1";
	String skubg8 = "bgchapel1";
	String skubg9 = "bgbouquet1";
	String skubg10 = "bgrosepetals";
	String skubg11 = "bgshoeschamp";
	String skubg12 = "bgrings1";
	String skubg13 = "bgcutcake";

	static String eventdate;
	
	/**
	 * String forms of the color resources read in onCreate. The color spinner stores one of them
	 * under "textColor".
	 */
	String turquoise;
	String orange;
	String yellow;
	String green;
	String blue;
	String black;
	String white;
	String gray;
	String red;
	String pink;
	SharedPreferences sP;

	/**
	 * Order matters here: setContentView must come before the findViewById calls, setImgReferences
	 * before setUserTheme, and setupInAppBilling before the spinners, whose first selection can
	 * launch a purchase flow through mHelper.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		context = this;

		sP = PreferenceManager.getDefaultSharedPreferences(this);
		
		calIcon = (ImageButton) findViewById(R.id.date1);
		
		timeImage = (ImageButton) findViewById(R.id.time1);
		
		editIcon = (ImageButton) findViewById(R.id.edit);
		
		buyButton = (Button) findViewById(R.id.buyButton);
		
		save = (Button) findViewById(R.id.save);
		
		placeET = (TextView) findViewById(R.id.destination);
		
		scrollView = (ScrollView) findViewById(R.id.scrollsettings);
		
		relnoads = (RelativeLayout) findViewById(R.id.relnoads);
		
		eventdateTV = (TextView) findViewById(R.id.eventdatefield1);
		
		eventtimeTV = (TextView) findViewById(R.id.eventtimefield1);
		
		adView = (AdView) findViewById(R.id.adView);
		
		relbg = (RelativeLayout) findViewById(R.id.relbg);
		
		bgImage = (ImageView) findViewById(R.id.bgimage);
		
		showDays = (CheckBox) findViewById(R.id.cbdays);
		
		showHours = (CheckBox) findViewById(R.id.cbhours);
		
		showMins = (CheckBox) findViewById(R.id.cbmins);
		
		showSecs = (CheckBox) findViewById(R.id.cbsecs);
	
		// The color resources are read as strings so the chosen one can be stored as text under
		// "textColor".
		black = getResources().getString(R.color.black);
		white = getResources().getString(R.color.white);
		gray = getResources().getString(R.color.gray);
		red = getResources().getString(R.color.red);
		blue = getResources().getString(R.color.blue);
		green = getResources().getString(R.color.green);
		pink = getResources().getString(R.color.pink);
		orange = getResources().getString(R.color.orange);
		turquoise = getResources().getString(R.color.turquoise);
		yellow = getResources().getString(R.color.yellow);

		// Holds the picked date and time. The date listener writes into it, and updateDisplay
		// formats it with dateFormat, which must be created here before any picker can fire.
		mCalendar = Calendar.getInstance();
		dateFormat = new SimpleDateFormat(DATE_FORMAT);


		// All four units default to shown when nothing has been saved yet.
		bshowDays = sP.getBoolean("showDays", true);
		bshowHours = sP.getBoolean("showHours", true);
		bshowMins = sP.getBoolean("showMins", true);
		bshowSecs = sP.getBoolean("showSecs", true);	
				
		bg4purchased = sP.getBoolean("bg4purchased", false);
		bg5purchased = sP.getBoolean("bg5purchased", false);
		bg6purchased = sP.getBoolean("bg6purchased", false);
		bg7purchased = sP.getBoolean("bg7purchased", false);
		bg8purchased = sP.getBoolean("bg8purchased", false);
		bg9purchased = sP.getBoolean("bg9purchased", false);
		bg10purchased = sP.getBoolean("bg10purchased", false);
		bg11purchased = sP.getBoolean("bg11purchased", false);
		bg12purchased = sP.getBoolean("bg12purchased", false);
		bg13purchased = sP.getBoolean("bg13purchased", false);
		name = sP.getString("name", "");
		// The stored month is 1-based, because updateDisplay writes Calendar.MONTH + 1.
		year = sP.getInt("year", 2017);
		month = sP.getInt("month", 7);
		day = sP.getInt("day", 7);
		eventdate = sP.getString("eventDate", "07/07/2017");
		Log.d("####SETTINGS###"," day is "+day);
		
		// themeID must be read before setUserTheme and setUpSpinnerForTheme, which both use it.
		themeID = sP.getInt("theme", 0);
		setImgReferences();
		placeET.setText(name);
		eventtimeTV.setText(sP.getString("timeStr", "5:00pm"));
		eventdateTV.setText(eventdate);
		
		// The boxes are checked before saveShownUnits attaches the listeners, so restoring saved
		// state does not run the coupling rules or clear any flag.
		showHours.setChecked(bshowHours);
		showDays.setChecked(bshowDays);
		showMins.setChecked(bshowMins);
		showSecs.setChecked(bshowSecs);
		
		// The pickers open at the current date and time, not at the saved event. The date listener
		// later overwrites mYear, mMonth and mDay, so reopening the date dialog shows the last
		// pick. The time listener does not update mHour and mMin.
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMin = c.get(Calendar.MINUTE);

		// Ad visibility is keyed on "purchased2016", the same key both remove-ads branches of the
		// purchase listener set to true.
		Misc.showAds(adView, "purchased2016", sP, relnoads, true);
				
		// This runs before the spinners are set up, so mHelper and mPurchaseFinishedListener
		// already exist when the theme spinner delivers its first selection after layout.
		setupInAppBilling();
		
		setUserTheme();
		setUpSpinnerForTheme();
		setUpSpinnerForColor();
		setUpSpinnerForStyle();
		// The listeners are attached only after the saved states are applied above.
		saveShownUnits();
		
		editIcon.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				showDialog();
			}
			
		});
		
		timeImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showTimePicker(v);
			}
		});

		calIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePicker(v);
			}
		});

		// Unit flags are saved before MainActivity starts, so it can read them from preferences.
		// This Activity is not finished here.
		save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				saveData();
				Intent i = new Intent(v.getContext(), MainActivity.class);
				startActivity(i);
			}
		});

		buyButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The "removeads" marker lets the response-7 branch recognize the remove-ads
				// attempt. Request code 10001 is shared with the theme purchases, and the last
				// argument is the payload string for the flow.
				tryingToBuy = "removeads";

				mHelper.launchPurchaseFlow(Settings.this, skuremoveads, 10001,
						mPurchaseFinishedListener,
						"weekendcountdownremoveads2016");
			}
		});

		// Posted so the scroll runs after the layout pass. At that point the ScrollView has its
		// measured content and can jump to the top.
		scrollView.post(new Runnable() {
			public void run() {
				scrollView.fullScroll(View.FOCUS_UP);
			}
		});

	}

	/**
	 * Enforces two rules. With days shown and hours hidden, minutes and seconds are cleared and
	 * disabled; for example, ticking Days while Hours is unticked turns Mins and Secs off. Seconds
	 * can never stay on without minutes. Calling setChecked on another box here runs that box's
	 * listener too.
	 */
	private void saveShownUnits() {
     		
		showDays.setOnCheckedChangeListener(new OnCheckedChangeListener() {		
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (showDays.isChecked()) { 
					bshowDays = true;
					// bshowHours mirrors the hours box because the hours listener below keeps it
					// updated.
					if (bshowHours==false) {
						showMins.setEnabled(false);
						showSecs.setEnabled(false);
						showMins.setChecked(false);
						showSecs.setChecked(false);
						bshowMins = false;
						bshowSecs = false;
					} else if (bshowHours==true){
						showMins.setEnabled(true);
						showSecs.setEnabled(true);
					}
				} else if (!showDays.isChecked()){
					bshowDays=false;
					showMins.setEnabled(true);
					showSecs.setEnabled(true);
				}
			}		});
		
		showHours.setOnCheckedChangeListener(new OnCheckedChangeListener() {	
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean b) {
				// Showing hours always frees minutes and seconds, because days-plus-minutes is
				// only blocked when hours is missing.
				if (showHours.isChecked()){ 
					bshowHours = true;
					showMins.setEnabled(true);
					showSecs.setEnabled(true);
				} else if (!showHours.isChecked()){
					bshowHours=false;
					// Hiding hours while days is on would leave a gap between days and minutes, so
					// minutes and seconds are cleared and locked.
					if (bshowDays==true){
						showMins.setEnabled(false);
						showSecs.setEnabled(false);
						showMins.setChecked(false);
						showSecs.setChecked(false);
						 bshowMins=false; 
						 bshowSecs=false; 
								
					} else if (bshowDays==false){
						showMins.setEnabled(true);
						showSecs.setEnabled(true);		
					}
				}
			}
		});
		
		showMins.setOnCheckedChangeListener(new OnCheckedChangeListener() {		
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (showMins.isChecked()) { 
					bshowMins=true; 
				}else if (!showMins.isChecked()){
					bshowMins=false;
					bshowSecs=false;
					showSecs.setChecked(false);
				}
			}		});
		
		showSecs.setOnCheckedChangeListener(new OnCheckedChangeListener() {		
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// When minutes are off, any tick on seconds is undone at once. The nested
				// setChecked(false) re-enters this listener once, and it stops there because
				// CompoundButton only notifies when the state actually changes.
				if (showMins.isChecked()==false){ 
					bshowSecs=false;
					showSecs.setChecked(false);
				} else {
					if (showSecs.isChecked()) { 
						bshowSecs=true;	
					}else if (!showSecs.isChecked()){
						bshowSecs=false;
					}
				}
			}		});
		
		
	}

	/**
	 * Restores the saved color position. setSelection causes onItemSelected to run after layout,
	 * which rewrites the same "textColor" and "colorID" values.
	 */
	private void setUpSpinnerForColor() {
		int colorID = sP.getInt("colorID", 0);

		Spinner spinnerColor = (Spinner) findViewById(R.id.spinnercolor);
		spinnerColor.setAdapter(new MyCustomAdapter(this, R.layout.rowcolors,
				colors, colorimages, "color"));

		spinnerColor.setSelection(colorID);

		spinnerColor.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {

				// Each position stores both the color string and its index. For example, position
				// 3 stores the red string under "textColor" and 3 under "colorID".
				if (pos == 0) {
					setTextColor(black);
					savePreferences("colorID", 0);
				} else if (pos == 1) {
					setTextColor(white);
					savePreferences("colorID", 1);
				} else if (pos == 2) {
					setTextColor(gray);
					savePreferences("colorID", 2);
				} else if (pos == 3) {
					setTextColor(red);
					savePreferences("colorID", 3);
				} else if (pos == 4) {
					setTextColor(blue);
					savePreferences("colorID", 4);
				} else if (pos == 5) {
					setTextColor(green);
					savePreferences("colorID", 5);
				} else if (pos == 6) {
					setTextColor(yellow);
					savePreferences("colorID", 6);
				} else if (pos == 7) {
					setTextColor(pink);
					savePreferences("colorID", 7);
				} else if (pos == 8) {
					setTextColor(orange);
					savePreferences("colorID", 8);
				} else if (pos == 9) {
					setTextColor(turquoise);
					savePreferences("colorID", 9);
				}
				// Clears the background of the view reported as selected.
				arg1.setBackgroundColor(Color.TRANSPARENT);
			}

			// Only persists the color string; this screen itself draws no text in it.
			private void setTextColor(String color) {
				savePreferences("textColor", color);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/**
	 * Positions 0 to 2 preview and save at once. Positions 3 to 12 do so only when their purchased
	 * flag is true; otherwise a purchase starts and neither the preview nor "theme" changes until
	 * a purchase listener grants the item. The initial setSelection runs the listener once, so a
	 * saved locked theme whose flag is false starts a purchase on entry.
	 */
	private void setUpSpinnerForTheme() {

		Spinner spinner = (Spinner) findViewById(R.id.spinnertheme);
		spinner.setAdapter(new MyCustomAdapter(this, R.layout.rowtheme, themes,
				image, "theme"));

		spinner.setSelection(themeID);

		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// The row background is cleared before any branch, including the branches that
				// only launch a purchase.
				arg1.setBackgroundColor(Color.TRANSPARENT);
				if (pos == 0) {
					bgImage.setImageResource(bg1);
					bgImage.setScaleType(ScaleType.CENTER_CROP);
					savePreferences("theme", 0);
				} else if (pos == 1) {
					bgImage.setImageResource(bg2);
					bgImage.setScaleType(ScaleType.CENTER_CROP);
					savePreferences("theme", 1);
				} else if (pos == 2) {
					bgImage.setImageResource(bg3);
					bgImage.setScaleType(ScaleType.CENTER_CROP);
					savePreferences("theme", 2);
				} else if (pos == 3) {
					// For example, at position 3 with bg4purchased false, tryingToBuy becomes
					// "bg4" and the flow for skubg4 starts under request code 10001. Nothing is
					// written to preferences.
					if (bg4purchased == false) {
						tryingToBuy = "bg4";
						mHelper.launchPurchaseFlow(Settings.this, skubg4,
								10001, mPurchaseFinishedListener);
					} else {
						bgImage.setImageResource(bg4);
						bgImage.setScaleType(ScaleType.CENTER_CROP);
						savePreferences("theme", 3);
					}
				} else if (pos == 4) {
					if (bg5purchased == false) {
						tryingToBuy = "bg5";
						mHelper.launchPurchaseFlow(Settings.this, skubg5,
								10001, mPurchaseFinishedListener);
					} else {
						bgImage.setImageResource(bg5);
						bgImage.setScaleType(ScaleType.CENTER_CROP);
						savePreferences("theme", 4);
					}
				} else if (pos == 5) {
					if (bg6purchased == false) {
						tryingToBuy = "bg6";
						mHelper.launchPurchaseFlow(Settings.this, skubg6,
								10001, mPurchaseFinishedListener);
					} else {
						bgImage.setImageResource(bg6);
						bgImage.setScaleType(ScaleType.CENTER_CROP);
						savePreferences("theme", 5);
					}
				} else if (pos == 6) {
					if (bg7purchased == false) {
						tryingToBuy = "bg7";
						mHelper.launchPurchaseFlow(Settings.this, skubg7,
								10001, mPurchaseFinishedListener);
					} else {
						bgImage.setImageResource(bg7);
						bgImage.setScaleType(ScaleType.CENTER_CROP);
						savePreferences("theme", 6);
					}
				} else if (pos == 7) {
					if (bg8purchased == false) {
						tryingToBuy = "bg8";
						mHelper.launchPurchaseFlow(Settings.this, skubg8,
								10001, mPurchaseFinishedListener);
					} else {
						bgImage.setImageResource(bg8);
						bgImage.setScaleType(ScaleType.CENTER_CROP);
						savePreferences("theme", 7);
					}
				} else if (pos == 8) {
					if (bg9purchased == false) {
						tryingToBuy = "bg9";
						mHelper.launchPurchaseFlow(Settings.this, skubg9,
								10001, mPurchaseFinishedListener);
					} else {
						bgImage.setImageResource(bg9);
						bgImage.setScaleType(ScaleType.CENTER_CROP);
						savePreferences("theme", 8);
					}
				} else if (pos == 9) {
					if (bg10purchased == false) {
						tryingToBuy = "bg10";
						mHelper.launchPurchaseFlow(Settings.this, skubg10,
								10001, mPurchaseFinishedListener);
					} else {
						bgImage.setImageResource(bg10);
						bgImage.setScaleType(ScaleType.CENTER_CROP);
						savePreferences("theme", 9);
					}

				} else if (pos == 10) {
					if (bg11purchased == false) {
						tryingToBuy = "bg11";
						mHelper.launchPurchaseFlow(Settings.this, skubg11,
								10001, mPurchaseFinishedListener);
					} else {
						bgImage.setImageResource(bg11);
						bgImage.setScaleType(ScaleType.CENTER_CROP);
						savePreferences("theme", 10);
					}

				} else if (pos == 11) {
					if (bg12purchased == false) {
						tryingToBuy = "bg12";
						mHelper.launchPurchaseFlow(Settings.this, skubg12,
								10001, mPurchaseFinishedListener);
					} else {
						bgImage.setImageResource(bg12);
						bgImage.setScaleType(ScaleType.CENTER_CROP);
						savePreferences("theme", 11);
					}

				} else if (pos == 12) {
					if (bg13purchased == false) {
						tryingToBuy = "bg13";
						mHelper.launchPurchaseFlow(Settings.this, skubg13,
								10001, mPurchaseFinishedListener);
					} else {
						bgImage.setImageResource(bg13);
						bgImage.setScaleType(ScaleType.CENTER_CROP);
						savePreferences("theme", 12);
					}
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/**
	 * Maps the saved theme id to the bg field one number higher; for example, themeID 4 gives bg5.
	 * An id with no matching branch leaves bg at whatever it held before.
	 */
	private void setUserTheme() {

		if (themeID == 0) {
			bg = bg1;
		} else if (themeID == 1) {
			bg = bg2;
		} else if (themeID == 2) {
			bg = bg3;
		} else if (themeID == 3) {
			bg = bg4;
		} else if (themeID == 4) {
			bg = bg5;
		} else if (themeID == 5) {
			bg = bg6;
		} else if (themeID == 6) {
			bg = bg7;
		} else if (themeID == 7) {
			bg = bg8;
		} else if (themeID == 8) {
			bg = bg9;
		} else if (themeID == 9) {
			bg = bg10;
		} else if (themeID == 10) {
			bg = bg11;
		} else if (themeID == 11) {
			bg = bg12;
		} else if (themeID == 12) {
			bg = bg13;
		} else if (themeID == 13) {
			bg = bg14;
		}

		// This relies on setImgReferences having filled the bgN fields; before that they are all
		// 0.
		bgImage.setImageResource(bg);
		bgImage.setScaleType(ScaleType.CENTER_CROP);
	}


	/**
	 * Restores the saved style and stores the newly selected position under "style". The initial
	 * setSelection triggers one write of the same value.
	 */
	private void setUpSpinnerForStyle() {
		style_spinner = (Spinner) findViewById(R.id.spinnerstyle);
		int intstyle = sP.getInt("style", 0);
		style_spinner.setAdapter(new MyCustomAdapter(this, R.layout.rowstyle,
				styles, styleimages, "style"));

		style_spinner.setSelection(intstyle);

		style_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View v, int pos,
					long id) {
				// This equals the pos argument, since the spinner reports its own current
				// selection.
				int style = style_spinner.getSelectedItemPosition();
				savePreferences("style", style);
				v.setBackgroundColor(Color.TRANSPARENT);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {				
			}
		});
	}

	/**
	 * Sets up two billing paths: a direct binding that keeps mService, and an IabHelper that runs
	 * the purchase flows. The purchase and consume listeners are assigned here, before any user
	 * action or first spinner callback can launch a flow.
	 */
	private void setupInAppBilling() {
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name,
					IBinder service) {
				mService = IInAppBillingService.Stub
						.asInterface(service);
			}
		};

		// The intent is bound to an explicit package. Newer Android releases reject binding a
		// service through an implicit intent.
		Intent serviceIntent = new Intent(
				"com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);

		// Path to licence key
		String base64EncodedPublicKey = getResources().getString(
				R.string.licensekey);

		// initialize in-app billing
		mHelper = new IabHelper(Settings.this, base64EncodedPublicKey);

		// Setup completes asynchronously. A failure is only logged, and the inventory query and
		// debug logging run in either case.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					Log.d("--","Problem setting up In-app Billing: " + result);
				} else {
					Log.d("----","In-app Billing is set up OK" + result);
				}

				IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
					@Override
					public void onQueryInventoryFinished(IabResult result,
							Inventory inventory) {
						result.isFailure();
					}
				};

				mHelper.queryInventoryAsync(mGotInventoryListener);

				// Enables IabHelper's debug output under the tag "INAPPBILLING".
				mHelper.enableDebugLogging(true, "INAPPBILLING");
			}

		});

		// Checks the branches in order. Response code 7 comes first and grants the item named by
		// tryingToBuy without consuming anything. After that, any other failure shows an error
		// toast. Last, a non-null purchase is matched by SKU, granted and then consumed.
		mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

			public void onIabPurchaseFinished(IabResult result,
					Purchase purchase) 
			{
				
				// This check comes before isFailure, so this response gets its own grant path
				// rather than the error toast.
				if (result.getResponse()==7){							
								
					// Each marker maps to one item. For example, "bg4" previews bg4, stores theme
					// 3, sets bg4purchased and shows the already-paid message.
					if (tryingToBuy.equals("removeads")) {
						savePreferences("purchased2016",true);
						adView.setVisibility(View.GONE);
						relnoads.setVisibility(View.GONE);
						Toast.makeText(
								getApplicationContext(),
								"Thank you. You already paid to remove the ads. All ads are now removed.",
								Toast.LENGTH_SHORT).show();
														
					} else if (tryingToBuy.equals("bg4")) {
						bgImage.setImageResource(bg4);
						bgImage.setScaleType(ScaleType.CENTER_CROP);					
						savePreferences("theme", 3);
						savePreferences("bg4purchased", true);
						showMsgAlreadyPaid();
					} else if (tryingToBuy.equals("bg5")) {
						bgImage.setImageResource(bg5);
						bgImage.setScaleType(ScaleType.CENTER_CROP);					
						savePreferences("theme", 4);
						savePreferences("bg5purchased", true);
						showMsgAlreadyPaid();
					} else if (tryingToBuy.equals("bg6")) {
						bgImage.setImageResource(bg6);
						bgImage.setScaleType(ScaleType.CENTER_CROP);					
						savePreferences("theme", 5);
						savePreferences("bg6purchased", true);
						showMsgAlreadyPaid();
					} else if (tryingToBuy.equals("bg7")) {
						bgImage.setImageResource(bg7);
						bgImage.setScaleType(ScaleType.CENTER_CROP);					
						savePreferences("theme", 6);
						savePreferences("bg7purchased", true);
						showMsgAlreadyPaid();
					} else if (tryingToBuy.equals("bg8")) {
						bgImage.setImageResource(bg8);
						bgImage.setScaleType(ScaleType.CENTER_CROP);					
						savePreferences("theme", 7);
						savePreferences("bg8purchased", true);
						showMsgAlreadyPaid();
					} else if (tryingToBuy.equals("bg9")) {
						bgImage.setImageResource(bg9);
						bgImage.setScaleType(ScaleType.CENTER_CROP);					
						savePreferences("theme", 8);
						savePreferences("bg9purchased", true);
						showMsgAlreadyPaid();
					} else if (tryingToBuy.equals("bg10")) {
						bgImage.setImageResource(bg10);
						bgImage.setScaleType(ScaleType.CENTER_CROP);					
						savePreferences("theme", 9);
						savePreferences("bg10purchased", true);
						showMsgAlreadyPaid();
					} else if (tryingToBuy.equals("bg11")) {
						bgImage.setImageResource(bg11);
						bgImage.setScaleType(ScaleType.CENTER_CROP);					
						savePreferences("theme", 10);
						savePreferences("bg11purchased", true);
						showMsgAlreadyPaid();
					} else if (tryingToBuy.equals("bg12")) {
						bgImage.setImageResource(bg12);
						bgImage.setScaleType(ScaleType.CENTER_CROP);					
						savePreferences("theme", 11);
						savePreferences("bg12purchased", true);
						showMsgAlreadyPaid();
					} else if (tryingToBuy.equals("bg13")) {
						bgImage.setImageResource(bg13);
						bgImage.setScaleType(ScaleType.CENTER_CROP);					
						savePreferences("theme", 12);
						savePreferences("bg13purchased", true);
						showMsgAlreadyPaid();
					}
					
				} else if (result.isFailure()) {
					Log.d("--", "Error purchasing: " + result);
					Toast.makeText(getApplicationContext(),
							"Error purchasing:  " + result, Toast.LENGTH_SHORT)
							.show();
					
				} else if (purchase != null) {
					
					if (purchase.getSku().equals(skuremoveads)) {
						if (result.isSuccess()){
							savePreferences("purchased2016",true);
							adView.setVisibility(View.GONE);
							relnoads.setVisibility(View.GONE);
							Toast.makeText(getApplicationContext(),
									"Thank you. All ads are now removed.",
									Toast.LENGTH_SHORT).show();
							// Consuming hands control to mConsumeFinishedListener, which hides the
							// ads again when consumption succeeds.
							mHelper.consumeAsync(purchase,
									mConsumeFinishedListener);
						}
					} else if (purchase.getSku().equals(skubg4)) {
						if (result.isSuccess()){
							bgImage.setImageResource(bg4);
							bgImage.setScaleType(ScaleType.CENTER_CROP);					
							savePreferences("theme", 3);
							savePreferences("bg4purchased", true);
							showMsgPaidBG();
							// On success the consume listener repeats the bg4 preview, the theme
							// write and the purchased-flag write.
							mHelper.consumeAsync(purchase,
									mConsumeFinishedListener);
						}
					} else if (purchase.getSku().equals(skubg5)) {
						if (result.isSuccess()){
							bgImage.setImageResource(bg5);
							bgImage.setScaleType(ScaleType.CENTER_CROP);					
							savePreferences("theme", 4);
							savePreferences("bg5purchased", true);
							showMsgPaidBG();
							mHelper.consumeAsync(purchase,
									mConsumeFinishedListener);
						}
					} else if (purchase.getSku().equals(skubg6)) {
						if (result.isSuccess()){
							bgImage.setImageResource(bg6);
							bgImage.setScaleType(ScaleType.CENTER_CROP);					
							savePreferences("theme", 5);
							savePreferences("bg6purchased", true);
							showMsgPaidBG();
							mHelper.consumeAsync(purchase,
									mConsumeFinishedListener);
						}
					} else if (purchase.getSku().equals(skubg7)) {
						if (result.isSuccess()){
							bgImage.setImageResource(bg7);
							bgImage.setScaleType(ScaleType.CENTER_CROP);					
							savePreferences("theme", 6);
							savePreferences("bg7purchased", true);
							showMsgPaidBG();
							mHelper.consumeAsync(purchase,
									mConsumeFinishedListener);
						}
					} else if (purchase.getSku().equals(skubg8)) {
						if (result.isSuccess()){
							bgImage.setImageResource(bg8);
							bgImage.setScaleType(ScaleType.CENTER_CROP);					
							// The two preference writes in this and the following branches are in
							// the other order. Each call commits separately, so the order has no
							// effect.
							savePreferences("bg8purchased", true);
							savePreferences("theme", 7);
							showMsgPaidBG();
							mHelper.consumeAsync(purchase,
									mConsumeFinishedListener);
						}
					} else if (purchase.getSku().equals(skubg9)) {
						if (result.isSuccess()){
							bgImage.setImageResource(bg9);
							bgImage.setScaleType(ScaleType.CENTER_CROP);					
							savePreferences("bg9purchased", true);
							savePreferences("theme", 8);
							showMsgPaidBG();
							mHelper.consumeAsync(purchase,
									mConsumeFinishedListener);
						}
					} else if (purchase.getSku().equals(skubg10)) {
						if (result.isSuccess()){
							bgImage.setImageResource(bg10);
							bgImage.setScaleType(ScaleType.CENTER_CROP);					
							savePreferences("bg10purchased", true);
							savePreferences("theme", 9);
							showMsgPaidBG();
							mHelper.consumeAsync(purchase,
									mConsumeFinishedListener);
						}
					} else if (purchase.getSku().equals(skubg11)) {
						if (result.isSuccess()){
							bgImage.setImageResource(bg11);
							bgImage.setScaleType(ScaleType.CENTER_CROP);					
							savePreferences("bg11purchased", true);
							savePreferences("theme", 10);
							showMsgPaidBG();
							mHelper.consumeAsync(purchase,
									mConsumeFinishedListener);
						}
					} else if (purchase.getSku().equals(skubg12)) {
						if (result.isSuccess()){
							bgImage.setImageResource(bg12);
							bgImage.setScaleType(ScaleType.CENTER_CROP);					
							savePreferences("bg12purchased", true);
							savePreferences("theme", 11);
							showMsgPaidBG();
							mHelper.consumeAsync(purchase,
									mConsumeFinishedListener);
						}
					} else if (purchase.getSku().equals(skubg13)) {
						if (result.isSuccess()){
							bgImage.setImageResource(bg13);
							bgImage.setScaleType(ScaleType.CENTER_CROP);					
							savePreferences("bg13purchased", true);
							savePreferences("theme", 12);
							showMsgPaidBG();
							mHelper.consumeAsync(purchase,
									mConsumeFinishedListener);
						}
					}
				}
			}
		};

		// Uses separate if blocks rather than else-if, but only one SKU can match. A failed
		// consume shows a toast only for remove-ads; for backgrounds it is silent. Each successful
		// background consume writes the theme and flag again.
		mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
			@Override
			public void onConsumeFinished(Purchase purchase, IabResult result) {

				if (purchase.getSku().equals(skuremoveads)) {
					if (result.isSuccess()) {
						adView.setVisibility(View.GONE);		
						relnoads.setVisibility(View.GONE);
					} else {
						Toast.makeText(getApplicationContext(),
								"Consume Error!", Toast.LENGTH_SHORT).show();
					}
				}
				if (purchase.getSku().equals(skubg4)) {
					if (result.isSuccess()) {
						bgImage.setImageResource(bg4);
						bgImage.setScaleType(ScaleType.CENTER_CROP);					
						savePreferences("theme", 3);
						savePreferences("bg4purchased", true);
					}
				}
				if (purchase.getSku().equals(skubg5)) {
					if (result.isSuccess()) {
						bgImage.setImageResource(bg5);
						bgImage.setScaleType(ScaleType.CENTER_CROP);					
						savePreferences("theme", 4);
						savePreferences("bg5purchased", true);
					}
				}
				if (purchase.getSku().equals(skubg6)) {
					if (result.isSuccess()) {
						bgImage.setImageResource(bg6);
						bgImage.setScaleType(ScaleType.CENTER_CROP);					
						savePreferences("theme", 5);
						savePreferences("bg6purchased", true);
					}
				}
				if (purchase.getSku().equals(skubg7)) {
					if (result.isSuccess()) {
						bgImage.setImageResource(bg7);
						bgImage.setScaleType(ScaleType.CENTER_CROP);					
						savePreferences("theme", 6);
						savePreferences("bg7purchased", true);
					}
				}
				if (purchase.getSku().equals(skubg8)) {
					if (result.isSuccess()) {
						bgImage.setImageResource(bg8);
						bgImage.setScaleType(ScaleType.CENTER_CROP);					
						savePreferences("theme", 7);
						savePreferences("bg8purchased", true);
					}
				}
				if (purchase.getSku().equals(skubg9)) {
					if (result.isSuccess()) {
						bgImage.setImageResource(bg9);
						bgImage.setScaleType(ScaleType.CENTER_CROP);					
						savePreferences("theme", 8);
						savePreferences("bg9purchased", true);
					}
				}
				if (purchase.getSku().equals(skubg10)) {
					if (result.isSuccess()) {
						bgImage.setImageResource(bg10);
						bgImage.setScaleType(ScaleType.CENTER_CROP);					
						savePreferences("theme", 9);
						savePreferences("bg10purchased", true);
					}
				}
				if (purchase.getSku().equals(skubg11)) {
					if (result.isSuccess()) {
						bgImage.setImageResource(bg11);
						bgImage.setScaleType(ScaleType.CENTER_CROP);					
						savePreferences("theme", 10);
						savePreferences("bg11purchased", true);
					}
				}
				if (purchase.getSku().equals(skubg12)) {
					if (result.isSuccess()) {
						bgImage.setImageResource(bg12);
						bgImage.setScaleType(ScaleType.CENTER_CROP);					
						savePreferences("theme", 11);
						savePreferences("bg12purchased", true);
					}
				}
				if (purchase.getSku().equals(skubg13)) {
					if (result.isSuccess()) {
						bgImage.setImageResource(bg13);
						bgImage.setScaleType(ScaleType.CENTER_CROP);					
						savePreferences("theme", 12);
						savePreferences("bg13purchased", true);
					}
				}
			}
		};
	}

	/**
	 * The last argument is false, so the dialog uses 12-hour mode. It opens at mHour and mMin,
	 * taken when the screen was created.
	 */
	private void showTimePicker(View v) {
		mTimePickerDialog = new TimePickerDialog(v.getContext(),
				R.style.TimeDialogTheme1, mTimeSetListener, mHour, mMin, false);
			mTimePickerDialog.setCancelable(true);				
			mTimePickerDialog.show();
	}

	/**
	 * Opens at the last picked date, or at today if nothing has been picked on this screen yet.
	 */
	private void showDatePicker(View v) {
			mDatePickerDialog = new DatePickerDialog(v.getContext(),
				R.style.DateDialogTheme1, mDateSetListener, mYear, mMonth, mDay);
			mDatePickerDialog.setCancelable(true);			
			mDatePickerDialog.show();
	}

	/**
	 * monthOfYear is 0-based, the same as Calendar.MONTH, so it is stored unchanged in mMonth and
	 * mCalendar.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			mCalendar.set(Calendar.YEAR, mYear);
			mCalendar.set(Calendar.MONTH, mMonth);
			mCalendar.set(Calendar.DAY_OF_MONTH, mDay);
			updateDisplay();
		}
	};

	/**
	 * Created in onCreate with DATE_FORMAT. updateDisplay needs it, so no date pick may happen
	 * before onCreate runs.
	 */
	SimpleDateFormat dateFormat;

	/**
	 * Writes the label and five keys. For example, a pick with monthOfYear 2 stores "month" as 3,
	 * "monthname" as Misc.getMonthName(3), and "eventDate" as the same 03/dd/yyyy text shown in
	 * the label.
	 */
	private void updateDisplay() {

		eventdateTV.setText(dateFormat.format(mCalendar.getTime()));
		
		// Converts to a 1-based month number, because Calendar.MONTH counts from 0.
		int userMonth = mCalendar.get(Calendar.MONTH) + 1;
		String monthname = Misc.getMonthName(userMonth);		
		
		savePreferences("month", userMonth);
		savePreferences("monthname", monthname);
		savePreferences("year", mCalendar.get(Calendar.YEAR));
		savePreferences("day", mCalendar.get(Calendar.DAY_OF_MONTH));
		savePreferences("eventDate", eventdateTV.getText().toString());
	}

	/**
	 * hour arrives in 24-hour form from 0 to 23. It is saved that way under "hour", while
	 * updateTime builds the 12-hour label.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker arg0, int hour, int min) {
			// Updates only the time fields of mCalendar; the picked date stays as it was.
			mCalendar.set(Calendar.HOUR_OF_DAY, hour);
			mCalendar.set(Calendar.MINUTE, min);
			mCalendar.set(Calendar.AM_PM, mCalendar.get(Calendar.AM_PM));
			
			if (mCalendar.get(Calendar.AM_PM) == Calendar.AM) {
			} else if (mCalendar.get(Calendar.AM_PM) == Calendar.PM) {
			}
			updateTime(hour, min);
				
			savePreferences("hour", hour);
			savePreferences("minute", min);
		}
	};

	/**
	 * Converts 24-hour input to a 12-hour label. For example, 0 gives 12 AM, 12 gives 12 PM, 13:07
	 * gives "1:07 PM", and 9:05 gives "9:05 AM". Minutes are zero-padded to two digits and hours
	 * are not.
	 */
	private void updateTime(int hours, int mins) {

		String timeSet = "";
		if (hours > 12) {
			hours -= 12;
			timeSet = "PM";
		} else if (hours == 0) {
			hours += 12;
			timeSet = "AM";
		} else if (hours == 12)
			timeSet = "PM";
		else
			timeSet = "AM";

		String minutes = "";
		if (mins < 10)
			minutes = "0" + mins;
		else
			minutes = String.valueOf(mins);

		String timeStr = hours + ":" + minutes + " " + timeSet;
		eventtimeTV.setText(timeStr);
		// The label text is stored under "timeStr", which onCreate puts back into the time label.
		savePreferences("timeStr", timeStr);
	}

	/**
	 * All three overloads open the default preferences and call commit(). commit writes
	 * synchronously on the calling thread, so the value is stored before the call returns.
	 */
	private void savePreferences(String key, String value) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	private void savePreferences(String key, boolean value) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	private void savePreferences(String key, int value) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * Fills bg1 to bg13 in theme order, so theme position p uses field bg(p+1). It must run before
	 * setUserTheme and before any theme selection.
	 */
	public void setImgReferences() {
		
		bg1 = R.drawable.bg;
		bg2 = R.drawable.bg2;
		bg3 = R.drawable.bg3;
		bg4 = R.drawable.bg4;
		bg5 = R.drawable.bg5;
		bg6 = R.drawable.bg6;
		bg7 = R.drawable.bg7;
		bg8 = R.drawable.bg8;
		bg9 = R.drawable.bg9;
		bg10 = R.drawable.bg10;
		bg11 = R.drawable.bg11;
		bg12 = R.drawable.bg12;
		bg13 = R.drawable.bg13;
	}

	/**
	 * This is the only place the four unit flags are written. It is called from the save button
	 * and onBackPressed.
	 */
	public void saveData() {
				
						
			savePreferences("showDays", bshowDays);
			savePreferences("showHours", bshowHours);
			savePreferences("showMins", bshowMins);
			savePreferences("showSecs", bshowSecs);
			
		
		
	}
	
	/**
	 * Shown after the response-7 branch re-grants a background.
	 */
	public void showMsgAlreadyPaid() {
		Toast.makeText(
				getApplicationContext(),
				"Thank you. You already paid for this background. You can use it now.",
				Toast.LENGTH_SHORT).show();
	}
	/**
	 * Shown after a successful new background purchase, before the purchase is consumed.
	 */
	public void showMsgPaidBG() {
		Toast.makeText(getApplicationContext(),
				"Thank you. You can use this background now.",
				Toast.LENGTH_SHORT).show();
	}
	/**
	 * Returns the default display's width in pixels. showDialog uses it to make the name dialog
	 * full width.
	 */
	public int getDeviceWidth() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager windowmanager = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		windowmanager.getDefaultDisplay().getMetrics(displayMetrics);

		int deviceWidth = displayMetrics.widthPixels;
		return deviceWidth;
	}

	public int getDeviceHeight() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager windowmanager = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		windowmanager.getDefaultDisplay().getMetrics(displayMetrics);

		int deviceHeight = displayMetrics.heightPixels;
		return deviceHeight;
	}
	/**
	 * Edits the stored name. The field starts with the current name, and Save writes it to the
	 * label and to "name". setCancelable(false) means only the Save and Cancel buttons close it.
	 */
	public void showDialog() {
	
		View mView = LayoutInflater.from(context).inflate(
				R.layout.user_input_dialog_box, null);
		
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.Dialog1);
		alertDialog.setView(mView);

			
		final EditText userInputDialogEditText = (EditText) mView
				.findViewById(R.id.userInputDialog);
		userInputDialogEditText.setText(name);

		alertDialog
				.setCancelable(false)
				.setPositiveButton("Save",
						new DialogInterface.OnClickListener() {		
							@Override
							public void onClick(DialogInterface dialogBox, int id) {
								name = userInputDialogEditText.getText()
										.toString();
								placeET.setText(name);
								savePreferences("name", name);
							}
						})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogBox,
									int id) {
								dialogBox.cancel();
							}
						});

		
				
		AlertDialog alertDialogAndroid = alertDialog.create();
		alertDialogAndroid.show();

		
		// The dialog height is 40 percent of the screen; for example, 1920 / 2.5 gives 768 pixels.
		// The size is set after show(), once the dialog's window is on screen.
		int height = (int) (getDeviceHeight() / 2.5);
		alertDialogAndroid.getWindow().setLayout(getDeviceWidth(), height);
		
		alertDialogAndroid.getWindow().setGravity(Gravity.CENTER);
	
	}
	/**
	 * Disposes the helper and clears the reference. After that, onActivityResult forwards nothing.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mHelper != null)
			mHelper.dispose();
		mHelper = null;
	}

	/**
	 * One adapter serves all three spinners. type selects the icon rule, and image must run
	 * parallel to values, so both arrays need the same length.
	 */
	public class MyCustomAdapter extends ArrayAdapter<String> {
		private final String[] values;
		private final String type;
		private final Integer[] image;
		private final int textViewResourceId;

		public MyCustomAdapter(Context context, int textViewResourceId,
				String[] values, Integer[] image, String type) {
			super(context, textViewResourceId, values);
			this.values = values;
			this.type = type;
			this.image = image;
			this.textViewResourceId = textViewResourceId;
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		/**
		 * Inflates a new row on every call, without reusing convertView. The row layout must
		 * contain R.id.themename and R.id.icon.
		 */
		public View getCustomView(int position, View convertView,
				ViewGroup parent) {

			// Uses the enclosing Activity's inflater; this is available because the adapter is an
			// inner, non-static class.
			LayoutInflater inflater = getLayoutInflater();
			View row = inflater.inflate(textViewResourceId, parent, false);
			TextView label = (TextView) row.findViewById(R.id.themename);
			label.setText(values[position]);
			ImageView icon = (ImageView) row.findViewById(R.id.icon);
			// Themes 0 to 2 always use image. Positions 3 to 12 switch to imageunlocked when their
			// flag is set; for example, position 5 with bg6purchased true shows imageunlocked[5].
			if (type.equals("theme")) {
				if (position >= 0 && position < 3) {
					icon.setImageResource(image[position]);
				} else if (position == 3) {
					if (bg4purchased == true) {
						icon.setImageResource(imageunlocked[position]);
					} else
						icon.setImageResource(image[position]);
				} else if (position == 4) {
					if (bg5purchased == true) {
						icon.setImageResource(imageunlocked[position]);
					} else
						icon.setImageResource(image[position]);
				} else if (position == 5) {
					if (bg6purchased == true) {
						icon.setImageResource(imageunlocked[position]);
					} else
						icon.setImageResource(image[position]);
				} else if (position == 6) {
					if (bg7purchased == true) {
						icon.setImageResource(imageunlocked[position]);
					} else
						icon.setImageResource(image[position]);
				} else if (position == 7) {
					if (bg8purchased == true) {
						icon.setImageResource(imageunlocked[position]);
					} else
						icon.setImageResource(image[position]);
				} else if (position == 8) {
					if (bg9purchased == true) {
						icon.setImageResource(imageunlocked[position]);
					} else
						icon.setImageResource(image[position]);
				} else if (position == 9) {
					if (bg10purchased == true) {
						icon.setImageResource(imageunlocked[position]);
					} else
						icon.setImageResource(image[position]);
				} else if (position == 10) {
					if (bg11purchased == true) {
						icon.setImageResource(imageunlocked[position]);
					} else
						icon.setImageResource(image[position]);
				} else if (position == 11) {
					if (bg12purchased == true) {
						icon.setImageResource(imageunlocked[position]);
					} else
						icon.setImageResource(image[position]);
				} else if (position == 12) {
					if (bg13purchased == true) {
						icon.setImageResource(imageunlocked[position]);
					} else
						icon.setImageResource(image[position]);
				}

			} else if (type.equals("color")) {
				// Color and style rows take the icon at the same position as their label.
				icon.setImageResource(image[position]);
			}else if (type.equals("style")) {
				icon.setImageResource(image[position]);
			}
			return row;

		}
	}

	/**
	 * Saves the unit flags and unbinds the billing service connection before the Activity
	 * finishes.
	 */
	@Override
	public void onBackPressed() {
		saveData();
		
		if (mServiceConn != null) {
			unbindService(mServiceConn);
		}
		finish();
		super.onBackPressed();
	}

	/**
	 * Gives IabHelper the first chance at every result so a purchase flow can complete and call
	 * its listener. The superclass gets results the helper does not handle. When mHelper is null,
	 * the result is not passed anywhere.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		if (mHelper != null) {
			if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
				// not handled by the billing helper
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
}
