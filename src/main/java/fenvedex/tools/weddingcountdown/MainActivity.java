/*
 * Runs the main countdown screen: it reads the event date and time, couple name, style, visibility
 * flags, theme and text colour from default shared preferences, binds views and shows the time
 * left until the event. Style 0 shows the table layout and style 1 the relative layout, and
 * setCDStyle points the days, hours, minutes and seconds fields at the matching views, which
 * setTextColor and updateTextView then use. A background thread calls updateTextView once a second
 * on the UI thread, and once the event time is reached the countdown gives way to a
 * congratulations message. Buttons share a screenshot, set the theme image as wallpaper, or open
 * the info, settings and quote screens.
 */
package fenvedex.tools.weddingcountdown;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.LocalDateTime;
import org.joda.time.Minutes;
import org.joda.time.Period;

public class MainActivity extends Activity {
	
	ImageView bgImage;
	RelativeLayout relbg, relstyle;
	Context context;
	/**
	 * bg holds the drawable resource of the chosen theme, bg1 to bg13 are filled by
	 * setImgReferences, and totalHours and totalMins are rewritten on every refresh.
	 */
	int bg, year, month, day, bg1, bg2, bg3, bg4, bg5, bg6, bg7, bg8, bg9, bg10, bg11, bg12, blue, hour,
	minute, green, pink, totalSecs, sleeptime, bg13, bg14, bg15, totalHours, totalMins, yellow, purple, countdownstyle,
	weekendstartday;
	TextView days, until, hours, minutes, seconds, names, ldays, lhours, lsecs, lmins, eventdateTV, phrase;
	/**
	 * Time-zone-free date and time of the event, read by the ticker on each refresh.
	 */
	LocalDateTime eventDate;
	String name, appname, monthname, couple, eventdate, eventtime;
	Bitmap screenshot;
	Calendar mCalendar;
	Button sharebutton, settingsbutton, infobutton, qbutton, wbutton;
	TableLayout viewmodern;
	RelativeLayout viewclassic, viewtoConvert;
	boolean showDays, showMins, showHours, showSecs, purchase;
	SharedPreferences sP;
	AdView adView;
	/**
	 * Kept in a field so the next onCreate or onDestroy can interrupt the running refresh thread.
	 */
	Thread ticker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		context = this;
		
		sP = PreferenceManager.getDefaultSharedPreferences(this);
		appname = "weddingcountdown";
		sleeptime = 1000; 
		weekendstartday = sP.getInt("weekendstartday", 0);
		countdownstyle = sP.getInt("style", 0);
		showDays = sP.getBoolean("showDays", true);
		showHours = sP.getBoolean("showHours", true);
		showMins = sP.getBoolean("showMins", true);
		showSecs = sP.getBoolean("showSecs", true);
		couple = sP.getString("name", "");
		// With nothing stored, the event defaults to midnight on the first day of month 1 of 2017;
		// month is a Joda month from 1 to 12.
		year = sP.getInt("year", 2017);
		month = sP.getInt("month", 1);
		day = sP.getInt("day", 1);
		hour = sP.getInt("hour", 0);
		minute = sP.getInt("minute", 0);
		monthname = sP.getString("monthname", "");
		purchase = sP.getBoolean("purchased2016", false);
				
