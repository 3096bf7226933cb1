/*
 * Settings screen built from a preference XML, whose clicks are dispatched by key to Play Store
 * pages, the tutorial, a feedback mail, a share chooser or the status-bar notification. The theme
 * preference is read from the default shared preferences before the activity is created. When that
 * preference later changes, the change listener restarts the activity so the new theme takes
 * effect. The listener is registered in onCreate and removed in onDestroy, both on the same stored
 * preferences object. Back and the action bar home button both return to MainActivity.
 */
package com.free.appcontactsearch.settings;

import android.app.ActionBar;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;

import com.free.appcontactsearch.MainActivity;
import com.free.appcontactsearch.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SettingsActivity extends PreferenceActivity implements
Preference.OnPreferenceClickListener,SharedPreferences.OnSharedPreferenceChangeListener{
	
	/**
	 * Shared by notify and cancel in updateNotification, so hiding removes exactly the
	 * notification that showing posted.
	 */
	private static final int NOTIFICATION_ID =100;
	private static final String SHARE_KEY = "pref_share";
	 private static final String TUTORIAL_KEY="tutorial_btn";
	    private static final String FEEDBACK_KEY="pref_key_send_feedback";
	    private static final String STARS_KEY="pref_key_get_5_star";
	    public static final String THEMES_KEY = "theme_id";
	    public static final String RUN_ACTION_KEY = "run_btn_action";
	    private static final String PRO_KEY = "buy_pro_btn";
	    public static final String NOTIFICATION_KEY = "notification_icon";
	    public static String PREF_KEY_SOUND ="current_key_sound";
	    public static String PREF_KEY_VIBRATION = "current_vibration_rate";
	    public static final float DEFAULT_VOLUME = 150F;
	    public static final int DEFAULT_VIBRATION=3;
	    
	    
	    private SharedPreferences mSharedPref;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		mSharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        
        // The theme is stored as a string and parsed here; a stored value that is not a decimal
        // integer makes parseInt throw NumberFormatException.
        int theme = Integer.parseInt(mSharedPref.getString(THEMES_KEY, MainActivity.DEFAULT_THEME));
		// the theme has to be set before calling super()
		setApplicationTheme(theme);

		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs);

		final ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayOptions(
					ActionBar.DISPLAY_HOME_AS_UP
					| ActionBar.DISPLAY_SHOW_HOME
					| ActionBar.DISPLAY_SHOW_TITLE);
		}

		
		
		mSharedPref.registerOnSharedPreferenceChangeListener(this);

		// Each of these keys has to exist in the preference XML: findPreference returns null for
		// an unknown key, and the following listener call would then throw.
		Preference tutorialBtnPref = findPreference(TUTORIAL_KEY);
		tutorialBtnPref.setOnPreferenceClickListener(this);

		Preference themesPref =  findPreference(THEMES_KEY);
		themesPref.setOnPreferenceClickListener(this);

		Preference notificationPref = findPreference(NOTIFICATION_KEY);
		notificationPref.setOnPreferenceClickListener(this);

		Preference starsBtnPref =  findPreference(STARS_KEY);
		starsBtnPref.setOnPreferenceClickListener(this);

		Preference feedbackSendPref =  findPreference(FEEDBACK_KEY);
		feedbackSendPref.setOnPreferenceClickListener(this);
		
		Preference sharePref =  findPreference(SHARE_KEY);
		sharePref.setOnPreferenceClickListener(this);
		
		Preference proBtnPref =  findPreference(PRO_KEY);
		proBtnPref.setOnPreferenceClickListener(this);
		
	


			
				// Inflates the banner from its own layout, requests an ad with default settings
				// and sets it as the list footer so it sits below the preferences.
				AdView adView = (AdView) View.inflate(this,R.layout.addmob,null);
				
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
				setListFooter(adView);

		
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		

		SharedPreferences sharePreferences = preference.getSharedPreferences();
		String key = preference.getKey();

		if (PRO_KEY.equals(key)) {
			
			final PlayStoreLaunch playStoreLaunch = new PlayStoreLaunch();
			
			// Opens the listing of the paid package, while the rating branch below opens this
			// app's own package.
			playStoreLaunch.showPlaystorePage(this, MainActivity.PKG_PAID);
			
		}else if (TUTORIAL_KEY.equals(key)){
			Intent intent = new Intent(this,ScreenSlideActivity.class);
			
			
			//get current theme
			int theme = Integer.parseInt(sharePreferences.getString(THEMES_KEY, MainActivity.DEFAULT_THEME));
			// ScreenSlideActivity reads this extra with getIntExtra and maps it through the same
			// theme switch, so the tutorial matches the settings theme.
			intent.putExtra("Theme", theme);
			startActivity(intent);
			
			
		}else if (THEMES_KEY.equals(key)){
			// theme changes are handled in onSharedPreferenceChanged
			
		}else if (NOTIFICATION_KEY.equals(key)){
			
			// Falls back to the resource default when nothing has been stored under this key yet,
			// then posts or cancels the notification to match.
			boolean showNotification = sharePreferences.getBoolean(key, getResources().getBoolean(R.bool.def_notification_value));
			updateNotification(this,showNotification );
			
			
		}else if (STARS_KEY.equals(key)){
			//start google play rating
			
			final PlayStoreLaunch playStoreLaunch = new PlayStoreLaunch();
			playStoreLaunch.showPlaystorePage(this, getPackageName());
			
		}else if (FEEDBACK_KEY.equals(key)){
		// feedback mail 
			
			
			Intent emailIntent = new Intent( Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.mail_own)});
			// The subject is the app_name string formatted with the mail address as its argument,
			// followed by a fixed suffix.
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name,getResources().getString(R.string.mail_own)) +": New feature/Suggestion");
			startActivity(Intent.createChooser(emailIntent, "Send mail"));
			
			
		}else if (SHARE_KEY.equals(key)){
			Intent sendIntent = new Intent ();
			sendIntent.setAction (Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			
			
			String playStoreURL="";
			try{
 			playStoreURL = "market://details?id=" + getPackageName();
			}catch (Exception exception){
				playStoreURL = "https://play.google.com/store/apps/details?id=" + getPackageName();	
			}
			
			
			// The shared text is the share_data string followed directly by a market link to this
			// package.
			sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_data) + playStoreURL);
			startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_via)));
						
		}
		// Every branch falls through to here, so each click counts as handled, including clicks on
		// keys not listed above.
		return true;
	}
	private void setApplicationTheme(int theme) {
		// Two pairs of theme ids share a system theme: light and light cyan both give Holo Light,
		// and dark and dark pink both give Holo. The default id or any unknown value gives
		// SettingsTransparent.
		switch (theme){
		case MainActivity.THEME_LIGHT:
			setTheme(android.R.style.Theme_Holo_Light);
			break;
		case MainActivity.THEME_DARK:
			setTheme(android.R.style.Theme_Holo);
			break;
		case MainActivity.THEME_LIGHT_CYAN:
			setTheme(android.R.style.Theme_Holo_Light);
			break;
		case MainActivity.THEME_DARK_PINK:
			setTheme(android.R.style.Theme_Holo);
			break;
		case MainActivity.THEME_DEFAULT:
			setTheme(R.style.SettingsTransparent);
			break;
		default :
			setTheme(R.style.SettingsTransparent);
			break;
		}
		
	}
	/**
	 * Needs only a Context, so it works without an instance of this activity; true posts the
	 * notification and false cancels it.
	 */
	public static  void updateNotification(Context context,boolean show){
		
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (show){
			
			// Tapping the notification opens MainActivity through a PendingIntent with request
			// code 0 and no flags; setWhen(0) fixes its timestamp at zero rather than the current
			// time.
			Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.app_icon).setTicker(context.getResources().getString(R.string.notification_text)).setWhen(0)
					.setContentTitle(context.getResources().getString(R.string.notification_title)).setContentText(context.getResources().getString(R.string.notification_text)).setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context,MainActivity.class), 0)).build();
			// These flags keep the notification from being removed by clear-all and mark it as
			// ongoing, so it stays until cancel is called.
			notification.flags |= Notification.FLAG_NO_CLEAR  | Notification.FLAG_ONGOING_EVENT ;

			notificationManager.notify(NOTIFICATION_ID, notification);
			
		}else {
			notificationManager.cancel(NOTIFICATION_ID);
		}
	}
	private void showNotification(){
		 // Constructs an Intent that opens MainActivity when the user selects the notification
	    Intent resultIntent = new Intent(this,MainActivity.class);

	    TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

	    // Adds the Intent that starts the Activity to the top of the stack
	    stackBuilder.addParentStack(MainActivity.class);
	    stackBuilder.addNextIntent(resultIntent);
	    PendingIntent resultPendingIntent =
	            stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

	    Notification notification = new Notification.Builder(this)
	            .setContentTitle(getResources().getString(R.string.notification_title))
	            .setContentText(getResources().getString(R.string.notification_text))
	            .setAutoCancel(false)
	            .setWhen(System.currentTimeMillis())
	            .setContentIntent(resultPendingIntent)
	            .setDefaults(Notification.DEFAULT_SOUND| Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS) 
	            .setSmallIcon(R.drawable.app_icon)
	            .setOngoing(true)
	            .build();

}
	private void cancelNotification(){
		
		
	}



	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {

		
		// Only the theme key triggers a restart; other changes are ignored here.
		if(THEMES_KEY.equals(key)){
			// new Theme
			
			Intent intent = new Intent(this,SettingsActivity.class);
			
			//Avoid the screen from blinking.
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			
			// Starting a fresh instance and finishing this one reruns onCreate, which reads the
			// new theme before super.onCreate.
			startActivity(intent);
			finish();
		}
		
	}
	
	@Override
	protected void onDestroy() {

		super.onDestroy();


		mSharedPref.unregisterOnSharedPreferenceChangeListener(this);

	}

	@Override
	public void onBackPressed() {
		
		// Back opens MainActivity before finishing, rather than relying on whatever lies under
		// this activity in the back stack.
		Intent intent = new Intent(this,MainActivity.class);
		startActivity(intent);

		finish();
		super.onBackPressed();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemClicked = item.getItemId();

		boolean taskCompleted = false;
		switch (itemClicked) {
		case android.R.id.home:

			Intent intent = new Intent(this,MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			taskCompleted = true;
			break;
		default:
			taskCompleted = super.onOptionsItemSelected(item);
		}
		return taskCompleted;
	}

}
