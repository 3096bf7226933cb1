/*
 * Runs a keypad-driven launcher window that searches installed apps and phone contacts as the user
 * types digits. Each digit key adds to mBuffString. getPattern turns the buffer into a T9 regular
 * expression, and handleOperation filters two pools with it: the app list that DBSource loads and
 * the contact pool that ContactsInfo fills in the background. The results show at most five apps,
 * and at most five contacts plus a card for the typed number. With an empty buffer, the views show
 * default lists chosen in preferences: recent calls, frequent contacts or favorites through the
 * Handler, and recently updated or recently launched apps. The run key calls the top contact or
 * launches the top app, long presses open action menus, and most actions finish the activity once
 * another screen starts.
 */
package com.free.appcontactsearch;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.free.appcontactsearch.settings.PlayStoreLaunch;
import com.free.appcontactsearch.settings.SettingsActivity;
import com.free.applicationsdata.InstalledApplicationsInfo;
import com.free.applicationsdata.InstalledAppsAdapter;
import com.free.contactsdata.Contact;
import com.free.contactsdata.ContactAdapter;
import com.free.contactsdata.HorizontalListView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MainActivity extends Activity {
	/**
	 * These codes equal the stored contacts-view preference values, so
	 * getCurrentContactsViewItem's result goes straight to handler as msg.what: 0 recent calls, 1
	 * frequent contacts, 2 favorites.
	 */
	private static final int MSG_UPDATE_RECENTLY_CALLED_LIST = 0;
	private static final int MSG_UPDATE_FREQUENTLY_CALLED_LIST = 1;
	private static final int MSG_UPDATE_FAVORITES_LIST = 2;

	// Messages start from 0 for apps list view
	private static final int MSG_RECENTLY_UPDATED_APPS_LIST = 0;
	/**
	 * Values of the apps-view preference: 0 reads recently updated apps from the database and 1
	 * builds the recently launched list. updateAppsDefaultview does nothing for any other value.
	 */
	private static final int MSG_RECENTLY_LAUNCHED_APPS_LIST = 1;

	/**
	 * Values of the run-action preference compared in handleRunBtnClick. Only RUN_CONTACT makes
	 * the run key call the top contact; any other stored value launches the top app.
	 */
	private static final String RUN_APPLICATION = "0";
	private static final String RUN_CONTACT = "1";
	/**
	 * Preference holding the window position, parsed in onCreate: "1" (the default) centres the
	 * window vertically, "0" places it at the top and any other number at the bottom.
	 */
	private static final String POSITION_ID = "position_id";
	/**
	 * Package passed to PlayStoreLaunch by ProDialog's buy button and excluded from the recently
	 * launched apps list.
	 */
	public static final String PKG_PAID = "com.paid.appcontactsearch";
	private static final String PREF_DEF_CONTACTS_VIEW = "def_contacts_view";
	private static final String PREF_DEF_APPS_VIEW = "def_apps_view";
	/**
	 * Set on first run when the installed-apps copy is started, so later launches read the stored
	 * list instead of copying again.
	 */
	private static final String PREF_IS_EXIST = "is_exist";

	/**
	 * Theme static values.
	 */
	public static final int THEME_DARK = 1;
	/**
	 * THEME_DEFAULT and any unlisted number fall to the default branch of setApplicationTheme.
	 */
	public static final int THEME_LIGHT = 0;
	public static final int THEME_LIGHT_CYAN = 2;
	public static final int THEME_DARK_PINK = 3;
	public static final int THEME_DEFAULT = 4;
	/**
	 * Type of contact.
	 */
	public static final int TYPE_CONTACTS = 1;
	private static final int MSG_DEFAULT_CONTACTS_ITEM = 0;
	/**
	 * Default apps view settings constant
	 */
	private static final int MSG_DEFAULT_APPS_ITEM = 0;

	/**
	 * Tags passed to Contact.setType: TYPE_CONTACTS for address-book rows,
	 * TYPE_FREQUENTLY_CONTACTS for cards from the call-count ranking, and TYPE_RECENT_CALL for
	 * call-log cards and the typed-number card.
	 */
	public static final int TYPE_FREQUENTLY_CONTACTS = 3;
	/**
	 * New contact Constant value.
	 */
	public static final int TYPE_NEW_CONTACT = 5;
	private static final int TYPE_RECENT_CALL = 0;
	/**
	 * Used when no theme is stored, so a fresh install parses "3" and gets THEME_DARK_PINK.
	 */
	public static final String DEFAULT_THEME = "3";
	/**
	 * Stream the key tones play on.
	 */
	private static final int DIAL_TONE_STREAM_TYPE = AudioManager.STREAM_MUSIC;

	/**
	 * Recent Call Log constant values.
	 */
	private static final String[] RECENT_CALLS_PROJECTION = new String[] {
			Calls.NUMBER, Calls.CACHED_NAME, Calls.TYPE, Calls.DATE, };

	/**
	 * Regex character classes for each key of the keypad.
	 */
	private static final String[] T9_KEYCODES = { "[0 ]",
			"[ 0123456789abc\u00e1\u00e0\u00e2\u00e6\u00e4\u00e3\u00e7def\u00e9\u00e8\u00ea\u00ebghi\u00ed\u00ec\u00ee\u00efjklmno\u00f1\u00f3\u00f2\u00f4\u00f6\u00f5\u0153pqrs\u00dftuv\u00fa\u00fc\u00f9\u00fbwxyz\u00ff]",
			"[abc2\u00e1\u00e0\u00e2\u00e6\u00e4\u00e3\u00e7]", "[def3\u00e9\u00e8\u00ea\u00eb]",
			"[ghi4\u00ed\u00ec\u00ee\u00ef]", "[jkl5]", "[mno6\u00f1\u00f3\u00f2\u00f4\u00f6\u00f5\u0153]",
			"[pqrs7\u00df]", "[tuv8\u00fa\u00fc\u00f9\u00fb]", "[wxyz9\u00ff]" };
	private ListView mAppsListView;
	/**
	 * ToneGenerator volume on its 0 to 100 scale.
	 */
	private static final int TONE_RELATIVE_VOLUME = 80;
	/**
	 * Both flags are read once in onCreate and default to false; when false, playSoundVibrate
	 * skips the tone or the vibration.
	 */
	private static String PREF_KEY_CURRENT_SOUND = "sound_on";
	private static String PREF_KEY_CURRENT_VIBRATION = "vibrate_on";
	private ToneGenerator mToneGenerator;
	/**
	 * Read from SettingsActivity.PREF_KEY_SOUND. playKeyClick uses it as the tone length in
	 * milliseconds for digit keys and as the volume for system key sound effects.
	 */
	private float mSoundValue;
	private int mThemeMode;
	/**
	 * Vibration length in milliseconds, read from an int preference and used as the second element
	 * of the vibration pattern.
	 */
	private float mVibrateValue;
	private boolean mIsSoundEnabled;
	private boolean mIsVibrationEnabled;

	/**
	 * List of contacts saved in phone; populated in background upon launch of
	 * the application
	 */
	private ArrayList<Contact> mContactsData;
	private Vibrator mVibrator;
	/**
	 * Orders phone rows by display name with localized collation in getContactsDetails and
	 * getContactUriString.
	 */
	private String mSortOrder;

	/**
	 * First-run task: copies app data into the database off the UI thread while a progress dialog
	 * shows, then fills the apps view. onCreate starts it only when PREF_IS_EXIST is unset.
	 */
	private class InstalledAppsInfo extends
			AsyncTask<Void/* params */, Void/* progress */, Void/* result */> {
		private ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(MainActivity.this, null,
					getString(R.string.loading_msg));

		}

		@Override
		protected Void doInBackground(Void... params) {
			/**
			 * copy apps data into database.
			 */
			mDbSource.copyAppsToDb(MainActivity.this, null);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// true makes updateAppsView judge emptiness by the full app list, not by the default
			// list.
			updateAppsDefaultview(true);
			try {
				// The dialog is cancelled only while it still shows, and an
				// IllegalArgumentException from cancel is ignored.
				if ((pd != null) && pd.isShowing()) {
					pd.cancel();
				}
			} catch (IllegalArgumentException e) {

			}

		}

	}

	/**
	 * Contacts list.
	 */
	private ArrayList<Contact> mDefaultContactsData;
	/**
	 * One adapter serves the contacts strip in every state. Each task or search swaps a list in
	 * through setUpdatedContactItems and then notifies it.
	 */
	private ContactAdapter mContactsAdapter;
	private Resources mResources;

	/**
	 * Database supported portion.
	 */
	private DBSource mDbSource;
	/**
	 * Applications data list.
	 */
	private ArrayList<InstalledApplicationsInfo> mInstalledAppsData;
	/**
	 * Shows the typed number. Clicking it opens the add-contact screen, and it carries the call
	 * and SMS context menu; the Handler hides it whenever a default contacts view loads.
	 */
	private TextView mTopTxtView;
	/**
	 * Set true only by a short delete that leaves digits. It forces handleOperation to rescan apps
	 * and contacts, and it keeps onClickAction from taking its shortcut until the next digit
	 * clears it.
	 */
	private boolean mIsDeleteAction;
	private InstalledAppsAdapter mInstalledAppsAdapter;
	private TextView mEmptyContactsTxtView;
	private TextView mEmptyAppsTxtView;
	private NumbersView mNumbersView;

	/**
	 * Applications data list.
	 */
	private ArrayList<InstalledApplicationsInfo> mDefaultAppsData;
	private Context mContext;
	private SharedPreferences mSharedPref;
	/**
	 * Read once in onCreate, so a changed run-action setting applies on the next launch.
	 */
	private String mRunActionPrefStr;
	private AudioManager mAudioManager;
	private HorizontalListView mContactsListView;

	/**
	 * Runs on the main thread. It starts the task for the view named in msg.what, then hides the
	 * typed-number text; the message is only sent when the buffer is empty or was just cleared.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_RECENTLY_CALLED_LIST: {
				new RecentCallsList().execute();
			}

				break;
			case MSG_UPDATE_FREQUENTLY_CALLED_LIST: {
				new FrequentlyCalledContacts().execute();
			}

				break;
			case MSG_UPDATE_FAVORITES_LIST: {
				// Favorites use the same phone query with a starred selection. A non-null
				// selection makes ContactsInfo fill the strip list, not the search pool.
				new ContactsInfo("starred='1'").execute();
			}
				break;
			}
			mTopTxtView.setVisibility(View.INVISIBLE);

		}
	};
	/*
	 * Buffer of typed numbers. It is used as query to search for contacts/apps
	 * and it is displayed on the layer opened over the launcher
	 */
	private StringBuffer mBuffString = new StringBuffer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		mContext = getApplicationContext();
		mResources = getResources();
		mSharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
		// Calculate the transparent space of status bar.
		final int statusbarHeight = (int) (25 * mResources
				.getDisplayMetrics().scaledDensity);
		// Adds a status-bar allowance of 25 scaled pixels to the window height. With scaledDensity
		// 2.0 that is 50 pixels on top of app_height.
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		params.height = (int) mResources.getDimension(R.dimen.app_height)
				+ statusbarHeight;
		this.getWindow().setAttributes(params);

		// See POSITION_ID for how the parsed number picks the window gravity.
		final int positionMode = Integer.parseInt(mSharedPref.getString(
				POSITION_ID, "1"));

		if (positionMode == 1) {
			this.getWindow().setGravity(Gravity.CENTER_VERTICAL);
		} else if (positionMode == 0) {
			this.getWindow().setGravity(Gravity.TOP);
		} else {
			this.getWindow().setGravity(Gravity.BOTTOM);
		}
		mThemeMode = Integer.parseInt(mSharedPref.getString(
				SettingsActivity.THEMES_KEY, DEFAULT_THEME));

		// The theme is applied before super.onCreate and setContentView, so the inflated layout
		// uses it.
		setApplicationTheme(mThemeMode);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mRunActionPrefStr = mSharedPref.getString(
				SettingsActivity.RUN_ACTION_KEY, RUN_APPLICATION);
		// Database source instance.
		mDbSource = new DBSource(mContext);
		// The database stays open for the activity's whole life and is closed in onDestroy.
		mDbSource.open();

		// init the values
		initValues();
		// set default values
		mNumbersView.setActivity(MainActivity.this);
		mNumbersView.setThemeMode(mThemeMode);

		/**
		 * loads apps info.
		 */
		mDefaultAppsData = new ArrayList<InstalledApplicationsInfo>();
		// The flag is committed before the copy task starts, so the next launch takes the else
		// branch even if this one closes before the copy ends. The else branch reads apps already
		// stored.
		if (!mSharedPref.getBoolean(PREF_IS_EXIST, false)) {
			mSharedPref.edit().putBoolean(PREF_IS_EXIST, true).commit();
			new InstalledAppsInfo().execute();
		} else {
			updateAppsDefaultview(false);
		}

		/**
		 * default value of sort order
		 */

		mSortOrder = Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
		/**
		 * Initialize InstalledAppsView on itemclick listener
		 */
		mAppsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// The row's tag is the adapter's view holder. Its icon's content
						// description carries the package name, and a null description skips the
						// launch.
						InstalledAppsAdapter.AppsViewHolder appsHolder = (InstalledAppsAdapter.AppsViewHolder) view
								.getTag();
						CharSequence packageName = appsHolder.appNameIcon
								.getContentDescription();

						if (packageName != null) {

							launchApplication(packageName.toString(),
									appsHolder.installedAppInfo
											.getApplicationName());

						}
					}

				});

		/**
		 * Initialize InstalledAppsView OnItemLongClickListener listener
		 */
		mAppsListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// dialog view
						final AppPropertiesDialog appPropDialog = new AppPropertiesDialog(
								MainActivity.this, view);
						appPropDialog.show();
						// Returning true consumes the long press, so the row does not also report
						// a click.
						return true;
					}
				});

		/***
		 * initializing Contacts list view.
		 */
		mContactsData = new ArrayList<Contact>();
		// Loads every phone row into the search pool in the background; the null selection means
		// no filter. mSortOrder is set above because this task's query reads it.
		new ContactsInfo(null).execute();

		mDefaultContactsData = new ArrayList<Contact>();
		mContactsAdapter = new ContactAdapter(MainActivity.this,
				mDefaultContactsData);

		// Delay 0 still queues the message on the main looper. The default-view task therefore
		// starts after onCreate returns, when the adapter set on the next line is already in
		// place.
		handler.sendEmptyMessageDelayed(getCurrentContactsViewItem(), 0);
		mContactsListView.setAdapter(mContactsAdapter);
		/**
		 * Initialize contacts view ItemClickListener
		 */
		mContactsListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// dialog view
						ContactPropertiesDialog contactPropDialog = new ContactPropertiesDialog(
								MainActivity.this, view);
						contactPropDialog.show();

					}

				});

		/**
		 * Initialize contacts view OnLongClickListener
		 */
		mContactsListView.setOnLongClickListener(new View.OnLongClickListener() {

			// A long press on the strip itself builds the same dialog from the view passed to
			// onLongClick.
			@Override
			public boolean onLongClick(View view) {
				// dialog view
				ContactPropertiesDialog contactPropDialog = new ContactPropertiesDialog(
						MainActivity.this, view);
				contactPropDialog.show();
				return true;
			}
		});

		/**
		 * Initialize Audio and vibration services.
		 * 
		 */
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// Created once here, released in onDestroy and recreated by playKeyClick if it is null.
		mToneGenerator = new ToneGenerator(DIAL_TONE_STREAM_TYPE,
				TONE_RELATIVE_VOLUME);
		/**
		 * Settings changes
		 */
		mIsSoundEnabled = mSharedPref.getBoolean(PREF_KEY_CURRENT_SOUND, false);
		// Volume and vibration length fall back to the SettingsActivity defaults when never
		// stored.
		mSoundValue = mSharedPref.getFloat(
				SettingsActivity.PREF_KEY_SOUND, SettingsActivity.DEFAULT_VOLUME);
		// consider vibration flag.
		mIsVibrationEnabled = mSharedPref.getBoolean(
				PREF_KEY_CURRENT_VIBRATION, false);
		mVibrateValue = mSharedPref.getInt(
				SettingsActivity.PREF_KEY_VIBRATION, SettingsActivity.DEFAULT_VIBRATION);

	}

	/**
	 * Refills the apps view for the empty-buffer state. Option 0 runs on the UI thread: it gives a
	 * fresh default list to a new adapter, then updateAppsView clears the typed buffer and reloads
	 * the full list. Option 1 does the same through RecentlyLaunchedTaskApps.
	 */
	private void updateAppsDefaultview(boolean isFromInstalledAppsData) {

		if (getCurrentAppsViewItem() == MSG_DEFAULT_APPS_ITEM) {
			// fetch all recently updated apps
			getRecentUpdatedApps();
			updateAppsView(isFromInstalledAppsData);
			mEmptyAppsTxtView.setText(mResources
					.getString(R.string.no_matching_apps_found));

		} else if (getCurrentAppsViewItem() == MSG_RECENTLY_LAUNCHED_APPS_LIST) {
			new RecentlyLaunchedTaskApps(isFromInstalledAppsData).execute();
		}

	}

	private void getRecentUpdatedApps() {

		if (mDefaultAppsData != null) {
			// Clearing first empties the list the old adapter still holds before the field points
			// at the database's new list.
			mDefaultAppsData.clear();
		}
		mDefaultAppsData = mDbSource.getDefaultAppsFromDb();

		mInstalledAppsAdapter = new InstalledAppsAdapter(mContext,
				mDefaultAppsData, true, mThemeMode);
		mAppsListView.setAdapter(mInstalledAppsAdapter);

	}

	/**
	 * Runs on the background thread. It adds up to five entries to mDefaultAppsData in the order
	 * getRecentTasks returns them, skipping base intents that resolve to no activity, home-screen
	 * tasks, this package, PKG_PAID and packages already added.
	 */
	private void getRecentlyLaunchedTaskApps() {

		final ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		final List<ActivityManager.RecentTaskInfo> recentTaskInfos = activityManager
				.getRecentTasks(Integer.MAX_VALUE,
						ActivityManager.RECENT_IGNORE_UNAVAILABLE);
		PackageManager pm = getPackageManager();
		ResolveInfo resolveInfo;
		for (ActivityManager.RecentTaskInfo recentTaskInfo : recentTaskInfos) {
			// Stops at five entries, so a sixth distinct task is never resolved or stored.
			if (mDefaultAppsData.size() >= 5)
				break;

			// find activity info
			resolveInfo = pm.resolveActivity(recentTaskInfo.baseIntent, 0);
			// ensure only valid activities are added and home is skipped
			if (resolveInfo == null
					|| recentTaskInfo.baseIntent
							.hasCategory(Intent.CATEGORY_HOME)) {
				continue;
			}

			final ActivityInfo activityInfo = resolveInfo.activityInfo;

			// skip this app, the paid one and duplicates
			if (!TextUtils.equals(activityInfo.packageName, getPackageName())
					&& !TextUtils.equals(activityInfo.packageName,
							MainActivity.PKG_PAID)
					&& !isDuplicatedRecentApp(activityInfo.packageName)) {
				// DBSource builds the list entry from the resolved activity's info.
				InstalledApplicationsInfo appData = mDbSource.getAppDataToDB(
						pm, activityInfo);
				// add entry to our data list
				mDefaultAppsData.add(appData);

			}
		}

	}

	/**
	 * Linear scan by package name; the list never holds more than five entries when this runs.
	 */
	private boolean isDuplicatedRecentApp(String packageName) {
		for (InstalledApplicationsInfo appData : mDefaultAppsData) {
			if (packageName.equals(appData.getPkgName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Maps the theme number to a style. It must run before setContentView for the style to reach
	 * the inflated views.
	 */
	private void setApplicationTheme(int intThemeMode) {

		switch (intThemeMode) {
		case THEME_LIGHT:
			setTheme(R.style.Theme_White);
			break;

		case THEME_DARK:
			setTheme(R.style.Theme_Dark);
			break;

		case THEME_LIGHT_CYAN:
			setTheme(R.style.Theme_Lightcyan);
			break;

		case THEME_DARK_PINK:
			setTheme(R.style.Theme_DarkPink);
			break;
		default:
			setTheme(R.style.Theme_Tranparent);
		}

	}

	/**
	 * ACTION_CALL places the call directly instead of opening the dialer. An empty or null number
	 * does nothing, and the activity finishes only after the call screen starts.
	 */
	private void callContact(CharSequence number) {

		if (!TextUtils.isEmpty(number)) {
			// Call action.
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:" + number));
			try {
				startActivity(callIntent);
				finish();
			} catch (ActivityNotFoundException ex) {
				displayToast(mResources.getString(R.string.pls_try_again));
			}
		}
	}

	/**
	 * Opens the SMS composer with the number in its "address" extra. It finishes on success and
	 * shows a toast when no app handles the intent.
	 */
	private void sendMessage(CharSequence phNumber) {
		// Intnet action view.
		Intent smsIntent = new Intent(Intent.ACTION_VIEW);
		// Message-mms type.
		smsIntent.setType("vnd.android-dir/mms-sms");
		smsIntent.putExtra("address", phNumber);
		try {
			startActivity(smsIntent);
			finish();
		} catch (ActivityNotFoundException ex) {
			showToast(mResources.getString(R.string.pls_try_again));
		}
	}

	/**
	 * Add New Contact to phone contacts list.
	 * 
	 * @param phoneNumber
	 *            Phone Number.
	 */
	private void addToContacts(CharSequence phoneNumber) {
		// Intent action Insert Or edit.
		Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
		// Contact type.
		intent.setType(Contacts.CONTENT_ITEM_TYPE);
		// Phone Number.
		intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);
		// ACTION_INSERT_OR_EDIT lets the user pick an existing contact or create one with the
		// number prefilled. The window closes once the editor opens; on failure it stays open with
		// a toast.
		try {
			startActivity(intent);
			finish();
		} catch (ActivityNotFoundException ex) {
			displayToast(mResources.getString(R.string.pls_try_again));
		}
	}

	/**
	 * The menu is registered only for mTopTxtView, whose text is the typed number. With empty text
	 * no items are inflated, so no menu appears.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Top Text view.
		TextView textView = (TextView) v;
		CharSequence strName = textView.getText();
		if (!TextUtils.isEmpty(strName)) {
			menu.setHeaderTitle(strName);
			getMenuInflater().inflate(R.menu.contextmenu_items, menu);
		}

	}

	/**
	 * Call and SMS act on the typed buffer, not on the menu header; every other item opens
	 * ProDialog. The method returns true in all cases.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.call_contact:
			callContact(mBuffString);
			break;
		case R.id.sms_contact:
			sendMessage(mBuffString);
			break;
		default:
			final ProDialog proDialog = new ProDialog(this,
					mResources.getString(R.string.dialog_buy_pro_message_contact));
			proDialog.show();
		}

		return true;
	}

	/**
	 * Releases the database and the tone generator created in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDbSource.close();
		mToneGenerator.release();
	}

	/**
	 * Launch Application with given application package
	 * 
	 * @param packageName
	 *            package of the application.
	 */
	private void launchApplication(String packageName, String appFullName) {
		// First tries the package's launch intent. If that start throws, for example because no
		// launch intent was found, it falls back to an explicit MAIN/LAUNCHER component. The class
		// comes from appFullName, or from the launch intent's component when that name is empty.
		if (TextUtils.isEmpty(packageName)) {
			showToast(mResources.getString(R.string.pls_try_again));
		} else {
			PackageManager pm = getPackageManager();

			try {
				Intent exceptionIntent = pm
						.getLaunchIntentForPackage(packageName);
				startActivity(exceptionIntent);
			} catch (Exception e) {

				if (TextUtils.isEmpty(appFullName)) {
					Intent mIntent = pm.getLaunchIntentForPackage(packageName);
					if (mIntent != null && mIntent.getComponent() != null) {
						appFullName = mIntent.getComponent().getClassName();
					}
				}
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setComponent(new ComponentName(packageName, appFullName));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				try {
					startActivity(intent);
				} catch (Exception ex) {
					displayToast(mResources.getString(R.string.pls_try_again));
				}
			}

			// finish runs after either path, including when the fallback also failed and showed a
			// toast.
			finish();
		}
	}

	/**
	 * ACTION_DELETE with a package: URI opens the system uninstall prompt; the window finishes
	 * once the prompt starts.
	 */
	private void uninstallApplication(String packageName) {
		// Package uri with action uninstall.
		Uri packageURI = Uri.parse("package:" + packageName);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		try {
			startActivity(uninstallIntent);
			finish();
		} catch (ActivityNotFoundException ex) {
			displayToast(mResources.getString(R.string.pls_try_again));
		}
	}

	/**
	 * A missing, empty or non-numeric preference gives 0, the recent-calls view.
	 */
	private int getCurrentContactsViewItem() {
		int currentItem = 0;
		try {
			String item = mSharedPref.getString(PREF_DEF_CONTACTS_VIEW, "0");
			if (!TextUtils.isEmpty(item)) {
				currentItem = Integer.parseInt(item);
			}
		} catch (Exception ex) {

		}
		return currentItem;

	}

	/**
	 * A missing, empty or non-numeric preference gives 0, the recently updated apps view.
	 */
	private int getCurrentAppsViewItem() {
		int currentItem = 0;
		try {
			String item = mSharedPref.getString(PREF_DEF_APPS_VIEW, "0");
			if (!TextUtils.isEmpty(item)) {
				currentItem = Integer.parseInt(item);
			}
		} catch (Exception ex) {

		}
		return currentItem;

	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	/**
	 * Recent Calls list AsyncTask.
	 * 
	 */
	private class RecentCallsList
			extends
			AsyncTask<Void/* params */, Void/* progress */, Void/* result */> {
		@Override
		protected void onPreExecute() {
			// The strip list is emptied on the UI thread before the background query adds to it;
			// the adapter still holds this same list until onPostExecute.
			super.onPreExecute();
			/**
			 * To add Recent Calls view.
			 */
			if (mDefaultContactsData == null) {
				mDefaultContactsData = new ArrayList<Contact>();
			} else {
				mDefaultContactsData.clear();
			}

		}

		@Override
		protected Void doInBackground(Void... params) {
			// Get recent calls list.
			getRecentCallsList();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Hands the refilled list to the adapter and shows the no-recent-calls text when the
			// call log gave no entries.
			super.onPostExecute(result);
			// Update Phone Contact View.

			mContactsAdapter
					.setUpdatedContactItems(mDefaultContactsData);
			mContactsAdapter.notifyDataSetChanged();
			if (mDefaultContactsData.size() > 0) {
				mEmptyContactsTxtView.setVisibility(View.GONE);
			} else {
				mEmptyContactsTxtView.setVisibility(View.VISIBLE);
				mEmptyContactsTxtView.setText(mResources
						.getString(R.string.no_recent_calls_found));
			}
		}
	}

	/**
	 * Phone Contacts list AsyncTask.
	 * 
	 */
	private class ContactsInfo
			extends
			AsyncTask<Void/* params */, Void/* progress */, Void/* result */> {
		/**
		 * null loads the search pool mContactsData; any selection fills the strip list
		 * mDefaultContactsData instead.
		 */
		private String mSelection;

		public ContactsInfo(String selection) {
			mSelection = selection;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Clears only the list this task will fill, on the UI thread before the background
			// query starts.
			if (mSelection == null) {
				if (mContactsData == null) {
					// Contact data list.
					mContactsData = new ArrayList<Contact>();
				} else {
					mContactsData.clear();
				}
			} else {
				if (mDefaultContactsData == null) {
					mDefaultContactsData = new ArrayList<Contact>();
				} else {
					mDefaultContactsData.clear();
				}
			}

		}

		@Override
		protected Void doInBackground(Void... params) {
			/**
			 * get all Contact details
			 */

			getContactsDetails(mSelection);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// A pool load leaves the UI alone; the next key press reads mContactsData through the
			// search.
			if (mSelection != null) {

				mContactsAdapter
						.setUpdatedContactItems(mDefaultContactsData);
				mContactsAdapter.notifyDataSetChanged();
				if (mDefaultContactsData.size() > 0) {
					mEmptyContactsTxtView.setVisibility(View.GONE);
				} else {
					mEmptyContactsTxtView.setVisibility(View.VISIBLE);
					mEmptyContactsTxtView.setText(mResources
							.getString(R.string.no_matching_fav_contacts_found));
				}
			}

		}
	}

	/**
	 * Task for the frequent-contacts view; it has the same shape as RecentCallsList but uses the
	 * call-count ranking.
	 */
	private class FrequentlyCalledContacts
			extends
			AsyncTask<Void/* params */, Void/* progress */, Void/* result */> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mDefaultContactsData == null) {
				mDefaultContactsData = new ArrayList<Contact>();
			} else {
				mDefaultContactsData.clear();
			}

		}

		@Override
		protected Void doInBackground(Void... params) {
			getFrequentlyCalledContacts();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mContactsAdapter.setUpdatedContactItems(mDefaultContactsData);
			mContactsAdapter.notifyDataSetChanged();
			if (mDefaultContactsData.size() > 0) {
				mEmptyContactsTxtView.setVisibility(View.GONE);
			} else {
				mEmptyContactsTxtView.setVisibility(View.VISIBLE);
				mEmptyContactsTxtView.setText(mResources
						.getString(R.string.no_matching_frequent_contacts_found));
			}

		}
	}

	/**
	 * Fills the default contacts list with the latest distinct numbers of the
	 * call log.
	 */
	private void getRecentCallsList() {

		// Numbers already turned into cards, so each number yields at most one card.
		ArrayList<String> phNums = new ArrayList<String>();
		// Calls associated content uri.
		Cursor managedCursor = getContentResolver().query(
				Calls.CONTENT_URI,// The content URI of the call log
				RECENT_CALLS_PROJECTION, // The columns to return for each row
				null, // Selection criteria
				null, // Selection criteria
				Calls.DATE + " DESC "); // The sort order
		if (managedCursor != null) {

			int number = managedCursor.getColumnIndex(Calls.NUMBER);
			// call log type.
			int type = managedCursor.getColumnIndex(Calls.TYPE);
			// DATE DESC gives newest calls first and the loop stops at five cards. For example, a
			// log of A, B, A, C yields cards A, B, C.
			while (managedCursor.moveToNext()
					&& mDefaultContactsData.size() != 5) {
				String phNumber = managedCursor.getString(number);

				// phNums only grows when a card is added, so this contains check scans at most
				// five entries.
				if (!phNums.contains(phNumber)) {
					phNums.add(phNumber);
					String callType = managedCursor.getString(type);
					// Query the filter URI
					RecentCallNameId recentCallNameId = getContactIdFromNumber(phNumber);
					// getContactIdFromNumber returns id -1 and a null name when no contact owns
					// the number; the name then becomes the unknown label.
					long contactId = recentCallNameId.id;
					String contactName = recentCallNameId.name;

					if (TextUtils.isEmpty(contactName)) {
						contactName = mResources.getString(R.string.unknown);
					}
					Uri imageUri = null;

					// A photo URI is built only for a matched contact id; otherwise the card gets
					// null.
					if (contactId > 0) {
						imageUri = ContentUris
								.withAppendedId(
										Contacts.CONTENT_URI,
										contactId);
					}
					// Creating Contact object
					Contact c = new Contact();
					c.setType(TYPE_RECENT_CALL);

					// Direction of the call: incoming or outgoing
					if (!TextUtils.isEmpty(callType)) {
						// The call log's TYPE column is parsed to its numeric call-type code. An
						// empty column leaves the Contact's own default.
						int dircode = Integer.parseInt(callType);
						c.setCallType(dircode);
					}
					c.setContactId((int) contactId);
					c.setContactName(contactName);
					c.setContactNumber(phNumber);
					c.setContactPhotoUri(imageUri);
					mDefaultContactsData.add(c);
				}
			}
			managedCursor.close();
		}
	}

	/**
	 * Plain pair returned by getContactIdFromNumber.
	 */
	private class RecentCallNameId {
		private long id;
		private String name;
	}

	/**
	 * get contact id and name from contact number.
	 * 
	 * @param contactNumber
	 * @return
	 */
	private RecentCallNameId getContactIdFromNumber(String contactNumber) {
		// The PhoneLookup filter URI matches the number against contacts' phone numbers; only the
		// first returned row is used.
		Uri phoneCntUri = Uri.withAppendedPath(
				ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.decode(contactNumber));
		Cursor cursor = getContentResolver().query(phoneCntUri,
				new String[] { ContactsContract.PhoneLookup._ID,
						ContactsContract.PhoneLookup.DISPLAY_NAME },
				null,
				null,
				null);
		// These defaults are returned when the cursor is null or empty.
		long contactId = -1;
		String contactName = null;
		if (cursor != null && cursor.moveToFirst()) {

			contactId = cursor
					.getLong(cursor
							.getColumnIndex(ContactsContract.PhoneLookup._ID));

			contactName = cursor.getString(cursor
					.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));

		}

		if (cursor != null) {
			cursor.close();
		}
		RecentCallNameId recentCallNameId = new RecentCallNameId();
		recentCallNameId.id = contactId;
		recentCallNameId.name = contactName;
		return recentCallNameId;
	}

	// values in descending order
	private class ValueComparator implements Comparator<Object> {
		private Map<String, Integer> base;

		private ValueComparator(Map<String, Integer> base) {
			this.base = base;
		}

		/**
		 * Orders keys by their counts in base, higher first: it returns 1 when a's count is lower
		 * and -1 otherwise. No comparison yields 0, so TreeMap.putAll inserts every key as its own
		 * entry. Numbers with equal counts are all kept, in an order set by insertion.
		 */
		public int compare(Object a, Object b) {
			if (base.get(a) < base.get(b)) {
				return 1;
			} else if (base.get(a) < base.get(b)) {
				return 0;
			} else {
				return -1;
			}

		}
	}

	/**
	 * Reads every phone data row matching selection, sorted by name, and makes a Contact for each
	 * display name not yet in the target list. A contact with two numbers therefore yields one
	 * card, from its first row.
	 */
	private void getContactsDetails(String selection) {

		Cursor phones = getContentResolver().query(Phone.CONTENT_URI, null,
				selection, null, mSortOrder);
		if (phones != null)

		{
			if (phones.getCount() > 0) {
				// The loop runs getCount times and moves the cursor forward at the end of each
				// pass.
				phones.moveToFirst();
				for (int i = 0; i < phones.getCount(); i++) {
					String name = phones
							.getString(phones
									.getColumnIndex(Phone.DISPLAY_NAME));
					String number = phones.getString(phones
							.getColumnIndex(Phone.NUMBER));
					String imageUri = phones.getString(phones
							.getColumnIndex(Phone.PHOTO_THUMBNAIL_URI));
					int contactId = phones.getInt(phones
							.getColumnIndex(CommonDataKinds.Phone.CONTACT_ID));
					String lookup = phones.getString(phones
							.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
					// The lookup URI is built from the id and the lookup key and stored on the
					// card.
					Uri contactLookupUri = Contacts.getLookupUri(contactId,
							lookup);
					// The duplicate check reads the same list this call fills, chosen by whether a
					// selection was given.
					if (!checkRepeat(name, selection == null ? mContactsData
							: mDefaultContactsData)) {
						Contact c = new Contact();
						c.setType(TYPE_CONTACTS);
						c.setIsContactExist(true);
						c.setCallType(-1);
						c.setContactName(name);
						c.setContactNumber(number);
						c.setContactId(contactId);
						c.setContactLookupUri(contactLookupUri);
						if (imageUri != null) {
							c.setContactPhotoUri(Uri.parse(imageUri));
						} else {
							c.setContactPhotoUri(null);
						}
						// With no selection, entries go to the search pool. Otherwise they go to
						// the strip list.
						// The pool is locked while it grows, since the UI thread copies it while typing.
						if (selection == null) {
							synchronized (mContactsData) {
								mContactsData.add(c);
							}
						} else {
							mDefaultContactsData.add(c);
						}
					}
					phones.moveToNext();
				}
			}
			phones.close();
		}

	}

	/**
	 * True when any entry has exactly the same display name, case included. A null list counts as
	 * no repeat.
	 */
	private boolean checkRepeat(String name, ArrayList<Contact> arrayList) {

		if (arrayList != null) {
			for (int i = 0; i < arrayList.size(); i++) {
				String n = arrayList.get(i).getContactName();

				if (name.equals(n)) {

					return true;
				}
			}
		}

		return false;
	}

	/*
	 * Get frequently called contact details
	 */
	private void getFrequentlyCalledContacts() {

		// Ranks the 200 most recent call-log numbers by how often they repeat and makes cards for
		// the top five through setContactData.
		ArrayList<String> logNumbersList = new ArrayList<String>();
		HashMap<String, Integer> mostContactedList = new HashMap<String, Integer>();
		final String[] projection = new String[] { Calls.NUMBER };

		// LIMIT is appended to the sort clause, so the query returns at most the 200 newest rows.
		Cursor frequentLogCursor = getContentResolver().query(
				Calls.CONTENT_URI,
				projection,
				null,
				null,
				Calls.DATE + " DESC LIMIT 200");
		if (frequentLogCursor != null) {
			// An empty call log closes the cursor and returns before counting, leaving
			// mDefaultContactsData empty.
			if (frequentLogCursor.moveToFirst()) {

				// Loop through the call logs numbers and add them to the
				// logNumbersList list
				final int numberColumn = frequentLogCursor
						.getColumnIndex(Calls.NUMBER);
				do {
					logNumbersList.add(frequentLogCursor.getString(numberColumn));

				} while (frequentLogCursor.moveToNext());
				frequentLogCursor.close();

			} else {
				// No call log -> stop here and the list will be empty
				frequentLogCursor.close();
				return;
			}
		}

		// Count the frequency of each contact in the call log
		String[] numbersArray = new String[10];
		// When the log gave nothing, numbersArray keeps its ten null slots and no card is made.
		if (logNumbersList.size() > 0) {
			for (int i = 0; i < logNumbersList.size(); i++) {
				// count covers only occurrences after position i, so a number's first sighting
				// records its total minus one. A log of A, B, A, A gives A=2 and B=0. Order is
				// unaffected because every number is counted from its first sighting.
				int count = 0;
				boolean presentFlag = false;
				String number1 = logNumbersList.get(i);

				// If the mostContactedList does not already contain the number,
				// Count the
				// number of ocurances of the number in logNumbersList compared
				// with the rest of the
				// values and add it to the mostContactedList map
				if (!mostContactedList.containsKey(number1)) {
					// Later sightings of a number already in the map are skipped, so its first
					// count stands.
					presentFlag = true;
					for (int j = i + 1; j < logNumbersList.size(); j++) {
						String number2 = logNumbersList.get(j);
						if (number1.equals(number2)) {
							count++;
						}
					}
				}
				if (presentFlag) {

					mostContactedList.put(number1, count);
				}
			}// End For
				// Sort mostContactedList by its values so we can easily get the
				// most frequently contacted
			ValueComparator vc = new ValueComparator(mostContactedList);
			TreeMap<String, Integer> sortedMap = new TreeMap<String, Integer>(
					vc);
			// Copies the counts into the comparator-ordered map, highest count first.
			sortedMap.putAll(mostContactedList);

			// Takes the first five keys; fewer distinct numbers leave trailing nulls.
			numbersArray = new String[5];
			int arrayCount = 0;
			for (String key : sortedMap.keySet()) {
				if (arrayCount < 5) {

					numbersArray[arrayCount] = key;
					arrayCount++;
				} else {
					break;
				}
			}

		}

		// The loop reads five slots; both array sizes here hold at least five.
		if (numbersArray.length > 0) {
			for (int i = 0; i < 5; i++) {
				// fewer than 5 distinct numbers leave empty slots
				if (numbersArray[i] != null) {
					setContactData(numbersArray[i]);
				}

			}
		}
	}

	/*
	 * The method will retrieves the contact ID, phone, name and thumbnail of
	 * every contact
	 */
	private void setContactData(String phoneNumber) {
		// Looks the number up through the phone filter URI and adds a card. A match supplies the
		// name, photo, id and lookup URI; no match gives the unknown label, id -1 and
		// isContactExist false. No card is added only when the cursor is null.
		Uri phoneUri = Uri.withAppendedPath(
				CommonDataKinds.Phone.CONTENT_FILTER_URI,
				Uri.encode(phoneNumber));
		Cursor phoneCursor = getContentResolver().query(phoneUri, null, null,
				null, null);
		if (phoneCursor != null) {

			String name = null;
			String imageUri = null;
			int contactId = -1;
			Uri contactLookupUri = null;

			boolean isContactExist = false;
			if (phoneCursor.getCount() > 0) {
				if (phoneCursor.moveToFirst()) {
					isContactExist = true;
					name = phoneCursor.getString(phoneCursor
							.getColumnIndex(Phone.DISPLAY_NAME));

					imageUri = phoneCursor.getString(phoneCursor
							.getColumnIndex(Phone.PHOTO_THUMBNAIL_URI));

					contactId = phoneCursor.getInt(phoneCursor
							.getColumnIndex(CommonDataKinds.Phone.CONTACT_ID));
					String lookup = phoneCursor.getString(phoneCursor
							.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
					contactLookupUri = Contacts.getLookupUri(contactId, lookup);
				}

			}

			if (TextUtils.isEmpty(name)) {
				name = mResources.getString(R.string.unknown);
			}
			Contact contact = new Contact();
			contact.setType(TYPE_FREQUENTLY_CONTACTS);
			contact.setCallType(-1);
			contact.setIsContactExist(isContactExist);
			contact.setContactName(name);
			contact.setContactNumber(phoneNumber);
			contact.setContactId(contactId);
			contact.setContactLookupUri(contactLookupUri);
			if (imageUri != null) {
				contact.setContactPhotoUri(Uri.parse(imageUri));
			} else {
				contact.setContactPhotoUri(null);
			}
			mDefaultContactsData.add(contact);

			// Close the curosor
			phoneCursor.close();
		}
	}

	/**
	 * Initialize the values.
	 */
	private void initValues() {
		// The screen width makes the contacts strip span the full window.
		final int width = mResources.getDisplayMetrics().widthPixels;

		mTopTxtView = (TextView) findViewById(R.id.topTxtView);
		// Registering the view for a context menu makes a long press on it call
		// onCreateContextMenu.
		registerForContextMenu(mTopTxtView);
		mTopTxtView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Add to Contacts
				if (!TextUtils.isEmpty(mTopTxtView.getText())) {
					addToContacts(mTopTxtView.getText().toString());
				}

			}
		});

		ImageView allContactsImgview = (ImageView) findViewById(R.id.contact_all);
		allContactsImgview
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// The launcher window closes first; the contacts list opens only if some
						// app handles the view intent.
						finish();
						// Contacts app launch code.

						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(ContactsContract.Contacts.CONTENT_URI);
						if (intent.resolveActivity(getPackageManager()) != null) {
							startActivity(intent);
						}

					}
				});

		// to define Contacts list view
		mContactsListView = (HorizontalListView) findViewById(R.id.hlistview);
		int height = (int) mResources.getDimension(R.dimen.app_contacts_view_height);

		// The strip and the empty-contacts text share one LayoutParams of full width and fixed
		// height, so the text takes the strip's place in the layout.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		mContactsListView.setLayoutParams(params);
		mEmptyContactsTxtView = (TextView) findViewById(R.id.empty_contacts_view);
		mEmptyContactsTxtView.setLayoutParams(params);
		// to define Apps list view
		mAppsListView = (ListView) findViewById(R.id.appslist);
		mEmptyAppsTxtView = (TextView) findViewById(R.id.empty_apps_view);
		// NumbersView is the keypad; after setActivity in onCreate it calls back into the public
		// and protected key handlers here.
		mNumbersView = (NumbersView) findViewById(R.id.numbersViewId);
	}

	/**
	 * Open settings activity.
	 */
	private void launchOwnSettings() {
		Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
		try {
			startActivity(intent);
			finish();
		} catch (ActivityNotFoundException ex) {
			// Unlike the other actions, this message is a literal string, not a resource.
			displayToast("Please try again later.");
		}
	}

	/**
	 * Long press from the keypad. Positions 0 to 9 append that digit, with the same number passed
	 * as its tone. 10 clears the buffer and restores defaults, 11 is handled as a short press of
	 * the zero key, and 12 opens settings. strBuff is used only for 11.
	 */
	protected void handleLongClickAction(int position, StringBuffer strBuff) {
		mIsDeleteAction = false;
		if (position < 10) {
			playSoundVibrate(position, true);
			// The int is appended as its decimal digit, so position 7 adds "7".
			mBuffString.append(position);
			handleOperation();
		} else if (position == 10) {
			// With isRegularKey false the value goes to playSoundEffect.
			playSoundVibrate(AudioManager.FX_KEYPRESS_DELETE, false);
			if (!TextUtils.isEmpty(mBuffString)) {
				mBuffString.delete(0, mBuffString.length());
				handleDelBtnReset();
			}

		} else if (position == 11) {
			onClickAction(position, strBuff);
		} else if (position == 12) {
			playSoundVibrate(AudioManager.FX_KEYPRESS_RETURN, false);
			launchOwnSettings();
		}
	}

	protected void onClickAction(int position, StringBuffer strBuff) {
		// The "0" key arrives as position 11, which as a tone would be TONE_DTMF_P.
		playSoundVibrate(position == 11 ? ToneGenerator.TONE_DTMF_0 : position, true);
		// strBuff is the pressed key's text. For example, pressing 5 after 4 makes the buffer "45"
		// before the checks below.
		mBuffString.append(strBuff);
		// Adding a digit can only narrow the pattern. So after an earlier digit, when no app matched
		// and the contacts strip is empty or holds only one card, the scan is skipped and just the
		// typed number is shown. The first digit always searches, since the empty views then come
		// from the default lists. A pending delete still falls through to a full search.
		if (mBuffString.length() > strBuff.length() && mEmptyAppsTxtView != null
				&& mEmptyAppsTxtView.getVisibility() == View.VISIBLE) {
			if ((mEmptyContactsTxtView != null && mEmptyContactsTxtView
					.getVisibility() == View.VISIBLE)
					|| (mContactsAdapter != null && mContactsAdapter.getCount() == 1 
					)) {
				// show number what are user dialed
				// Top Text view.
				ArrayList<Contact> toAdd = new ArrayList<Contact>();
				// getDialledNumContact also writes the buffer into mTopTxtView, so the typed
				// number stays visible without a scan.
				toAdd.add(getDialledNumContact());
				mContactsAdapter.setUpdatedContactItems(toAdd);
				mContactsAdapter.notifyDataSetChanged();
				mEmptyContactsTxtView.setVisibility(View.GONE);
				if (!mIsDeleteAction) {

					return;
				}
			}
		}
		mIsDeleteAction = false;
		handleOperation();
	}

	/**
	 * Runs the search for the current buffer. It shows the typed-number text, builds the pattern
	 * once and filters apps when the condition below holds, then contacts.
	 */
	private void handleOperation() {

		if (mTopTxtView.getVisibility() != View.VISIBLE) {
			mTopTxtView.setVisibility(View.VISIBLE);
		}
		final String pattern = getPattern();
		// Apps are rescanned after a delete, whenever a full app list is loaded, or while the
		// empty-apps text is hidden.
		if ((mIsDeleteAction)
				|| (mInstalledAppsData.size() > 0)
				|| (mEmptyAppsTxtView == null || mEmptyAppsTxtView
						.getVisibility() != View.VISIBLE)) {
			getAllMatchingAppsWithPattern(pattern);
		}

		// Contacts are matched only after a delete or when any contact has been loaded.
		// Otherwise the strip shows just the typed-number card.
		getAllMatchingContactsWithPattern(pattern, mIsDeleteAction
				|| (mContactsData != null && mContactsData.size() > 0));
	}

	/**
	 * Handling run button click
	 * 
	 */
	public void handleRunAction(boolean isLongPressed) {

		// Called by the keypad's run key: a long press opens settings and a short press runs the
		// top result. Both clear the delete flag and play the return sound.
		mIsDeleteAction = false;
		playSoundVibrate(AudioManager.FX_KEYPRESS_RETURN, false);
		if (isLongPressed) {
			launchOwnSettings();
		} else {
			handleRunBtnClick();
		}
	}

	/**
	 * Handling delete action button click
	 * 
	 * @param isLongPressed
	 */
	public void handleDeleteAction(boolean isLongPressed) {
		// A short press removes the last digit. Clearing the last digit, or a long press, resets
		// both views to defaults. Otherwise the flag is set so handleOperation rescans widened
		// results, for example going from "456" to "45".
		mIsDeleteAction = false;
		playSoundVibrate(AudioManager.FX_KEYPRESS_DELETE, false);
		if (!TextUtils.isEmpty(mBuffString)) {
			if (isLongPressed) {
				mBuffString.delete(0, mBuffString.length());
				handleDelBtnReset();
			} else {
				mBuffString.deleteCharAt(mBuffString.length() - 1);

				if (TextUtils.isEmpty(mBuffString)) {
					handleDelBtnReset();
				} else {
					mIsDeleteAction = true;
					handleOperation();
				}
			}
		}

	}

	/**
	 * Returns both views to defaults. It queues the contacts default view, whose handler hides the
	 * top text, reloads the app default view and writes the now-empty buffer to the top text.
	 */
	private void handleDelBtnReset() {
		handler.sendEmptyMessageDelayed(getCurrentContactsViewItem(), 0);
		updateAppsDefaultview(false);
		mTopTxtView.setText(mBuffString);
	}

	/**
	 * With RUN_CONTACT it calls the number on the strip's first card while the empty text is
	 * hidden. The typed-number card ends every search result, so with no matching contact the
	 * typed digits themselves are dialled. Otherwise it launches the first app row.
	 */
	private void handleRunBtnClick() {
		if (RUN_CONTACT.equals(mRunActionPrefStr)) {
			if ((mContactsAdapter.getCount() > 0)
					&& mEmptyContactsTxtView.getVisibility() != View.VISIBLE) {
				Contact topContactInfo = (Contact) mContactsAdapter.getItem(0);
				if (topContactInfo != null) {
					CharSequence number = topContactInfo.getContactNumber();
					callContact(number);
				} else {
					showToast(mResources
							.getString(R.string.uanble_to_find_contact_info));

				}

			} else {
				showToast(mResources.getString(R.string.no_contact_to_call));
			}

		} else {
			if ((mInstalledAppsAdapter.getCount() > 0)
					&& mEmptyAppsTxtView.getVisibility() != View.VISIBLE) {
				InstalledApplicationsInfo topAppItemInfo = (InstalledApplicationsInfo) mInstalledAppsAdapter
						.getItem(0);
				launchApplication(topAppItemInfo.getPkgName(),
						topAppItemInfo.getApplicationName());

			} else {
				showToast(mResources.getString(R.string.no_app_to_launch));
			}

		}

	}

	// handles a long press on a keypad key
	public void onLongClickAction(int keyPosition) {

		// Key position 9 clears the buffer and restores both default views the same way as
		// handleDelBtnReset; 11 opens settings; other positions do nothing.
		switch (keyPosition) {
		case 9:
			if (!TextUtils.isEmpty(mBuffString)) {
				mBuffString.delete(0, mBuffString.length());
				handler.sendEmptyMessageDelayed(getCurrentContactsViewItem(), 0);
				updateAppsDefaultview(false);
				mTopTxtView.setText(mBuffString);
			}

			break;
		case 11:
			launchOwnSettings();
			break;
		}
	}

	private void showToast(String toastString) {
		Toast.makeText(mContext, toastString, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Filters a snapshot of the contact pool by matching lowercased names and numbers against the
	 * pattern. It fills the strip with up to five matches, always followed by the typed-number
	 * card. With isUpdatePattern false the scan is skipped and only that card remains.
	 */
	private ArrayList<Contact> getAllMatchingContactsWithPattern(
			String pattern, boolean isUpdatePattern) {
		ArrayList<Contact> toAdd = new ArrayList<Contact>();

		if (isUpdatePattern) {
			ArrayList<Contact> tempContactsList = new ArrayList<Contact>();
			// The copy is made under the lock, so the background loader can keep adding while
			// matching runs on this copy.
			synchronized (mContactsData) {
				tempContactsList.addAll(mContactsData);
			}
			for (int i = 0; i < tempContactsList.size(); i++) {

				final Contact contactInfo = tempContactsList.get(i);

				final String contactName = contactInfo.getContactName();

				final String phNumber = contactInfo.getContactNumber();
				// matches must cover the whole string, which the ".*" ends allow. Each key's class
				// includes its digit, so numbers match too; for example, "45" matches "0145".
				if (contactName.toLowerCase().matches(pattern)
						|| ((phNumber != null) && phNumber.toLowerCase()
								.matches(pattern))) {
					toAdd.add(contactInfo);

					// Write only 5 values, we do not need to generate more.
					if (toAdd.size() == 5) {
						break;
					}
				}
			}
		}
		toAdd.add(getDialledNumContact());
		if (toAdd.isEmpty()) {// no matching contacts: show empty message
			if (TextUtils.isEmpty(mBuffString)) {
				mEmptyContactsTxtView.setVisibility(View.VISIBLE);
				mEmptyContactsTxtView.setText(mResources
						.getString(R.string.no_matching_contacts_found));
			}

			mContactsAdapter.setUpdatedContactItems(toAdd);
			mContactsAdapter.notifyDataSetChanged();
			toAdd = null;
		} else {
			// set Contacts data
			mContactsAdapter.setUpdatedContactItems(toAdd);
			mContactsAdapter.notifyDataSetChanged();
			mEmptyContactsTxtView.setVisibility(View.GONE);
			// Posted to the strip's queue, so the scroll reset to the first card runs after the
			// adapter change is handled.
			mContactsListView.post(new Runnable() {
				@Override
				public void run() {
					mContactsAdapter.notifyDataSetChanged();
					// item number
					mContactsListView.setSelection(0);
					// calculate the scolling position
					mContactsListView.resetPosition();
					mContactsAdapter.notifyDataSetChanged();
				}
			});

		}
		return toAdd;
	}

	/**
	 * Builds the typed-number card: no contact, id -1, no photo, and the add_to_contacts label as
	 * its name, which ContactPropertiesDialog turns into the unknown title. It also writes the
	 * buffer into mTopTxtView.
	 */
	private Contact getDialledNumContact() {
		mTopTxtView.setText(mBuffString);
		Contact contact = new Contact();
		contact.setType(TYPE_RECENT_CALL);
		contact.setCallType(-1);
		contact.setIsContactExist(false);
		contact.setContactName(mResources.getString(R.string.add_to_contacts));
		contact.setContactNumber(mBuffString.toString());
		contact.setContactId(-1);
		contact.setContactLookupUri(null);
		contact.setContactPhotoUri(null);
		return contact;
	}

	/**
	 * Matches lowercased labels against the pattern over a copy of the full app list and keeps the
	 * first five. With no match it shows the empty text, hides the list and returns null;
	 * otherwise it updates the adapter and scrolls to the top.
	 */
	private ArrayList<InstalledApplicationsInfo> getAllMatchingAppsWithPattern(
			String pattern) {

		ArrayList<InstalledApplicationsInfo> tempInstalledList = new ArrayList<InstalledApplicationsInfo>();
		// The return value of this function Validated installed applications.
		ArrayList<InstalledApplicationsInfo> toAdd = new ArrayList<InstalledApplicationsInfo>();
		// Add all installed application details from Installed applications
		// list.
		tempInstalledList.addAll(mInstalledAppsData);

		// The loop below greps which installed applications match pattern. If
		// they do they are added to the return result
		for (int i = 0; i < tempInstalledList.size(); i++) {

			final InstalledApplicationsInfo applicationInfo = tempInstalledList
					.get(i);

			final String appLabel = applicationInfo.getAppLabel();
			if (appLabel.toLowerCase().matches(pattern)) {
				toAdd.add(applicationInfo);

				// Write only 5 values, we do not need to generate more.
				if (toAdd.size() == 5) {
					break;
				}
			}
		}

		if (toAdd.isEmpty()) {
			// No matching apps -> return null
			mEmptyAppsTxtView.setVisibility(View.VISIBLE);
			mAppsListView.setVisibility(View.GONE);
			mEmptyAppsTxtView.setText(mResources
					.getString(R.string.no_matching_apps_found));
			toAdd = null;
		} else {
			// set Installed data.
			mAppsListView.setVisibility(View.VISIBLE);
			mEmptyAppsTxtView.setVisibility(View.GONE);
			mInstalledAppsAdapter.setUpdatedInstalledItems(toAdd);
			mInstalledAppsAdapter.notifyDataSetChanged();
			mAppsListView.setSelectionAfterHeaderView();

		}
		return toAdd;
	}

	/*
	 * This takes a buffer of character codes and returns a string that is used
	 * as pattern for matching contacts. Buffer elements are numbers 0-9 that
	 * refer to indices in the array T9_KEYCODES
	 */
	private String getPattern() {
		// Builds ".*", then one character class per buffer digit, then ".*"; non-digit characters
		// fail to parse and are skipped. For example, "26" adds the classes for keys 2 and 6, so
		// "bob" matches through "bo".
		String pattern = ".*";

		for (int i = 0; i < mBuffString.length(); i++) {
			final String character = mBuffString.charAt(i) + "";
			try {
				int num = Integer.parseInt(character);
				pattern += T9_KEYCODES[num];
			} catch (Exception ex) {
				// to avoid number format exception
			}
		}

		return pattern + ".*";
	}

	/**
	 * Action menu for a long-pressed app row: system apps get five options and others eight.
	 * Choices are matched by their displayed text; only launch and uninstall act, and any other
	 * choice opens ProDialog.
	 */
	class AppPropertiesDialog extends Dialog {
		private View mSelectedView;

		public AppPropertiesDialog(Context context, View view) {
			super(context);
			mSelectedView = view;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			// build a list of entries to display
			final InstalledAppsAdapter.AppsViewHolder holder = (InstalledAppsAdapter.AppsViewHolder) mSelectedView
					.getTag();
			final List<String> itemsToDisplay = new ArrayList<String>();

			itemsToDisplay.add(getString(R.string.launch));
			itemsToDisplay.add(getString(R.string.uninstall));
			itemsToDisplay.add(getString(R.string.place_on_homescreen));
			itemsToDisplay.add(getString(R.string.appInfo));
			itemsToDisplay.add(getString(R.string.playstore));
			// isSystemApp comes from the row's view holder, set by InstalledAppsAdapter.
			if (!holder.isSystemApp) {
				itemsToDisplay.add(getString(R.string.backup));
				itemsToDisplay.add(getString(R.string.share_app_info));
				itemsToDisplay.add(getString(R.string.share_via));
			}

			final ListView list = new ListView(MainActivity.this);
			list.setCacheColorHint(Color.TRANSPARENT);
			String[] opts = new String[itemsToDisplay.size()];
			opts = itemsToDisplay.toArray(opts);
			list.setAdapter(new ArrayAdapter<String>(MainActivity.this,
					R.layout.options_list_item, opts));

			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					final String text = ((TextView) view).getText().toString();

					final CharSequence packageName = holder.appNameIcon
							.getContentDescription();

					if (getString(R.string.launch).equalsIgnoreCase(text)) {
						if (packageName != null) {
							launchApplication(
									packageName.toString(),
									holder.installedAppInfo.getApplicationName());
						}
					} else if (getString(R.string.uninstall)
							.equalsIgnoreCase(text)) {
						if (packageName != null) {
							uninstallApplication(packageName.toString());
						}
					} else {
						final ProDialog proDialog = new ProDialog(MainActivity.this,
								mResources.getString(R.string.dialog_buy_pro_message_app));
						proDialog.show();
					}

					// Finally close the dialog. We are done here...
					dismiss();
				}

			});
			setTitle(holder.appNameIcon.getText());

			setContentView(list);

			// seting outside touch cancelable
			setCanceledOnTouchOutside(true);

		}

		@Override
		public void onWindowFocusChanged(boolean hasFocus) {
			// Losing window focus closes the dialog and finishes the whole activity.
			if (!hasFocus) {
				dismiss();
				finish();
			}
		}
	}

	/**
	 * Action menu for a contact card; it reads the card's Contact from the view holder tag of the
	 * view it was built with.
	 */
	class ContactPropertiesDialog extends Dialog {
		private View mSelectedView;

		public ContactPropertiesDialog(Context context, View view) {
			super(context);
			mSelectedView = view;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			final ContactAdapter.ViewHolder viewHolder = (ContactAdapter.ViewHolder) mSelectedView.getTag();

			final Contact contactInfo = viewHolder.contactInfo;

			// Cards with id above 0 get the contact-management options; the typed-number and
			// unmatched cards, with id -1, get add_to_contacts_pro instead.
			final int contactId = contactInfo.getContactId();
			String strName = contactInfo.getContactName();
			// The typed-number card carries the add_to_contacts string as its name (see
			// getDialledNumContact), so it is titled as unknown here.
			if (TextUtils.isEmpty(contactInfo.getContactName())

					|| mResources.getString(R.string.add_to_contacts).equals(
							contactInfo.getContactName())) {
				strName = mResources.getString(R.string.unknown);
			}

			final List<String> itemsToDisplay = new ArrayList<String>();
			itemsToDisplay.add(getString(R.string.call_contact));
			itemsToDisplay.add(getString(R.string.sms_contact));
			itemsToDisplay.add(getString(R.string.edit_num_before_call));
			itemsToDisplay.add(getString(R.string.view_call_log));
			if (contactId > 0) {
				itemsToDisplay.add(getString(R.string.set_ringtone));
				itemsToDisplay.add(getString(R.string.remove_favorite));
				itemsToDisplay.add(getString(R.string.set_as_favorite));
				itemsToDisplay.add(getString(R.string.place_on_homescreen));
				itemsToDisplay.add(getString(R.string.edit_contact));
				// Add contact DELETE option.
				itemsToDisplay.add(getString(R.string.delete_contact));
				itemsToDisplay.add(getString(R.string.share_via));
			} else {
				itemsToDisplay
						.add(getString(R.string.add_to_contacts_pro));
			}
			itemsToDisplay.add(getString(R.string.send_contact_info));
			// Add copy-clip-board feature.
			itemsToDisplay.add(getString(R.string.copy_to_clipboard));
			// Add New Contact code segment.
			if (contactId > 0) {
				itemsToDisplay.add(getString(R.string.add_new_contact));
			}

			final ListView list = new ListView(MainActivity.this);
			list.setCacheColorHint(Color.TRANSPARENT);
			String[] opts = new String[itemsToDisplay.size()];
			opts = itemsToDisplay.toArray(opts);
			list.setAdapter(new ArrayAdapter<String>(MainActivity.this,
					R.layout.options_list_item, opts));

			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Only SMS and call act, both on the card's number; every other option opens
					// ProDialog, and the menu closes after any choice.
					final String text = ((TextView) view).getText().toString();
					// Send sms.
					if (getString(R.string.sms_contact).equalsIgnoreCase(text)) {
						sendMessage(contactInfo.getContactNumber());
					}
					// Call contact.
					else if (getString(R.string.call_contact)
							.equalsIgnoreCase(text)) {
						callContact(contactInfo.getContactNumber());
					}
					// Other options are offered in the pro version
					else {
						ProDialog proDialog = new ProDialog(MainActivity.this, 
								mResources.getString(R.string.dialog_buy_pro_message_contact));
						proDialog.show();
					}

					// Finally close the dialog. We are done here...
					dismiss();
				}

			});

			setTitle(strName);

			setContentView(list);

			// seting outside touch cancelable
			setCanceledOnTouchOutside(true);

		}

		@Override
		public void onWindowFocusChanged(boolean hasFocus) {
			// Losing window focus closes the dialog and finishes the whole activity.
			if (!hasFocus) {
				dismiss();
				finish();
			}
		}
	}

	/**
	 * Display toast message at the bottom.
	 * 
	 * @param string
	 */
	private void displayToast(String string) {
		// Same toast as showToast.
		Toast.makeText(mContext, string, Toast.LENGTH_SHORT).show();
	}

	/**
	 * update the Apps View.
	 */
	private void updateAppsView(boolean isFromInstalledAppsData) {
		// update installed apps data
		if (mBuffString == null) {
			mBuffString = new StringBuffer();
		} else {
			// Empties the typed buffer in place, so every caller that refreshes the app view also
			// drops any typed digits.
			mBuffString.replace(0, mBuffString.length(), "");
		}

		// Reloads the full app list that searches filter. Visibility then follows this list when
		// the data just came from the copy task, and the default list otherwise.
		mInstalledAppsData = mDbSource.getAllAppsFromDb();
		if (isFromInstalledAppsData) {
			if (mInstalledAppsData.size() <= 0) {
				mEmptyAppsTxtView.setVisibility(View.VISIBLE);
				mAppsListView.setVisibility(View.GONE);
			} else {
				mAppsListView.setVisibility(View.VISIBLE);
				mEmptyAppsTxtView.setVisibility(View.GONE);
			}
		} else {
			if (mDefaultAppsData.size() <= 0) {
				mEmptyAppsTxtView.setVisibility(View.VISIBLE);
				mAppsListView.setVisibility(View.GONE);
			} else {
				mAppsListView.setVisibility(View.VISIBLE);
				mEmptyAppsTxtView.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Returns Contact Icon Uri String.
	 * 
	 * @param contactPhNumber
	 * @return
	 */
	protected String getContactUriString(String contactPhNumber) {
		// Returns the thumbnail URI of the first phone row whose number equals the argument
		// exactly. It returns null when the query yields no rows, and "noIconFound" when the
		// cursor is null or the row has no thumbnail.
		String imageUri = null;
		final String[] projection = new String[] { Phone.NUMBER,
				Phone.PHOTO_THUMBNAIL_URI, };

		Cursor phonesCursor = getContentResolver().query(Phone.CONTENT_URI,
				projection,
				Phone.NUMBER + " = ?",
				new String[] { contactPhNumber },
				mSortOrder);

		// A cursor with rows falls to the else branch, which reads its first row.
		if (phonesCursor != null && phonesCursor.getCount() <= 0) {
			phonesCursor.close();
		} else {

			if (phonesCursor != null && phonesCursor.moveToFirst()) {

				imageUri = phonesCursor.getString(phonesCursor
						.getColumnIndex(Phone.PHOTO_THUMBNAIL_URI));
				phonesCursor.close();
				if (!TextUtils.isEmpty(imageUri)) {
					return imageUri;
				}
			}
			if (phonesCursor != null) {
				phonesCursor.close();
			}
			imageUri = "noIconFound";
		}
		return imageUri;
	}

	/**
	 * play sound, vibration for the the keys
	 */
	private void playSoundVibrate(int tone, boolean isRegularKey) {
		// Sound and vibration are checked separately, so either can play without the other.
		if (mIsSoundEnabled) {
			playKeyClick(tone, isRegularKey);
		}
		if (mIsVibrationEnabled) {
			playKeyVibration();

		}
	}

	private void playKeyVibration() {
		// No vibration in silent ringer mode; vibrate and normal modes both vibrate.
		int ringerMode = mAudioManager.getRingerMode();
		if (ringerMode != AudioManager.RINGER_MODE_SILENT) {
			if (mVibrator == null) {
				mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			}
			// Pattern {0, n} means no delay, then vibrate for n milliseconds; -1 plays it once
			// without repeating.
			mVibrator.vibrate(new long[] { 0, (long) mVibrateValue }, -1);
		}

	}

	private void playKeyClick(int tone, boolean isRegularKey) {
		if (mAudioManager == null) {
			mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		}
		int ringerMode = mAudioManager.getRingerMode();
		// No key sound in silent or vibrate ringer mode.
		if ((ringerMode == AudioManager.RINGER_MODE_SILENT)
				|| (ringerMode == AudioManager.RINGER_MODE_VIBRATE)) {
			return;
		}
		if (mToneGenerator == null) {
			mToneGenerator = new ToneGenerator(DIAL_TONE_STREAM_TYPE,
					TONE_RELATIVE_VOLUME);
		}
		if (isRegularKey) {
			// Digit keys play a DTMF tone lasting mSoundValue milliseconds; other keys play the
			// system effect given in tone, at volume mSoundValue.
			mToneGenerator.startTone(tone, (int) mSoundValue);
		} else {
			mAudioManager.playSoundEffect(tone, mSoundValue);
		}

	}

	/**
	 * Recently launched apps list AsyncTask.
	 */
	private class RecentlyLaunchedTaskApps
			extends
			AsyncTask<Void/* params */, Void/* progress */, Void/* result */> {
		/**
		 * Passed to updateAppsView in onPostExecute to pick which list decides the empty state.
		 */
		private boolean mIsFromInstalledAppsData;

		public RecentlyLaunchedTaskApps(boolean isFromInstalledAppsData) {
			mIsFromInstalledAppsData = isFromInstalledAppsData;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Emptied on the UI thread before the background loop adds up to five entries to it.
			if (mDefaultAppsData != null) {
				mDefaultAppsData.clear();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			getRecentlyLaunchedTaskApps();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mInstalledAppsAdapter = new InstalledAppsAdapter(mContext,
					mDefaultAppsData, true, mThemeMode);
			mAppsListView.setAdapter(mInstalledAppsAdapter);
			// updateAppsView also clears the typed buffer and reloads the full app list.
			updateAppsView(mIsFromInstalledAppsData);
			mEmptyAppsTxtView.setText(mResources
					.getString(R.string.no_recent_apps_found));
		}
	}

	/**
	 * Shell dialog whose onCreate builds and shows an AlertDialog offering the store page for
	 * PKG_PAID; show dismisses the shell at once, leaving only the alert.
	 */
	class ProDialog extends Dialog {
		private String mDialogMessage;
		private AlertDialog alertDialog;

		public ProDialog(Context context, String dialogMessage) {
			super(context);
			mDialogMessage = dialogMessage;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					MainActivity.this);

			// set title
			alertDialogBuilder.setTitle(mResources.getString(R.string.dialog_buy_pro_title));

			// set dialog message
			alertDialogBuilder
					.setMessage(mDialogMessage)
					.setCancelable(true)
					.setPositiveButton(R.string.dialog_buy_pro_btn,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									PlayStoreLaunch playStoreLaunch = new PlayStoreLaunch();
									// The activity finishes only when PlayStoreLaunch reports that
									// the store page opened.
									if (playStoreLaunch.showPlaystorePage(
											getContext(), PKG_PAID)) {
										finish();
									}
								}
							})
					.setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});

			// create alert dialog
			alertDialog = alertDialogBuilder.create();
			// show it
			alertDialog.show();
		}

		@Override
		public void show() {
			// super.show runs onCreate on the first show, which shows the alert; the shell itself
			// is then dismissed.
			super.show();
			dismiss();
		}

		@Override
		public void onWindowFocusChanged(boolean hasFocus) {
			// On focus loss, if the alert is still showing, it closes and the activity finishes;
			// the shell is dismissed too if it still shows.
			if (!hasFocus) {
				if (alertDialog != null && alertDialog.isShowing()) {
					alertDialog.dismiss();
					finish();
				}
				if (isShowing()) {
					dismiss();

				}
			}
		}

	}

}