		viewtoConvert = (RelativeLayout) findViewById(R.id.wrapper);
		viewclassic = (RelativeLayout) findViewById(R.id.relcountdown);
		viewmodern = (TableLayout) findViewById(R.id.tablecountdown);
		bgImage = (ImageView) findViewById(R.id.bgimage);
		relbg = (RelativeLayout) findViewById(R.id.relbg);
		relstyle = (RelativeLayout) findViewById(R.id.relstylecontainer);
		infobutton = (Button) findViewById(R.id.infobutton);
		settingsbutton = (Button) findViewById(R.id.settingsbutton);
		sharebutton = (Button) findViewById(R.id.share);
		qbutton = (Button) findViewById(R.id.qbutton);
		wbutton = (Button) findViewById(R.id.wbutton);
		names = (TextView) findViewById(R.id.name);
		until = (TextView) findViewById(R.id.until);
		phrase = (TextView) findViewById(R.id.phrase);
		eventdateTV = (TextView) findViewById(R.id.startdate);
		adView = (AdView) findViewById(R.id.adView);
		ldays = (TextView) findViewById(R.id.labeldays);
		lhours = (TextView) findViewById(R.id.labelhours);
		lmins = (TextView) findViewById(R.id.labelmins);
		lsecs = (TextView) findViewById(R.id.labelseconds);
		
		
		names.setText(couple);
		eventdateTV.setText(monthname + " " + day + ", " + year);
				
		// Must run before setTextColor and updateTextView, because they use the view fields it
		// assigns.
		setCDStyle();
		Misc.showAds(adView, "purchased2016", sP, null, false);
		
		// Must run before setUserTheme, which copies one of bg1 to bg13 into bg.
		setImgReferences();
		setUserTheme();
	    setTextColor();
	    
	    // Joda rejects values that don't form a real date or time, such as day 31 with month 2, by
	    // throwing.
	    eventDate = new LocalDateTime(year, month, day, hour, minute);
	    // Paints once right away, so the values don't stay empty during the thread's first sleep.
	    updateTextView(eventDate);
	    
	    // Refreshes the countdown once per sleeptime, in ms. Views may only be touched on the UI
	    // thread, hence runOnUiThread. The loop ends when the thread is interrupted: by the next
	    // call of onCreate, which starts a new one, or by onDestroy.
	    if (ticker != null) {
	    	ticker.interrupt();
	    }
	    ticker = new Thread() {
		    public void run() {
		    	try {
			    	while(!isInterrupted()) {
			            Thread.sleep(sleeptime) ;
			            runOnUiThread(new Runnable() {
			                 @Override
			                 public void run() {
			                   updateTextView(eventDate) ;
			                 } 
			            }) ;
			        }
		    	} catch (InterruptedException e) {
		    	}
		    }
	    } ;
	    ticker.start();
	    
	    sharebutton.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	Bitmap screenshot = getScreenshot(relbg);
				
				// then we define the path we want to save it to : inside the sdcard
				String extr = Environment.getExternalStorageDirectory().toString();
				// The file name is fixed, so each share overwrites the previous image in the
				// external storage root.
				File file = new File(extr, appname + ".jpg");
				
				try {
					FileOutputStream fos = new FileOutputStream(file);
					
					// then we write the image into the fos. And that is how we save our file.
					screenshot.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
					fos.close();

					// also add the image to the device's media gallery
					MediaStore.Images.Media.insertImage(getContentResolver(), screenshot, "Countdown", appname); 
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					Log.d("FILE NOT FOUND", "error " + e.getMessage());
					Toast.makeText(getApplicationContext(), "Failed to save the picture", Toast.LENGTH_LONG).show();
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}

				// now we define the intent that allow the android to recognize that we want to send a image to anywhere
				Uri uri = Uri.fromFile(file);
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);
				intent.setType("image/*");
				intent.putExtra(Intent.EXTRA_SUBJECT, "");
				intent.putExtra(Intent.EXTRA_TEXT, "Download Weekend Countdown for Android: " + Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
				intent.putExtra(Intent.EXTRA_STREAM, uri);

				startActivity(Intent.createChooser(intent, "Share Image"));
		    }
		   });
	    
	    infobutton.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v){    
		    	Intent i;
		    	i = new Intent(v.getContext(), Info.class);
		    	startActivity(i);
		    }
		});
	    
	    wbutton.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v){
		    	AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		   	    builder.setTitle("Set Wallpaper");
		   	    builder.setMessage("Do you want to set the background image as your wallpaper?");
		   	    builder.setCancelable(true);
		   	    builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
		   	       public void onClick(DialogInterface dialog, int id) {
		   	    	   // bg here is the activity field, so the wallpaper is the theme drawable
		   	    	   // chosen when Yes is tapped.
		   	    	   setWallpaper(bg);
		   	       }
		   	    });
		   	 builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
		   	       public void onClick(DialogInterface dialog, int id) {
		   	    	    dialog.cancel();
		   	       }
		   	    });

		   	    AlertDialog alert = builder.create();
		   	    alert.show();
		    }
		});
	    
	    settingsbutton.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {    
		    	Intent i;
		    	i = new Intent(v.getContext(), Settings.class);
		    	startActivity(i);
		    }
		});
	    
	    qbutton.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v){    
		    	Intent i;
		    	i = new Intent(v.getContext(), Quote.class);
		    	startActivity(i);
		    }
		});
	}

