/*
 * Builds the camera app's settings screen from a preference XML resource, then attaches behaviour
 * to each entry. For each list preference, the summary is filled in from the value already stored
 * in the default shared preferences, and a change listener updates it and logs the choice through
 * EventTracker. The picture-resolution lists are filled by briefly opening each camera with the
 * old Camera API, sorting its picture sizes into 16:9, 4:3 and 1:1 groups and picking a few sizes
 * from each. The face-detection result from those camera reads decides, at the end of onCreate,
 * whether the face-detection switch stays. The version, feedback, rate, share and privacy-policy
 * actions share one timestamp that ignores repeat taps within a second.
 */
package com.camera.function.main.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.camera.function.main.glessential.AspectRatioUtils;
import com.camera.function.main.service.NotificationService;
import com.camera.function.main.util.EventTracker;
import com.camera.function.main.util.ScreenMetrics;
import com.elrobex.camera.R;
import com.image.singleselector.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A PreferenceFragment whose setup runs entirely in onCreate, with static helpers for the store
 * link and the resolution labels that other classes can call.
 */
public final class CameraSettingsFragment extends PreferenceFragment {
	/**
	 * Read from the fragment arguments; when true, both resolution lists are disabled and their
	 * summaries show a fixed collage-mode message instead of a size.
	 */
	private boolean collageMode;
	/**
	 * Kept as fields because loadResolutionOptions fills them in after onCreate has looked them
	 * up; the same holds for the three fields below.
	 */
	private ListPreference rearResolutionPref;
	private ListPreference frontResolutionPref;
	private ListPreference rearVideoSizePref;
	private ListPreference frontVideoSizePref;
	/**
	 * Set by each loadResolutionOptions call that opens its camera, so the last successful call
	 * wins; it stays false if neither camera opens, and that removes the face-detection switch.
	 */
	private boolean hasFaceDetection;
	
