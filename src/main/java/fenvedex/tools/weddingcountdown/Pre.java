/*
 * First-run setup screen for the event's name, date and time. On start it wipes all default
 * SharedPreferences when the installed versionCode is below criticalUpdateVersion, then jumps to
 * MainActivity if a name is already stored. Otherwise the date and time dialogs write into the
 * shared mCalendar (and the mYear…mMin fields that seed those dialogs), and updateDisplay and
 * updateTime render it. The save button copies the name, the shown date text and each mCalendar
 * field into preferences, one commit per key, then opens MainActivity and finishes.
 */
package fenvedex.tools.weddingcountdown;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Pre extends Activity {

	   // Installed versions below this one get their saved preferences cleared on start.
	   int criticalUpdateVersion = 9;
	   Context context;
	   DatePickerDialog mDatePickerDialog;

	   TimePickerDialog mTimePickerDialog;

	   /**
	    * The chosen event moment. It starts at the current instant, the date and time listeners
	    * overwrite only their own fields, and the save button reads every stored value back from
	    * here.
	    */
	   Calendar mCalendar;

	   Calendar now;

	   SimpleDateFormat dateFormat;

	   /**
	    * Month and day are zero-padded, then a four-digit year, all separated by slashes.
	    */
	   private static final String DATE_FORMAT = "MM/dd/yyyy";

	   RelativeLayout relDate;
	   RelativeLayout relTime;

	   private ImageButton timeImage;
	   private ImageButton calImage;

	   EditText destInput;

	   static final int DATE_DIALOG_ID = 0;

	   private TextView mDateDisplay;
	   /**
	    * mYear, mMonth, mDay, mHour and mMin only seed the pickers, so reopening a dialog starts
	    * at the last choice. mMonth is zero-based, like Calendar.MONTH.
	    */
	   private int mMin;
	   private int mDay;
	   private int mHour;
	   private int mMonth;

	   private int mYear;

	   private TextView eventtimeTV;
	   
	   View dummy;

	   // The callback received when the user "sets" the time in the dialog
	   private TimePickerDialog.OnTimeSetListener mTimeSetListener =
	      new TimePickerDialog.OnTimeSetListener() {
	      // The picker delivers hour in 0–23. Hour and minute are saved here at once, and the save
	      // button writes the same keys again from mCalendar.
	      public void onTimeSet(TimePicker view, int hour, int min) {
	         mHour = hour;
	         mMin = min;
	         mCalendar.set(Calendar.HOUR_OF_DAY, hour);
	         mCalendar.set(Calendar.MINUTE, min);
	         mCalendar.set(Calendar.AM_PM, mCalendar.get(Calendar.AM_PM));
	         if (mCalendar.get(Calendar.AM_PM) == Calendar.AM){
	           
	         }
	         else if (mCalendar.get(Calendar.AM_PM) == Calendar.PM){
	            
	         }
	         updateTime(hour, min);
	         savePreferences("hour", hour);
	         savePreferences("minute", min);
	      }
	   };
	   
	   @Override

	   protected void onCreate(Bundle savedInstanceState) {

	      super.onCreate(savedInstanceState);
	      SharedPreferences sP = PreferenceManager.getDefaultSharedPreferences(this);
	     
	      // The argument is not read; getVersion looks up the activity's own package.
	      int userversion = getVersion(context);
	     
	      setContentView(R.layout.pre);
	      context = this;

	      // getVersion returns 0 when the lookup fails, so that case also clears everything. The
	      // stored name is then gone and setup runs again.
	      if (userversion < criticalUpdateVersion){
	    	  sP.edit().clear().commit();
	      }

	      String name = sP.getString("name", "");

	      // A non-empty stored name means setup was already done, so control passes straight to
	      // the main screen.
	      if (!name.isEmpty()) {
	         Intent i = new Intent(context, MainActivity.class);
	         startActivity(i);
	         finish();
	      }

	      dateFormat = new SimpleDateFormat(DATE_FORMAT);

	      mCalendar = Calendar.getInstance();
	      now = Calendar.getInstance();

	      timeImage = (ImageButton)findViewById(R.id.time1);

	      calImage = (ImageButton)findViewById(R.id.cal1);

	      destInput = (EditText)findViewById(R.id.destInput);

	      relDate = (RelativeLayout)findViewById(R.id.relDateInput);

	      // Seeding from the current moment makes the first dialog open at today and now.
	      Calendar c = Calendar.getInstance();
	      mYear = c.get(Calendar.YEAR);
	      mMonth = c.get(Calendar.MONTH);
	      mDay = c.get(Calendar.DAY_OF_MONTH);

	      mHour = c.get(Calendar.HOUR_OF_DAY);
	      mMin = c.get(Calendar.MINUTE);

	      eventtimeTV = (TextView)findViewById(R.id.eventtimefield1);

	      mDateDisplay = (TextView)findViewById(R.id.dateInput);
	      
	      // The date row and the calendar icon both open the same date picker.
	      relDate.setOnClickListener(new View.OnClickListener() {
	         @Override

	         public void onClick(View v) {

	            showDatePicker(v);

	         }

	      });

	      calImage.setOnClickListener(new View.OnClickListener() {
	         @Override

	         public void onClick(View v) {

	            showDatePicker(v);

	         }

	      });

	      timeImage.setOnClickListener(new View.OnClickListener() {
	         @Override

	         public void onClick(View v) {

	            showTimePicker(v);

	         }

	      });
   
	      // Before any pick, the field shows today's date from mCalendar.
	      updateDisplay();
	      
	      Button save = (Button)findViewById(R.id.savePRE);
	      // Focus goes to this view so the destination field does not start focused.
	      dummy  =  findViewById(R.id.focus_thief);  
	      dummy.requestFocus();
	      
	      save.setOnClickListener(new View.OnClickListener() {
	         @Override
	         public void onClick(View v) {
	            String placeName = destInput.getText().toString();
	            savePreferences("name", placeName);
	            // Calendar months are zero-based, so a picked month index 0 is stored as 1. The
	            // month name is fetched for that 1-based number.
	            int userMonth = mCalendar.get(Calendar.MONTH) + 1;
	            String monthname = Misc.getMonthName(userMonth);
	            // eventDate is the displayed text, in the DATE_FORMAT pattern.
	            savePreferences("eventDate", mDateDisplay.getText().toString());
	            savePreferences("hour", mCalendar.get(Calendar.HOUR_OF_DAY));
	            savePreferences("month", userMonth);
	            savePreferences("monthname", monthname);
	            savePreferences("year", mCalendar.get(Calendar.YEAR));
	            savePreferences("day", mCalendar.get(Calendar.DAY_OF_MONTH));
	            savePreferences("minute", mCalendar.get(Calendar.MINUTE));
	            boolean dateOK = true;

	            if (dateOK == true) {
	               Intent i = new Intent(v.getContext(), MainActivity.class);
	               startActivity(i);
	               finish();
	            }
	            else if (dateOK == false) {
	               Toast.makeText(Pre.this, "Please enter a future date.", Toast.LENGTH_LONG).show();
	            }
	         }
	      });

	   }
	   
	   private void showTimePicker(View v) {

	      // Passing false as the last argument shows a 12-hour clock with AM/PM.
	      mTimePickerDialog = new TimePickerDialog(v.getContext(), 
	    		  R.style.TimeDialogTheme1, mTimeSetListener, mHour, mMin, false);
	      mTimePickerDialog.setCancelable(true);
	      mTimePickerDialog.show();
	      // On a 1080×1920 display this gives 720×1280. The int cast drops any fraction.
	      int desiredHeight = (int)(getDeviceHeight() / 1.5); 
	      int desiredWidth = (int)(getDeviceWidth() / 1.5); 
	      
	      mTimePickerDialog.getWindow().setLayout(desiredWidth, desiredHeight);
	      
	   }

	   private DatePickerDialog.OnDateSetListener mDateSetListener =

	      new DatePickerDialog.OnDateSetListener() {

	      // Only the date fields change, so the hour and minute already in mCalendar stay. Nothing
	      // is saved here; the date is written only by the save button.
	      public void onDateSet(DatePicker v, int y, int m, int d) {

	         mYear = y;
	         mMonth = m;
	         mDay = d;

	         mCalendar.set(Calendar.YEAR, mYear);
	         mCalendar.set(Calendar.MONTH, mMonth);
	         mCalendar.set(Calendar.DAY_OF_MONTH, mDay);
	         updateDisplay();
	      }

	   };


	   private void showDatePicker(View v) {

	      mDatePickerDialog = new DatePickerDialog(v.getContext(), R.style.DateDialogTheme1, mDateSetListener, mYear, mMonth, mDay);
	      mDatePickerDialog.setCancelable(true);
	      mDatePickerDialog.show();

	   }

	   private void updateDisplay() {

	      mDateDisplay.setText(
	         dateFormat.format(mCalendar.getTime()));

	   }


	   /**
	    * Each call opens its own editor and commits synchronously, so every key written by the
	    * save button is a separate disk write.
	    */
	   private void savePreferences(String key, int i) {

	      SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

	      SharedPreferences.Editor editor = sharedPreferences.edit();

	      editor.putInt(key, i);

	      editor.commit();

	   }

	   private void savePreferences(String key, String value) {

	      SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

	      SharedPreferences.Editor editor = sharedPreferences.edit();

	      editor.putString(key, value);

	      editor.commit();

	   }

	   /**
	    * Converts 24-hour input to 12-hour text: 0 becomes 12 AM, 12 stays 12 PM, 13 becomes 1 PM,
	    * and 9 with 5 gives "9:05 AM".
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

	      // Single-digit minutes get a leading zero, so 5 shows as "05".
	      if (mins < 10)

	         minutes = "0" + mins;

	      else

	         minutes = String.valueOf(mins);


	      String timeStr = hours + ":" +

	         minutes + " " + timeSet;

	      eventtimeTV.setText(timeStr);
	      // The formatted text is stored under timeStr as soon as a time is picked.
	      savePreferences("timeStr", timeStr);
	   }
	   /**
	    * Returns the full display width in pixels, read through the application context's
	    * WindowManager.
	    */
	   public int getDeviceWidth() {
		      DisplayMetrics displayMetrics = new DisplayMetrics();
		      WindowManager windowmanager = (WindowManager)
		            getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		      windowmanager.getDefaultDisplay().getMetrics(displayMetrics);
		      int deviceWidth = displayMetrics.widthPixels;
		      return deviceWidth;
		   }
		   public int getDeviceHeight() {
		      DisplayMetrics displayMetrics = new DisplayMetrics();
		      WindowManager windowmanager = (WindowManager)
		            getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		      windowmanager.getDefaultDisplay().getMetrics(displayMetrics);
		      int deviceHeight = displayMetrics.heightPixels;
		      return deviceHeight;
		   }
		   /**
		    * Returns the package's versionCode, or 0 if the lookup throws NameNotFoundException.
		    */
		   public int getVersion(Context context) {
			    int i = 0;

			    try {
			        PackageInfo pinfo = getPackageManager().getPackageInfo(
			                getPackageName(), 0);
			        i = pinfo.versionCode;
			    } catch (PackageManager.NameNotFoundException e) {
			    }
			    return i;
			}

	}