/**
 * Returns the dayofweek weekday (Joda: 1 Monday to 7 Sunday) of ldtnow's week, or of the next week
 * if that weekday has already passed, with the time of day kept. Thursday (4) with dayofweek 5
 * gives the Friday two days later; Saturday (6) gives the Friday six days later; a matching
 * weekday returns ldtnow itself.
 */
private LocalDateTime calcWEstartDay (LocalDateTime ldtnow, int dayofweek) {
	LocalDateTime weekendstartdate = ldtnow ;
	if (ldtnow.getDayOfWeek() > dayofweek) {
		weekendstartdate = weekendstartdate.plusWeeks(1);
	}
	weekendstartdate = weekendstartdate.withDayOfWeek(dayofweek);
	
	return weekendstartdate ;
}
	    
	/**
	 * For a style other than 0 or 1 neither branch runs, so the four countdown fields keep
	 * whatever they held before.
	 */
	private void setCDStyle() {
		if(countdownstyle == 0) {
			viewclassic.setVisibility(View.GONE);
			viewmodern.setVisibility(View.VISIBLE);
			days = (TextView) findViewById(R.id.tvdays);
			hours = (TextView) findViewById(R.id.tvhours);
	        minutes = (TextView) findViewById(R.id.tvmins);
	        seconds = (TextView) findViewById(R.id.tvsecs);
		} else if (countdownstyle == 1) {
			viewclassic.setVisibility(View.VISIBLE);
			viewmodern.setVisibility(View.GONE);
			days = (TextView) findViewById(R.id.days);
			hours = (TextView) findViewById(R.id.hours);
	        minutes = (TextView) findViewById(R.id.minutes);
	        seconds = (TextView) findViewById(R.id.seconds); 
		}
	}
	
	public void setImgReferences(){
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
	 * Style 0 colours only the labels and any other style only the value views; Color.parseColor
	 * throws IllegalArgumentException on a string it can't read.
	 */
	private void setTextColor() {
		String textColor = sP.getString("textColor", "#000000");		
		until.setTextColor(Color.parseColor(textColor));
		
		if(countdownstyle == 0) {
			ldays.setTextColor(Color.parseColor(textColor));
			lhours.setTextColor(Color.parseColor(textColor));
			lmins.setTextColor(Color.parseColor(textColor));
			lsecs.setTextColor(Color.parseColor(textColor));	
		} else {
			days.setTextColor(Color.parseColor(textColor));
			hours.setTextColor(Color.parseColor(textColor));
			minutes.setTextColor(Color.parseColor(textColor));
			seconds.setTextColor(Color.parseColor(textColor));
		}
	}
	
	/**
	 * Theme index n selects the background field numbered n + 1; an index matching no branch
	 * leaves bg at its previous value.
	 */
	private void setUserTheme() {
		int themeID = sP.getInt("theme", 0);
		Log.d("themeID", "theme : " + themeID);
		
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
		} else if (themeID == 14) {
			bg = bg15;
		}

		bgImage.setImageResource(bg);
		// CENTER_CROP fills the view while keeping the image's aspect ratio, cropping whatever
		// overflows.
		bgImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}
		

	private void savePreferences(String key, String value){
		 SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		 SharedPreferences.Editor editor = sharedPreferences.edit();
	     editor.putString(key, value);
	     // commit writes synchronously, so the value is stored once this returns.
	     editor.commit();
	}
	
	 private void updateTextView(LocalDateTime eventdate) {
		//Calculate diff
		LocalDateTime ldtnow = LocalDateTime.now() ;
		
		//Ensure that this activity only executes when the event date has not yet passed.
		if (ldtnow.compareTo(eventdate) == -1) {
			// Before the event, the countdown container, share button and until text show and the
			// phrase is hidden.
			relstyle.setVisibility(View.VISIBLE);
			phrase.setVisibility(View.GONE);
			until.setVisibility(View.VISIBLE);
			sharebutton.setVisibility(View.VISIBLE);
			// Only the hour, minute and second fields of period are read; whole days come from
			// Days.daysBetween, so years, months and weeks in the period never need folding into
			// days.
			Period period = new Period(ldtnow, eventdate);
			period = period.normalizedStandard() ;
					
			if (showDays) {
					days.setVisibility(View.VISIBLE);
					ldays.setVisibility(View.VISIBLE);
								
					// daysBetween counts whole days and drops the rest: 2 days 23 hours gives 2,
					// and the 23 appears in the hours field.
					Days totaldaysD = Days.daysBetween(ldtnow, eventdate);
					int totaldays = totaldaysD.getDays();
						
					if (countdownstyle == 1) {
						 if(totaldays == 1) {
							days.setText(totaldays + " day");
						 } else {
							days.setText(totaldays + " days");
						 }
					 } else {
						days.setText("" + totaldays);
					}
			} else {
				days.setVisibility(View.GONE);
				ldays.setVisibility(View.GONE);
			}
				
			if (showHours) {
				hours.setVisibility(View.VISIBLE);
				lhours.setVisibility(View.VISIBLE);
				
				// With days hidden, hours carry the whole span, so 2 days 3 hours shows as 51
				// hours.
				if (!showDays) {
					Hours totalhoursH = Hours.hoursBetween(ldtnow, eventdate);
					totalHours = totalhoursH.getHours();
				} else {
					totalHours = period.getHours();
				}
				
				// The singular label is used only for exactly 1; 0 and every other count take the
				// plural.
				if (countdownstyle == 1) {
					hours.setText(totalHours + " hours");
					if(totalHours == 1){
						hours.setText(totalHours + " hour");
					}
				} else {
					hours.setText("" + totalHours);
				}
			} else {
				hours.setVisibility(View.GONE);
				lhours.setVisibility(View.GONE);
			}
			
			if (showMins) {
				minutes.setVisibility(View.VISIBLE);
				lmins.setVisibility(View.VISIBLE);
				
				// Minutes absorb the hidden hours; they hold the full span only when days are
				// hidden too. With days shown and hours hidden, 1 day 2 hours 5 minutes gives
				// 1 day and 125 minutes.
				if (!showHours) {
					Minutes totalMinsH = Minutes.minutesBetween(ldtnow, eventdate);
					totalMins = showDays ? period.getHours() * 60 + period.getMinutes() : totalMinsH.getMinutes();
				} else {
					totalMins = period.getMinutes();
				}
				
				if (countdownstyle == 1) {
					minutes.setText(totalMins + " minutes");
					if(totalMins == 1){
						minutes.setText(totalMins + " minute");
					}			
				} else {
					minutes.setText("" + totalMins);
				}	
			} else {
				minutes.setVisibility(View.GONE);
				lmins.setVisibility(View.GONE);
			}
			
			// Seconds always come from the period, so they stay within 0 to 59 and never absorb
			// hidden minutes.
			if(showSecs) {
				seconds.setVisibility(View.VISIBLE);
				lsecs.setVisibility(View.VISIBLE);
				if (countdownstyle == 1) {
					seconds.setText(period.getSeconds() + " seconds");
					if(period.getSeconds() == 1){
						seconds.setText(period.getSeconds() + " second");
					}
				} else {
					seconds.setText("" + period.getSeconds());
				}
			} else {
				seconds.setVisibility(View.GONE);
				lsecs.setVisibility(View.GONE);
			}
				
		} else {
			// After the event, INVISIBLE keeps the container's space while the phrase shows;
			// Html.fromHtml makes the br tag break the line after the couple's name.
			relstyle.setVisibility(View.INVISIBLE);
			phrase.setText(Html.fromHtml(couple + " are married." + "<br>" + "Congratulations!"));
			phrase.setVisibility(View.VISIBLE);
			until.setVisibility(View.GONE);
			sharebutton.setVisibility(View.GONE);
			names.setVisibility(View.GONE);
		}
	 }
	 
	 /**
	     * getScreenShot()
	     * Purpose: Grab a screen shot of the application for backgrounds, etc..
	     *
	     * @param view
	     *            View of the layout which will be a screenshot
	     *
	     * return bitmap - of the screenshot made
	     *
	     */
	    private Bitmap getScreenshot(View view) {
	        // With the drawing cache on, getDrawingCache returns a bitmap of what the view
	        // currently draws.
	        view.setDrawingCacheEnabled(true) ;
	        
	        if (adView != null) {
	            // Without a purchase the ad is hidden for the capture and shown again after it.
	            if (!purchase) {
	                adView.setVisibility(View.GONE);
	            }
	        }

	        // createBitmap makes a new bitmap from the cache, so the result outlives later cache
	        // changes.
	        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());

	        if (adView != null) {
	            if (!purchase) {
	                adView.setVisibility(View.VISIBLE);
	            }
	        }
	                
	        return bitmap ;
	    }
	 
	 private void setWallpaper(int bg) {
		 try {
             WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
             BitmapFactory.Options options = new BitmapFactory.Options();
             options.inScaled = false;
             DisplayMetrics metrics = new DisplayMetrics();
             getWindowManager().getDefaultDisplay().getMetrics(metrics);
            
             // The display size in pixels is passed to suggestDesiredDimensions, asking for a
             // wallpaper as large as the screen.
             int height = metrics.heightPixels;
             int width = metrics.widthPixels;
					            
			// setResource decodes the drawable resource and installs it as the system wallpaper,
			// and may throw IOException.
			wallpaperManager.setResource(bg);
             wallpaperManager.suggestDesiredDimensions(width, height);
			 
			 Toast.makeText(getApplicationContext(), "Wallpaper set", Toast.LENGTH_LONG).show();
				
		 } catch (IOException e) {
			 // A failure is logged and reported with a toast; the current wallpaper is left as it
			 // was.
			 Log.e("ERROR", "failed to set wallpaper");
			 Toast.makeText(getApplicationContext(), "Failed to set wallpaper", Toast.LENGTH_LONG).show();
		 }
	 }
	 
	 public int getScreenWidth() {
   		  // Pixel width of the default display at the current orientation.
   		  DisplayMetrics displaymetrics = new DisplayMetrics();
   		  getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
   		  int screenWidth = displaymetrics.widthPixels;
   		  return screenWidth;
   	  }
     
	  public int getScreenHeight() {
   		  // Pixel height of the default display at the current orientation.
   		  DisplayMetrics displaymetrics = new DisplayMetrics();
   		  getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
   		  int screenHeight = displaymetrics.heightPixels;
   		  return screenHeight;
	  } 
	  
	@Override
	protected void onResume() {
		super.onResume();
		// Calling onCreate on every resume rebuilds the whole screen, so changes made in Settings
		// are picked up. Each call also replaces the ticker thread and sets the listeners again.
		onCreate(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Interrupting wakes the ticker from Thread.sleep with InterruptedException, which is
		// caught, so its run method returns and no more refreshes are posted.
		ticker.interrupt();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}
}