	/**
	 * Time of the last accepted tap on any action item; it starts at 0, so the first tap always
	 * passes the one-second check.
	 */
	private long lastActionTime;

	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // getArguments() must return a bundle, so the fragment has to be created with arguments; a
	    // missing key means not in collage mode.
	    collageMode = getArguments().getBoolean("isCollageMode", false);
	    int smallScreenLayout = this.getActivity().getResources().getConfiguration().screenLayout;
		// Masks out the size bits of screenLayout; LARGE and XLARGE both compare at least as high
		// as SCREENLAYOUT_SIZE_LARGE.
		boolean largeScreen = (smallScreenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    	if (Build.VERSION.SDK_INT < 21 || largeScreen) {
    		addPreferencesFromResource(R.xml.preferences);
    	} else {
    		addPreferencesFromResource(R.xml.preferences);
    	}
    	
		final ListPreference longPressPref = (ListPreference) findPreference("preference_long_press");
		// Null means nothing has been stored yet, and the summary then stays as the XML declares
		// it; a stored value that matches no known key also leaves it unchanged.
		String long_press = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("preference_long_press", null);
		if (long_press != null) {
			if (long_press.equals("long_press_record_video")) {
				longPressPref.setSummary(getResources().getString(R.string.preference_long_press_record_video));
			} else if (long_press.equals("long_press_take_pictures")) {
				longPressPref.setSummary(getResources().getString(R.string.preference_long_press_take_pictures));
			}
		}
		// Returning true lets the new value be persisted; the summary and the logged label are
		// picked from the same value, so they always agree.
		longPressPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				String value = newValue.toString();
				if (value != null) {
					if (value.equals("long_press_record_video")) {
						preference.setSummary(getResources().getString(R.string.preference_long_press_record_video));
						EventTracker.logEvent(getActivity(), "set_click_long_press", "Record video");
					} else if (value.equals("long_press_take_pictures")) {
						preference.setSummary(getResources().getString(R.string.preference_long_press_take_pictures));
						EventTracker.logEvent(getActivity(), "set_click_long_press", "Take pictures");
					}
				}
				return true;
			}
		});	
		

		
		// Same pattern as the long-press entry: the summary is shown from the stored key now, and
		// the listener updates it on each change.
		final ListPreference defaultCameraPref = (ListPreference) findPreference("preference_default_camera");
		String default_camera = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("preference_default_camera", null);
		if (default_camera != null) {
			if (default_camera.equals("default_rear_camera")) {
				defaultCameraPref.setSummary(getResources().getString(R.string.preference_rear_camera));
			} else if (default_camera.equals("default_front_camera")) {
				defaultCameraPref.setSummary(getResources().getString(R.string.preference_front_camera));
			}
		}
		defaultCameraPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				String value = newValue.toString();
				if (value != null) {
					if (value.equals("default_rear_camera")) {
						preference.setSummary(getResources().getString(R.string.preference_rear_camera));
						EventTracker.logEvent(getActivity(), "set_click_defaultcam_para", "Rear camera");
					} else if (value.equals("default_front_camera")) {
						preference.setSummary(getResources().getString(R.string.preference_front_camera));
						EventTracker.logEvent(getActivity(), "set_click_defaultcam_para", "Front camera");
					}
				}
				return true;
			}
		});
		
		defaultCameraPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				getActivity();
				return true;
			}
		});
		
		// Three of the five date formats show a literal pattern as their summary, while the
		// default and none choices use localized strings.
		final ListPreference dateFormatPref = (ListPreference) findPreference("preference_stamp_dateformat");
		String stamp_dateformat = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("preference_stamp_dateformat" , null);
		if (stamp_dateformat != null) {
			if (stamp_dateformat.equals("preference_stamp_dateformat_default")) {
				dateFormatPref.setSummary(getResources().getString(R.string.preference_default));
			} else if (stamp_dateformat.equals("preference_stamp_dateformat_yyyymmdd")) {
				dateFormatPref.setSummary("yyyy/mm/dd");
			} else if (stamp_dateformat.equals("preference_stamp_dateformat_ddmmyyyy")) {
				dateFormatPref.setSummary("dd/mm/yyyy");
			} else if (stamp_dateformat.equals("preference_stamp_dateformat_mmddyyyy")) {
				dateFormatPref.setSummary("mm/dd/yyyy");
			} else if (stamp_dateformat.equals("preference_stamp_dateformat_none")) {
				dateFormatPref.setSummary(getResources().getString(R.string.preference_none));
			}
		}
		dateFormatPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				String value = newValue.toString();
				if (value != null) {
					if (value.equals("preference_stamp_dateformat_default")) {
						preference.setSummary(getResources().getString(R.string.preference_default));
						EventTracker.logEvent(getActivity(), "set_click_datestamp_para", "Default");
					} else if (value.equals("preference_stamp_dateformat_yyyymmdd")) {
						preference.setSummary("yyyy/mm/dd");
						EventTracker.logEvent(getActivity(), "set_click_datestamp_para", "yyyy/mm/dd");
					} else if (value.equals("preference_stamp_dateformat_ddmmyyyy")) {
						preference.setSummary("dd/mm/yyyy");
						EventTracker.logEvent(getActivity(), "set_click_datestamp_para", "dd/mm/yyyy");
					} else if (value.equals("preference_stamp_dateformat_mmddyyyy")) {
						preference.setSummary("mm/dd/yyyy");
						EventTracker.logEvent(getActivity(), "set_click_datestamp_para", "mm/dd/yyyy");
					} else if (value.equals("preference_stamp_dateformat_none")) {
						preference.setSummary(getResources().getString(R.string.preference_none));
						EventTracker.logEvent(getActivity(), "set_click_datestamp_para", "None");
					}
				}
				return true;
			}
		});
		
		dateFormatPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				getActivity();
				return true;
			}
		});

		
		// The four stored time-format keys map to localized summaries; any other key leaves the
		// current summary.
		final ListPreference timeFormatPref = (ListPreference) findPreference("preference_stamp_timeformat");
		String stamp_timeformat = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("preference_stamp_timeformat", null);
		if (stamp_timeformat != null) {
			if (stamp_timeformat.equals("preference_stamp_timeformat_default")) {
				timeFormatPref.setSummary(getResources().getString(R.string.preference_default));
			} else if (stamp_timeformat.equals("preference_stamp_timeformat_12hour")) {
				timeFormatPref.setSummary(getResources().getString(R.string.preference_12_hour));
			} else if (stamp_timeformat.equals("preference_stamp_timeformat_24hour")) {
				timeFormatPref.setSummary(getResources().getString(R.string.preference_24_hour));
			} else if (stamp_timeformat.equals("preference_stamp_timeformat_none")) {
				timeFormatPref.setSummary(getResources().getString(R.string.preference_none));
			}
		}
		timeFormatPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				String value = newValue.toString();
				if (value != null) {
					if (value.equals("preference_stamp_timeformat_default")) {
						preference.setSummary(getResources().getString(R.string.preference_default));
						EventTracker.logEvent(getActivity(), "set_click_timestamp_para", "Default");
					} else if (value.equals("preference_stamp_timeformat_12hour")) {
						preference.setSummary(getResources().getString(R.string.preference_12_hour));
						EventTracker.logEvent(getActivity(), "set_click_timestamp_para", "12 hour");
					} else if (value.equals("preference_stamp_timeformat_24hour")) {
						preference.setSummary(getResources().getString(R.string.preference_24_hour));
						EventTracker.logEvent(getActivity(), "set_click_timestamp_para", "24 hour");
					} else if (value.equals("preference_stamp_timeformat_none")) {
						preference.setSummary(getResources().getString(R.string.preference_none));
						EventTracker.logEvent(getActivity(), "set_click_timestamp_para", "None");
					}
				}
				return true;
			}
		});
		
		timeFormatPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				getActivity();
				return true;
			}
		});

		
		// Maps the volume-key action to its summary; the same four keys are handled both at
		// startup and in the change listener.
		final ListPreference volumeKeyPref = (ListPreference) findPreference("preference_volume");
		String volume = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("preference_volume", null);
		if (volume != null) {
			if (volume.equals("volume_take_pictures")) {
				volumeKeyPref.setSummary(getResources().getString(R.string.preference_take_pictures));
			} else if (volume.equals("volume_record_video")) {
				volumeKeyPref.setSummary(getResources().getString(R.string.preference_record_video));
			} else if (volume.equals("volume_zoom")) {
				volumeKeyPref.setSummary(getResources().getString(R.string.preference_zoom));
			} else if (volume.equals("volume_system_volume")) {
				volumeKeyPref.setSummary(getResources().getString(R.string.preference_system_volum));
			}
		}
		volumeKeyPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				String value = newValue.toString();
				if (value != null) {
					if (value.equals("volume_take_pictures")) {
						preference.setSummary(getResources().getString(R.string.preference_take_pictures));
						EventTracker.logEvent(getActivity(), "set_click_volumekey_para", "Take pictures");
					} else if (value.equals("volume_record_video")) {
						preference.setSummary(getResources().getString(R.string.preference_record_video));
						EventTracker.logEvent(getActivity(), "set_click_volumekey_para", "Record video");
					} else if (value.equals("volume_zoom")) {
						preference.setSummary(getResources().getString(R.string.preference_zoom));
						EventTracker.logEvent(getActivity(), "set_click_volumekey_para", "Zoom");
					} else if (value.equals("volume_system_volume")) {
						preference.setSummary(getResources().getString(R.string.preference_system_volum));
						EventTracker.logEvent(getActivity(), "set_click_volumekey_para", "System volume");
					}
				}
				return true;
			}
		});
		
		volumeKeyPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				getActivity();
				return true;
			}
		});

		
		// The 3x3 grid summary is a literal, while none and square are localized strings.
		final ListPreference gridPref = (ListPreference) findPreference("preference_grid");
		String grid = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("preference_grid", null);
		if (grid != null) {
			if (grid.equals("preference_grid_none")) {
				gridPref.setSummary(getResources().getString(R.string.preference_none));
			} else if (grid.equals("preference_grid_3x3")) {
				gridPref.setSummary("3x3");
			} else if (grid.equals("preference_grid_square")) {
				gridPref.setSummary(getResources().getString(R.string.preference_square));
			}
		}
		gridPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				String value = newValue.toString();
				if (value != null) {
					if (value.equals("preference_grid_none")) {
						preference.setSummary(getResources().getString(R.string.preference_none));
						EventTracker.logEvent(getActivity(), "set_click_grid_para", "None");
					} else if (value.equals("preference_grid_3x3")) {
						preference.setSummary("3x3");
						EventTracker.logEvent(getActivity(), "set_click_grid_para", "3x3");
					} else if (value.equals("preference_grid_square")) {
						preference.setSummary(getResources().getString(R.string.preference_square));
						EventTracker.logEvent(getActivity(), "set_click_grid_para", "Square");
					}
				}
				return true;
			}
		});	
		
		gridPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				getActivity();
				return true;
			}
		});
		
		// The stored timer value is shown as-is followed by the unit string, so a stored "3"
		// becomes "3" plus that unit; the analytics label instead appends a literal "S", as in
		// "3S".
		final ListPreference timerPref = (ListPreference) findPreference("preference_timer");
		String timer = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("preference_timer", null);
		if (timer != null) {
			// No key check is made here, so any stored value, even an unexpected one, is shown
			// with the unit.
			timerPref.setSummary(timer + getResources().getString(R.string.preference_unit_s));
		}
		timerPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				String value = newValue.toString();
				if (value != null) {
					preference.setSummary(value + getResources().getString(R.string.preference_unit_s));
					EventTracker.logEvent(getActivity(), "set_click_timer_para" , value + "S");
				}
				return true;
			}
		});	
		
		timerPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				getActivity();
				return true;
			}
		});
		
		// The summary becomes "v" + versionName + "(" + versionCode + ")", for example "v1.2(5)"
		// for versionName "1.2" and versionCode 5; if the package lookup throws, the summary stays
		// as the XML sets it.
		Preference aboutPref = findPreference("preference_version");
	    try {
	    	PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
	    	String aboutTitle = "v" + pInfo.versionName + "(" + pInfo.versionCode + ")";
	    	aboutPref.setSummary(aboutTitle);
	    } catch (PackageManager.NameNotFoundException e) {
	    	e.printStackTrace();
	    }
		// Opens the app's store page; returning false leaves the click to the default preference
		// handling.
		aboutPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				 // Debounce: with lastActionTime at 10,000 ms, a tap at 10,600 ms is dropped
				 // because 600 is at most 1000, and since a dropped tap does not update the time,
				 // a tap at 11,001 ms is accepted.
				 if (System.currentTimeMillis() - lastActionTime <= 1000L) {
				 } else {
					 openPlayStoreListing(getActivity(), getActivity().getPackageName());
					 lastActionTime = System.currentTimeMillis();
				 }
				return false;
			}
		});
		
		// Sends a broadcast with the action "send_email" from the application context; this
		// fragment does nothing else for feedback.
		Preference feedbackPref = findPreference("preference_feedback");
		feedbackPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				 if (System.currentTimeMillis() - lastActionTime <= 1000L) {
				 } else {
					// Only accepted taps reach this line, so one tap yields one broadcast.
					CameraApplication.getAppContext().sendBroadcast(new Intent("send_email"));
					lastActionTime = System.currentTimeMillis();
				 }
				return false;
			}
		});	

		
		// Builds and shows a custom rating dialog with close, later and rate controls, under the
		// same one-second debounce.
		Preference rate = findPreference("preference_rate");
		rate.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				 if (System.currentTimeMillis() - lastActionTime <= 1000L) {
				 } else {
					 // The view is inflated fresh on each accepted tap, so every tap gets a new
					 // dialog and new listeners.
					 View mView=View.inflate(getActivity(), R.layout.rate_dialog, null);
					 final ImageView close = (ImageView) mView.findViewById(R.id.close);
					 final TextView content = (TextView) mView.findViewById(R.id.content);
					 final Button rate = (Button) mView.findViewById(R.id.rate);
					 final TextView later = (TextView) mView.findViewById(R.id.later);
					 // Loads the font from the app's assets; only the content text gets it.
					 content.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf"));
					 final Dialog mRate = new Dialog(getActivity());
					 mRate.setContentView(mView);
					 // A transparent window background lets the inflated layout supply the
					 // dialog's visible shape.
					 mRate.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
					 // Looks up the platform title divider by resource name; getIdentifier returns
					 // 0 when the name is unknown, and the null check then skips the recolouring.
					 View v1 = mRate.findViewById(getResources().getIdentifier("android:id/titleDivider", null, null));
					 if(v1 != null)
					 {
						v1.setBackgroundColor(Color.TRANSPARENT);
					 }
					 // Close and later both just dismiss; only the rate button opens the store
					 // before dismissing.
					 close.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							mRate.dismiss();
						 }
					 });
					 later.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							mRate.dismiss();
						 }
					 });
					 rate.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							openPlayStoreListing(getActivity(),getActivity().getPackageName());
							mRate.dismiss();
						 }
					 });
					 // The window attributes are read only after show(), then changed and written
					 // back below, so the width and position replace what the window had when it
					 // first appeared.
					 mRate.show();
					 WindowManager.LayoutParams params = mRate.getWindow().getAttributes();
					 // Fixes the dialog width at 306 dp converted to pixels and lets the height
					 // follow the content.
					 params.width = Math.round(DensityUtil.dpToPx(getActivity(), 306));
					 params.height = WindowManager.LayoutParams.WRAP_CONTENT;
					 params.gravity=Gravity.CENTER_VERTICAL;
		   	    	 // Screens with an aspect ratio above 1.8 raise the dialog by 20 dp; others
		   	    	 // raise it by 45 dp, because a negative y moves it up from the vertical
		   	    	 // centre.
		   	    	 if(CameraPreviewActivity.screenAspectRatio>1.8){
						 params.y= -Math.round(DensityUtil.dpToPx(getActivity(), 20));
		   		     }else{
						 params.y= -Math.round(DensityUtil.dpToPx(getActivity(), 45));
		   		     }
					 // Back can dismiss the dialog, but a tap outside it cannot.
					 mRate.setCancelable(true);
					 mRate.setCanceledOnTouchOutside(false);
					 mRate.getWindow().setAttributes(params);
					 lastActionTime = System.currentTimeMillis();
				 }
				return false;
			}
		});	
		
		// Opens a chooser for a plain-text share carrying the subject and message strings.
		Preference share = findPreference("preference_share");
		share.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				 if (System.currentTimeMillis() - lastActionTime <= 1000L) {
				 } else {
				try {
	                Intent intent = new Intent(Intent.ACTION_SEND);
	                intent.setType("text/plain");
	                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.preference_share_subject));
	                intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.preference_share_message));
	                // Any exception from building or starting the chooser is printed and dropped,
	                // and the debounce time is still updated afterwards.
	                startActivity(Intent.createChooser(intent, getResources().getString(R.string.preference_share)));
	            } catch (Exception e) {
	                e.printStackTrace();
	                
	            }
	            lastActionTime = System.currentTimeMillis();
				 }
				return false;
			}
		});	
		
		Preference faceDectionPref = findPreference("preference_face_detection");
		faceDectionPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if ((Boolean) newValue) {
					getActivity();
				} else {
					getActivity();
				}
				return true;
			}
		});	
		
		// The switch's checked state is copied from the stored boolean, with false when the key is
		// absent.
		SwitchPreference reviewPicturesPref = (SwitchPreference) findPreference("preference_review_pictures");
		SharedPreferences review = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getAppContext());
		if (review.getBoolean("preference_review_pictures", false) == true) {
			reviewPicturesPref.setChecked(true);
		} else {
			reviewPicturesPref.setChecked(false);
		}
		reviewPicturesPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {	
				if ((Boolean) newValue) {
					getActivity();
				} else {
					getActivity();
				}
				return true;
			}
		});	
		
		
		Preference frontCameraMirrorPref = findPreference("preference_f_camera_mirror");
		frontCameraMirrorPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if ((Boolean) newValue) {
					getActivity();
				} else {
					getActivity();
				}
				return true;
			}
		});
		
		Preference shutterSoundPref = findPreference("preference_shutter_sound");
		shutterSoundPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if ((Boolean) newValue) {
					getActivity();
				} else {
					getActivity();
				}
				return true;
			}
		});
		
		Preference floatingCameraButtonPref = findPreference("preference_floating_camera_button");
		floatingCameraButtonPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if ((Boolean) newValue) {
					getActivity();
				} else {
					getActivity();
				}
				return true;
			}
		});
		
		Preference photoWatermarkPref = findPreference("preference_photo_watermark");
		photoWatermarkPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if ((Boolean) newValue) {
					getActivity();
				} else {
					getActivity();
				}
				return true;
			}
		});
		
		Preference sleepModePreference = findPreference("preference_sleep_mode");
		sleepModePreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
			
				if ((Boolean) newValue) {
					getActivity();
				} else {
					getActivity();
				}
				return true;
			}
		});
		
		// The switch mirrors the stored push flag, and its change listener starts or stops
		// NotificationService to match.
		SwitchPreference notificationPushPref = (SwitchPreference) findPreference("preference_notification_push");
		SharedPreferences push = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getAppContext());
		if (push.getBoolean("preference_notification_push", false) == true) {
			notificationPushPref.setChecked(true);
		} else {
			notificationPushPref.setChecked(false);
		}
		// Returning true persists the new flag after NotificationService has been enabled or
		// disabled.
		notificationPushPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if ((Boolean) newValue) {
					NotificationService.enable(CameraApplication.getAppContext());
					CameraApplication.getAppContext();
				} else {
					NotificationService.disable(CameraApplication.getAppContext());
					CameraApplication.getAppContext();
				}
				return true;
			}
		});	
		
		
		// Shows the privacy-policy text in a plain alert whose OK button has no listener and so
		// only closes it.
		final Preference privacyPolicy = findPreference("preference_privacy_policy");
		privacyPolicy.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				if (System.currentTimeMillis() - lastActionTime <= 1000L) {

				} else {
					if (privacyPolicy.getKey().equals("preference_privacy_policy")) {
						// The dialog is built from the activity's resources, so the title and
						// message follow the current locale.
						AlertDialog.Builder builderPP = new AlertDialog.Builder(getActivity());
						builderPP.setTitle(getActivity().getResources().getString(R.string.preference_privacy_policy));
						builderPP.setMessage(getActivity().getResources().getString(R.string.privacy_policy));
						builderPP.setPositiveButton(android.R.string.ok, null);
						builderPP.show();
						lastActionTime = System.currentTimeMillis();
					}
				}
				return false;
			}
		});
		
        // These four keys must exist in the XML, because the lists are cast and used below without
        // null checks.
        rearResolutionPref = (ListPreference) findPreference("rear_camera_resolution");
        frontResolutionPref = (ListPreference) findPreference("front_camera_resolution");
        rearVideoSizePref = (ListPreference) findPreference("rear_camera_video_size");
        frontVideoSizePref = (ListPreference) findPreference("front_camera_video_size");

        // Placeholder choices of "1" to "3" with a default of "1"; loadResolutionOptions replaces
        // them for a camera only if that camera opens and yields candidate sizes, so otherwise the
        // placeholders remain.
        String [] entries = {"1", "2", "3"};
        String [] entryValues = entries;
        rearResolutionPref.setEntries(entries);
        rearResolutionPref.setEntryValues(entryValues);
        rearResolutionPref.setDefaultValue("1");
        frontResolutionPref.setEntries(entries);
        frontResolutionPref.setEntryValues(entryValues);
        frontResolutionPref.setDefaultValue("1");
        rearVideoSizePref.setEntries(entries);
        rearVideoSizePref.setEntryValues(entryValues);
        rearVideoSizePref.setDefaultValue("1");
        frontVideoSizePref.setEntries(entries);
        frontVideoSizePref.setEntryValues(entryValues);
        frontVideoSizePref.setDefaultValue("1");
        
        // The front camera (id 1) is read before the rear camera (id 0), so the rear camera's
        // face-detection result is the one kept when both open.
        loadResolutionOptions(1);
        loadResolutionOptions(0);
        
        // The video-size lists take their real entries from array resources, replacing the
        // placeholders set above.
        rearVideoSizePref.setEntries(R.array.preference_video_size_entries);
        rearVideoSizePref.setEntryValues(R.array.preference_video_size_values);
        // Until the user picks a size, which sets change_rear_video_size, the default depends on
        // device memory; setValue also writes that default to the stored preferences.
        if (PreferenceManager.getDefaultSharedPreferences(CameraApplication.getAppContext()).getBoolean("change_rear_video_size", false) == false) {
        	// Memory tiers: up to 1024 MB gives VGA, 1025 to 2048 MB gives HD, and anything larger
        	// gives FHD; for example 1536 MB falls into the HD tier.
        	if (CameraApplication.getTotalMemoryMb() <= 1024) {
	        	rearVideoSizePref.setValue(getResources().getString(R.string.preference_default_camera_video_size));
	        	rearVideoSizePref.setSummary("VGA 640x480");
			} else if (CameraApplication.getTotalMemoryMb() > 1024 && CameraApplication.getTotalMemoryMb() <= 2048) {
				rearVideoSizePref.setValue(getResources().getString(R.string.preference_default_front_camera_video_size));
				rearVideoSizePref.setSummary("HD 1280x720");
			} else {
				rearVideoSizePref.setValue(getResources().getString(R.string.preference_default_rear_camera_video_size));
				rearVideoSizePref.setSummary("FHD 1920x1080");
			}
        } else {
        	// Once the user has chosen, the summary is rebuilt from the stored key; an unknown or
        	// absent key keeps the XML summary.
        	String rear_video_size = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("rear_camera_video_size", null);
	        if (rear_video_size != null) {
	        	if (rear_video_size.equals("video_size_fhd")) {
	        		rearVideoSizePref.setSummary("FHD 1920x1080");
	        	} else if (rear_video_size.equals("video_size_1_1")) {
	        		rearVideoSizePref.setSummary("1:1 1440x1440");
	        	} else if (rear_video_size.equals("video_size_hd")) {
	        		rearVideoSizePref.setSummary("HD 1280x720");
	        	} else if (rear_video_size.equals("video_size_vga")) {
	        		rearVideoSizePref.setSummary("VGA 640x480");
	        	}
			}
		}
		// The flag is written before the summary update, so the next time the screen opens it
		// keeps the user's value instead of the memory-based default.
		rearVideoSizePref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("change_rear_video_size", true).apply();
				String value = newValue.toString();
				if (value != null) {
					if (value.equals("video_size_fhd")) {
						preference.setSummary("FHD 1920x1080");
						EventTracker.logEvent(getActivity(), "set_click_rearvideosize_para", "video_size_fhd");
					} else if (value.equals("video_size_1_1")) {
						preference.setSummary("1:1 1440x1440");
						EventTracker.logEvent(getActivity(), "set_click_rearvideosize_para", "video_size_1:1");
					} else if (value.equals("video_size_hd")) {
						preference.setSummary("HD 1280x720");
						EventTracker.logEvent(getActivity(), "set_click_rearvideosize_para", "video_size_hd");
					} else if (value.equals("video_size_vga")) {
						preference.setSummary("VGA 640x480");
						EventTracker.logEvent(getActivity(), "set_click_rearvideosize_para", "video_size_vga");
					}
				}
				return true;
			}
		});
		
		// The front lists use only two memory tiers: up to 1024 MB gives VGA, and anything above
		// gives HD.
		frontVideoSizePref.setEntries(R.array.preference_video_size_entries);
		frontVideoSizePref.setEntryValues(R.array.preference_video_size_values);
		if (PreferenceManager.getDefaultSharedPreferences(CameraApplication.getAppContext()).getBoolean("change_front_video_size", false) == false) {
        	if (CameraApplication.getTotalMemoryMb() <= 1024) {
	        	frontVideoSizePref.setValue(getResources().getString(R.string.preference_default_camera_video_size));
	        	frontVideoSizePref.setSummary("VGA 640x480");
			} else {
				frontVideoSizePref.setValue(getResources().getString(R.string.preference_default_front_camera_video_size));
	        	frontVideoSizePref.setSummary("HD 1280x720");
			}
        } else {
        	// Uses the same four video-size keys as the rear list.
        	String front_video_size = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("front_camera_video_size", null);
        	if (front_video_size != null) {
        		if (front_video_size.equals("video_size_fhd")) {
        			frontVideoSizePref.setSummary("FHD 1920x1080");
        		} else if (front_video_size.equals("video_size_1_1")) {
        			frontVideoSizePref.setSummary("1:1 1440x1440");
        		} else if (front_video_size.equals("video_size_hd")) {
        			frontVideoSizePref.setSummary("HD 1280x720");
        		} else if (front_video_size.equals("video_size_vga")) {
        			frontVideoSizePref.setSummary("VGA 640x480");
        		}
			}
		}
		// Sets change_front_video_size on any change, even one to a value the summary mapping
		// below does not know.
		frontVideoSizePref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("change_front_video_size", true).apply();
        		String value = newValue.toString();
        		if (value != null) {
        			if (value.equals("video_size_fhd")) {
        				preference.setSummary("FHD 1920x1080");
        				EventTracker.logEvent(getActivity(), "set_click_frontvideosize_para", "video_size_fhd");
        			} else if (value.equals("video_size_1_1")) {
        				preference.setSummary("1:1 1440x1440");
        				EventTracker.logEvent(getActivity(), "set_click_frontvideosize_para", "video_size_1:1");
        			} else if (value.equals("video_size_hd")) {
        				preference.setSummary("HD 1280x720");
        				EventTracker.logEvent(getActivity(), "set_click_frontvideosize_para", "video_size_hd");
        			} else if (value.equals("video_size_vga")) {
        				preference.setSummary("VGA 640x480");
        				EventTracker.logEvent(getActivity(), "set_click_frontvideosize_para", "video_size_vga");
        			}
        		}
        		return true;
        	}
        });
		
		// In collage mode both resolution lists are greyed out; their summaries were already set
		// to the collage message by loadResolutionOptions.
		if (collageMode) {
			rearResolutionPref.setEnabled(false);
			frontResolutionPref.setEnabled(false);
		} else {
			rearResolutionPref.setEnabled(true);
			frontResolutionPref.setEnabled(true);
		}
		rearResolutionPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				getActivity();
				return true;
			}
		});
		frontResolutionPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				getActivity();
				return true;
			}
		});
		
		// Shows the folder chooser as a dialog fragment tagged "FOLDER_FRAGMENT"; the new path is
		// saved when that dialog is dismissed.
		Preference location = findPreference("preference_save_location");
		location.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				
				getActivity();
			    DialogFragment fragment = new SaveLocationDialog();
			    fragment.show(getFragmentManager(), "FOLDER_FRAGMENT");
				return true;
			}
		});

		// Asks for confirmation before wiping settings; choosing no just closes the alert.
		final Preference reset = findPreference("preference_reset");
		reset.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference arg0) {
				if (reset.getKey().equals("preference_reset")) {
					new AlertDialog.Builder(getActivity())
							.setTitle(R.string.preference_reset)
							.setMessage(R.string.preference_reset_question)
							.setPositiveButton(R.string.answer_yes, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											getActivity();
											// clear() removes every key in the default shared
											// preferences, including the change_*_video_size
											// flags, so the memory-based video defaults apply
											// again next time.
											SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
											editor.clear();
											// apply() writes asynchronously, so the clear may not
											// have reached disk by the time the broadcast and
											// finish() below run.
											editor.apply();
											// Push notifications are stopped explicitly, because
											// clearing the stored flag alone does not stop the
											// service.
											NotificationService.disable(CameraApplication.getAppContext());
											// Broadcasts "restart_main_activity" and then closes
											// the host activity.
											getActivity().sendBroadcast(new Intent("restart_main_activity"));
											getActivity().finish();
										}
									}
							)
							.setNegativeButton(R.string.answer_no, null)
							.show();
				}
				return false;
			}
		});
		

		// Must run after both loadResolutionOptions calls, since they set hasFaceDetection; when
		// it is false the switch is removed from the "preference_common" category.
		if (!hasFaceDetection) {
	    	PreferenceCategory test = (PreferenceCategory) findPreference("preference_common");
			Preference preference = findPreference("preference_face_detection");
			
			test.removePreference(preference);
		}
	}

	/**
	 * Fills one camera's resolution list: id 0 is treated as the rear camera and any other id as
	 * the front camera; if the camera cannot be opened or has no usable sizes, the list is left as
	 * it was.
	 */
	@SuppressWarnings("deprecation")
	private void loadResolutionOptions(int cameraId) {
		Camera camera = null;
		try {
			// Camera.open throws a RuntimeException when the camera is missing or busy; either
			// that or a null return ends the method with no changes.
			camera = Camera.open(cameraId);

			if (camera == null)
			{
				return;
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> imp_pictureSize = parameters.getSupportedPictureSizes();
		// Overwrites the field on every successful open, so the result reflects only the last
		// camera read.
		hasFaceDetection = parameters.getMaxNumDetectedFaces() > 0;
		
		// The camera is released as soon as its parameters are copied, before any screen or
		// preference work, so it is held only briefly.
		camera.release();
		camera = null;
		
		int screen_height = ScreenMetrics.getScreenHeight(getActivity());
		int screen_width = ScreenMetrics.getScreenWidth(getActivity());
		// A double ratio of the screen dimensions from ScreenMetrics; for example 1080 and 2160
		// give 0.5.
		double targetRatio = (double)screen_width / screen_height;

		// Fall back to 16:9, then 4:3, when no picture size matches the screen ratio.
	    if (!hasSizeNearRatio(imp_pictureSize, targetRatio)) {
	    	// The float 16/9 widens to about 1.7778 when stored in the double targetRatio.
	    	if (hasSizeNearRatio(imp_pictureSize, 16.0f/9.0f)) {
	    		targetRatio = 16.0f/9.0f;
	    	} else {
	    		targetRatio = 4.0f/3.0f;
	    	}
	    }
		
		// The default shared preferences, read below for the stored resolution of this camera.
		SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(getActivity());
        if (cameraId == 0) {
        	List<Camera.Size> sizes = getCandidateSizes(imp_pictureSize);
            // getCandidateSizes returns null for a null or empty size list and an empty list when
            // no size fits any group; both leave the rear list untouched.
            if(sizes == null || sizes.size() == 0) {
                return;
            }
            // Two parallel lists: visible labels from formatResolutionLabel, and values of the
            // form "width height", for example "4000 3000".
            List<String> resolution_new = new ArrayList<String>();
            List<String> resolution_values = new ArrayList<String>();
            for (int i = 0; i < sizes.size(); i++) {
            	Camera.Size size = sizes.get(i);
            	String resolution = formatResolutionLabel(size.width, size.height);
            	resolution_new.add(resolution);
            	resolution_values.add(size.width + " " + size.height);
            }
            // Copies both lists into the CharSequence arrays ListPreference expects; the two
            // arrays have the same length because each size adds one label and one value.
            CharSequence[] entries = new CharSequence[resolution_new.size()];
            CharSequence[] entryValues = new CharSequence[resolution_values.size()];
            for(int i = 0; i < resolution_new.size(); i++) {
                entries[i] = resolution_new.get(i);
            }
            for(int i = 0; i < resolution_values.size(); i++) {
                entryValues[i] = resolution_values.get(i);
            }
            rearResolutionPref.setEntries(entries);
            rearResolutionPref.setEntryValues(entryValues);
            
            // A single space is the marker for nothing stored; only then is a default computed
            // from the picture sizes and the target ratio.
            String str = defaults.getString("rear_camera_resolution", " ");
            if (str.equals(" ")) {
            	// pickPictureSize with false uses the rear-camera rule, chooseMidHeightSize,
            	// within the sizes near the target ratio.
            	Camera.Size size = pickPictureSize(imp_pictureSize, targetRatio, false);
            	if (size != null) str = size.width + " " + size.height;
            }
            // Setting the value also stores it, so the computed default is saved the first time
            // the screen opens.
            rearResolutionPref.setValue(str);
            rearResolutionPref.setKey("rear_camera_resolution");
            // A value with fewer than two space-separated parts shows "error"; the single-space
            // marker splits to an empty array and lands there, while non-numeric parts would make
            // Integer.valueOf throw.
            String[] temp = String.valueOf(str).split(" ");
            if (temp.length < 2) {
            	rearResolutionPref.setSummary("error");
            }
            else {
    			// A stored "4000 3000" yields width 4000 and height 3000, shown by
    			// describeResolution as the ratio label followed by "  (4000 x 3000)".
    			int width = Integer.valueOf(temp[0]);
    			int height = Integer.valueOf(temp[1]);
    			if (collageMode) {
    				rearResolutionPref.setSummary(getResources().getString(R.string.keep_3x4_in_collage_mode));
    			} else {
    				rearResolutionPref.setSummary(describeResolution(width, height));
    			}
            }
            // Change listener for the rear list; it parses the new "width height" value the same
            // way and logs the ratio label.
            rearResolutionPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
        			// String.valueOf guards against a null newValue, which becomes "null", splits
        			// into one part, and shows "error".
        			String[] temp = String.valueOf(newValue).split(" ");
        			if (temp.length < 2) {
        				preference.setSummary("error");
        			}
        			else {
        				int width = Integer.valueOf(temp[0]);
        				int height = Integer.valueOf(temp[1]);
        				preference.setSummary(describeResolution(width, height));
						EventTracker.logEvent(getActivity(), "set_click_rearratio_para", AspectRatioUtils.getRatioLabel(width, height));
        			}
        			return true;
        		}
        	});
        } else {
    		// Same steps as the rear branch but for the front list, with the front-camera rule for
    		// the default.
    		List<Camera.Size> sizes = getCandidateSizes(imp_pictureSize);
            if (sizes == null || sizes.size() == 0) {
                return;
            }
            List<String> resolution_new = new ArrayList<String>();
            List<String> resolution_values = new ArrayList<String>();
            for (int i = 0; i < sizes.size(); i++) {
            	Camera.Size size = sizes.get(i);
            	String resolution = formatResolutionLabel(size.width, size.height);
            	resolution_new.add(resolution);
            	resolution_values.add(size.width + " " + size.height);
            }
            CharSequence[] entries = new CharSequence[resolution_new.size()];
            CharSequence[] entryValues = new CharSequence[resolution_values.size()];
            for(int i = 0; i < resolution_new.size(); i++) {
                entries[i] = resolution_new.get(i);
            }
            for(int i = 0; i < resolution_values.size(); i++) {
                entryValues[i] = resolution_values.get(i);
            }
            frontResolutionPref.setEntries(entries);
            frontResolutionPref.setEntryValues(entryValues);
            // The same single-space marker for an unset value, here under the front camera's key.
            String str = defaults.getString("front_camera_resolution", " ");
            if (str.equals(" ")) {
            	// With true, pickPictureSize takes the tallest size near the target ratio instead
            	// of the mid-height choice.
            	Camera.Size size = pickPictureSize(imp_pictureSize, targetRatio, true);
            	if (size != null) str = size.width + " " + size.height;
            }
            frontResolutionPref.setValue(str);
            frontResolutionPref.setKey("front_camera_resolution");
            // A value with fewer than two parts shows "error"; two numeric parts give the ratio
            // summary unless collage mode is on.
            String[] temp = String.valueOf(str).split(" ");
            if (temp.length<2) {
            	frontResolutionPref.setSummary("error");
            }
            else {
    			int width = Integer.valueOf(temp[0]);
    			int height = Integer.valueOf(temp[1]);
    			if(collageMode){
    				frontResolutionPref.setSummary(getResources().getString(R.string.keep_3x4_in_collage_mode));
    			}else{
    				frontResolutionPref.setSummary(describeResolution(width, height));
    			}
            }
            // Change listener for the front list, mirroring the rear one but logging under its own
            // event name.
            frontResolutionPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
        			String[] temp = String.valueOf(newValue).split(" ");
        			if (temp.length < 2) {
        				preference.setSummary("error");
        			}
        			else {
        				int width = Integer.valueOf(temp[0]);
        				int height = Integer.valueOf(temp[1]);
        				preference.setSummary(describeResolution(width, height));
						EventTracker.logEvent(getActivity(), "set_click_forntratio_para", AspectRatioUtils.getRatioLabel(width, height));
        			}
        			return true;
        		}
        	});
        }
	}
	
	/**
	 * Tries the store app's market URI first, then the store web page in any app that can open it,
	 * and shows a toast only if both fail.
	 */
	public static void openPlayStoreListing(Context context, String googlePlayId)
    {
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        marketIntent.setData(Uri.parse("market://details?id=" + googlePlayId));
        // Restricting the first intent to the store package makes it fail, instead of offering
        // other apps, when that package cannot handle it.
        marketIntent.setPackage("com.android.vending");
        if( tryStartActivity(context, marketIntent) )
            return;
        marketIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + googlePlayId));
        // Clearing the package lets any activity that handles the https URL, such as a browser,
        // take the second attempt.
        marketIntent.setPackage(null);
        if( tryStartActivity(context, marketIntent) )
            return;
        Toast.makeText(context, context.getString(R.string.no_google_play_toast), Toast.LENGTH_SHORT).show();
    }
	
	/**
	 * Returns true only if startActivity returned normally; only ActivityNotFoundException is
	 * caught, and any other exception propagates to the caller.
	 */
	private static boolean tryStartActivity(Context context, Intent intent) {
        boolean success = false;
        try {
            context.startActivity(intent);
            success = true;
        }
        catch(ActivityNotFoundException exception) {
        }
        return success;
    }
    
    /**
     * Styles the list once the view exists: a white background and no dividers between rows.
     */
    @Override
    public void onResume() {
        super.onResume();
        getActivity();
        // getView() is non-null here because onResume follows view creation; android.R.id.list is
        // the list that PreferenceFragment's default layout provides.
        getView().setBackgroundColor(Color.WHITE);
		ListView listView = (ListView) getView().findViewById(android.R.id.list);
		listView.setDivider(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity();
    }

	@Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * Keeps only the sizes within 0.05 of the target ratio; for the front camera it returns the
     * tallest of them, and for the rear camera the chooseMidHeightSize result.
     */
    private Camera.Size pickPictureSize(List<Camera.Size> sizes, double targetRatio, boolean isFrontCamera	) {
        // The check is strict here (below 0.05), whereas hasSizeNearRatio also accepts a
        // difference of exactly 0.05.
        final double ASPECT_TOLERANCE = 0.05;
    	List<Camera.Size> goodSizes = new ArrayList<Camera.Size>();
        for(Camera.Size size : sizes) {
            double ratio = (double)size.width / size.height;
            if(Math.abs(ratio - targetRatio) < ASPECT_TOLERANCE){
            	goodSizes.add(size);
            }
        }
        // This tallest pick is what a front camera gets, while the rear camera's result is
        // replaced on the next line.
        Camera.Size smallSize = findTallestSize(goodSizes);
        if (!isFrontCamera) {
        	smallSize = chooseMidHeightSize(goodSizes);
		}
        // When no size is near the ratio, both helpers return null and the first supported size is
        // used; sizes must therefore be non-empty, which holds when called from
        // loadResolutionOptions.
        if (smallSize == null) smallSize = sizes.get(0);
        return smallSize;
    }    
    
    /**
     * Builds the short list offered to the user: up to three picks from each of the 16:9, 4:3 and
     * 1:1 groups, in that order, with duplicates and nulls removed, so at most nine entries.
     */
    private List<Camera.Size> getCandidateSizes(List<Camera.Size> sizes) {
        if(sizes == null || sizes.size() == 0) {
            return null;
        }
        
        int screen_height = ScreenMetrics.getScreenHeight(getActivity());
        int screen_width = ScreenMetrics.getScreenWidth(getActivity());
        final double ASPECT_TOLERANCE = 0.05;
        List<Camera.Size> good_default_size = new ArrayList<Camera.Size>();
        List<Camera.Size> good_4_3_size = new ArrayList<Camera.Size>();
        List<Camera.Size> good_16_9_size = new ArrayList<Camera.Size>();
        List<Camera.Size> good_1_1_size = new ArrayList<Camera.Size>();
        
        // Each size goes into at most one group, tested in order 1:1, 4:3, then 16:9; for example
        // 1280x960 (1.333) is 4:3, 1920x1080 (1.778) is 16:9, and 1440x960 (1.5) fits no group and
        // is dropped.
        for (Camera.Size size : sizes) {
            double ratio = (double)size.width / size.height;
            if (Math.abs(ratio - 1.0) < ASPECT_TOLERANCE) {
            	good_1_1_size.add(size);
            } else if (Math.abs(ratio - (double)4/3) < ASPECT_TOLERANCE) {
            	good_4_3_size.add(size);
            } else if ((Math.abs(ratio - (double)screen_width/screen_height) < ASPECT_TOLERANCE) || (Math.abs(ratio - (double)16/9) < ASPECT_TOLERANCE)) {
            	good_16_9_size.add(size);
            }
        }
        
        // For each group: the tallest size, a mid-height size, and the size whose height is
        // nearest the screen height; an empty group contributes three nulls.
        good_default_size.add(findTallestSize(good_16_9_size));
        good_default_size.add(chooseMidHeightSize(good_16_9_size));
        good_default_size.add(findClosestHeightSize(good_16_9_size));
        
        good_default_size.add(findTallestSize(good_4_3_size));
        good_default_size.add(chooseMidHeightSize(good_4_3_size));
        good_default_size.add(findClosestHeightSize(good_4_3_size));
        
        good_default_size.add(findTallestSize(good_1_1_size));
        good_default_size.add(chooseMidHeightSize(good_1_1_size));
        good_default_size.add(findClosestHeightSize(good_1_1_size));

        // Camera.Size.equals compares width and height, so a size picked by more than one rule
        // appears once, at its first position.
        List<Camera.Size> good_default_size_nonull = new ArrayList<Camera.Size>();
        for (Camera.Size size : good_default_size) {
        	if(size != null && !good_default_size_nonull.contains(size)){
        		good_default_size_nonull.add(size);
        	}
        }
        good_default_size = good_default_size_nonull;

        // Returns an empty list, not null, when no size fits any group; loadResolutionOptions
        // treats that the same as null.
        return good_default_size;
    }
    
	/**
	 * Returns the size with the greatest height, keeping the earliest one on ties, or null for an
	 * empty list.
	 */
	private static Camera.Size findTallestSize(List<Camera.Size> sizes) {
        // Starting the maximum at 0 means a list whose heights are all 0 returns its first
        // element.
        int max_height = 0;
    	int best_index = 0;
    	if (sizes.size() == 0)
    	{
    		return null;
    	}
        
		for(int i = 0; i < sizes.size(); i++) {
        	Camera.Size size = sizes.get(i);
        	// The strict comparison keeps the first of several sizes with the same height, for
        	// example the first 3000-high size when 4000x3000 and 3000x3000 both appear.
        	if (size.height > max_height) {
        		best_index = i;
        		max_height = size.height;
        	}
        }

        return sizes.get(best_index);
	}
    
	/**
	 * Aims for a height halfway between the tallest size and the size nearest the screen height,
	 * choosing only sizes at least as tall as the screen when possible; it returns null only for
	 * an empty list.
	 */
	private Camera.Size chooseMidHeightSize(List<Camera.Size> sizes) {
        if (sizes.size() == 0){
        	return null;
        }
        int screen_height = ScreenMetrics.getScreenHeight(getActivity());
        Camera.Size tallest_size = findTallestSize(sizes);
        Camera.Size nearest_size = findClosestHeightSize(sizes);
        // Integer division; for example tallest 3000 and nearest 1944 give (3000 + 1944) / 2 =
        // 2472.
        int mid_height = (tallest_size.height + nearest_size.height)/2;
        List<Camera.Size> good_sizes  = new ArrayList<Camera.Size>();
        for (int i = 0; i < sizes.size(); i++) {
        	Camera.Size size = sizes.get(i);
        	// First pass: sizes at or above the midpoint that are also at least screen height.
        	if ((size.height >= mid_height) && (size.height >= screen_height))
        	{
        		good_sizes.add(size);
        	}
        }

        Camera.Size best_size;
        // With two or more first-pass sizes, the one nearest the midpoint wins and ties keep the
        // earlier one; with zero or one, the second pass below is used instead.
        if (good_sizes.size() > 1) {
	        best_size = good_sizes.get(0);
	        for (int i = 1; i < good_sizes.size(); i++) {
	        	Camera.Size size = good_sizes.get(i);
	        	if (Math.abs(size.height - mid_height) < Math.abs(best_size.height - mid_height)) {
	        		best_size = size;
	        	}
	        }

			// On the Xiaomi Mi Max, avoid 3840x2160 and take the first other candidate.
			if (Build.MODEL.equals("MI MAX") && Build.MANUFACTURER.equals("Xiaomi") && best_size.height == 2160 && best_size.width == 3840) {
				for (int i = 0; i < good_sizes.size(); i++) {
					Camera.Size size = good_sizes.get(i);
					// A candidate is skipped if either its height is 2160 or its width is 3840; if
					// no candidate passes, the 3840x2160 choice stands.
					if (size.height != 2160 && size.width != 3840) {
						best_size = size;
						break;
					}
				}
			} 
        } else {
        	// Second pass: sizes between screen height and the midpoint. Tracing heights 3000,
        	// 2448, 1944 and 1080 with a screen height of 1920 and a midpoint of 2472, only 3000
        	// passes the first pass, so this pass takes 2448 and 1944 and returns 2448 as the one
        	// nearer 2472.
        	List<Camera.Size> good_sizes2  = new ArrayList<Camera.Size>();
	        for(int i = 0; i < sizes.size(); i++) {
	        	Camera.Size size = sizes.get(i);
	        	if((size.height <= mid_height) && (size.height >= screen_height)) {
	        		good_sizes2.add(size);
	        	}
	        }
	        if(good_sizes2.size() > 0) {
	        	best_size = good_sizes2.get(0);
	        	for(int i = 1; i < good_sizes2.size(); i++) {
	        		Camera.Size size = good_sizes2.get(i);
	        		if(Math.abs(mid_height - size.height) < Math.abs(mid_height - best_size.height)) {
	        			best_size = size;
	        		}
	        	}
	        } else {
	        	// If nothing lies between screen height and the midpoint, the nearest-height size
	        	// is used.
	        	best_size = nearest_size;
	        }
        }
        return best_size;
	}
	
	/**
	 * Starts with the first size and replaces it only with a later size that is at least screen
	 * height and strictly nearer to it; for example, with a screen height of 1920, heights 3000,
	 * 2448, 1944 and 1080 give 1944.
	 */
	private Camera.Size findClosestHeightSize(List<Camera.Size> sizes) {
        if (sizes.size() == 0) {
        	return null;
        }
        int screen_height = ScreenMetrics.getScreenHeight(getActivity());
    	// The first size is accepted without the screen-height test, so if every size is shorter
    	// than the screen, the first one is returned.
    	Camera.Size best_size = sizes.get(0);
		for (int i = 1; i < sizes.size(); i++) {
        	Camera.Size size = sizes.get(i);
        	if ((Math.abs(size.height - screen_height) < Math.abs(best_size.height - screen_height)) && (size.height >= screen_height)){
        		best_size = size;
        	}
        }
        return best_size;
	}
    
	/**
	 * True when any size's width/height ratio is within 0.05 of the target, with 0.05 itself
	 * counting as a match; null or empty lists give false.
	 */
	private static boolean hasSizeNearRatio(List<Camera.Size> imp_size, double targetRatio) {
	    if ((null != imp_size) && !imp_size.isEmpty()) {
	        final double ASPECT_TOLERANCE = 0.05;
			for (int i = 0; i < imp_size.size(); i++) {
	        	Camera.Size size = imp_size.get(i);
	    		if (!(Math.abs((double)size.width/size.height - targetRatio) > ASPECT_TOLERANCE)) {    			
	    		return true;
	        }
	        }
	        return false;
	    }
	    return false;
	}
    
	/**
	 * Builds a list label of the form ratio, dimensions, an optional full-screen note, and
	 * megapixels; for example, if the ratio label is 4:3, 4000x3000 gives "4:3  (4000 x 3000,
	 * 12MP)".
	 */
	private static String formatResolutionLabel(int width, int height) {
		String resolution;
		String ratio = AspectRatioUtils.getRatioLabel(width, height);
		// Only the 4:3 and 1:1 labels omit the ", full screen" note; any other label, such as the
		// one for 1920x1080, gets it.
		if (ratio.equals("4:3") || ratio.equals("1:1")) {
			resolution = ratio + "  (" + width + " x " + height;
		} else {
			resolution = ratio + "  (" + width + " x " + height + ", full screen";
		}
		// The cast applies to width before the multiply, so the product is computed in float and
		// cannot overflow int; 1920x1080 gives 2.0736.
		float mgpxl = ((float) width * height) / 1000000;
		// A whole value prints without decimals (12.0 prints as "12"); others use two decimals in
		// the default locale, so 2.0736 prints as "2.07", or with a comma where the locale uses
		// one.
		resolution += ", " + ((mgpxl == (int) mgpxl) ? Integer.toString((int) mgpxl) : String.format(Locale.getDefault(), "%.2f", mgpxl)) + "MP" + ")";
		return resolution;
	}
	
	/**
	 * Summary text for a chosen resolution: the ratio label, two spaces, then the dimensions in
	 * parentheses, without the megapixel count.
	 */
	public static String describeResolution(int width, int height) {
		return AspectRatioUtils.getRatioLabel(width, height) + "  (" + width + " x " + height + ")";
	}
	
	/**
	 * Folder-chooser dialog that stores the chosen path when it is dismissed; savePath comes from
	 * BaseDialogFragment.
	 */
	public static final class SaveLocationDialog extends BaseDialogFragment {

		@Override
		public void onDismiss(DialogInterface dialog){
			// The host activity must be a SettingsActivity, or this cast throws; a null activity
			// is allowed and skips the save.
			SettingsActivity settingsActivity = (SettingsActivity) getActivity();
			// possible folder changed
		    String path = savePath;
		    if (settingsActivity != null && path != null) {
		    	SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(settingsActivity);
		    	// Writes the path only when it differs from the location that SettingsActivity's
		    	// helper reports, so dismissing with the same folder changes nothing.
		    	if (!settingsActivity.helper.getSaveLocation().equals(path)) {
		    		SharedPreferences.Editor editor = defaults.edit();
		    		editor.putString("preference_save_location", path);
		    		editor.apply();
		    	}
		    }
		    // Called on every path, including when nothing was saved, so the normal dismissal
		    // always completes.
		    super.onDismiss(dialog);
		}
	}
}
