/*
 * Drives the keypad and the settings screen under Robolectric and checks what each setting does.
 * It covers key sound and vibration against the ringer mode, window position and theme, and the
 * notification toggle. It also covers the entries that start other screens, the ad footer, back
 * and Up navigation, and the boot broadcast. Preferences are written straight into the default
 * SharedPreferences before an activity is launched, so the launch that follows reads them.
 * Settings rows are clicked by their list position. Started intents, posted notifications, played
 * tones and vibration patterns are read back from Robolectric shadows.
 */
package com.free.appcontactsearch;

import static com.free.appcontactsearch.AppTestSupport.launch;
import static com.free.appcontactsearch.AppTestSupport.tapKey;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Vibrator;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.free.appcontactsearch.settings.PlayStoreLaunch;
import com.free.appcontactsearch.settings.SettingsActivity;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToneGenerator;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * These fields hold the application context and its default preferences. They are fetched anew
     * before each test, and the tests write settings into this store.
     */
    private Context app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * Builds SettingsActivity through its full start lifecycle with setup(), then calls
     * AppTestSupport.idle(0) before any row is looked up or clicked.
     */
    private SettingsActivity openSettings() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        AppTestSupport.idle(0);
        return settings;
    }

    /** Clicks the preference's row in the settings list. */
    private static void click(SettingsActivity settings, String key) {
        // Rows are matched by identity against findPreference. The click therefore lands on the
        // row index the adapter gives that preference, not on its place in any key list.
        android.widget.ListAdapter rows = settings.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) == settings.findPreference(key)) {
                // Clicks with no view, passing position i as both the position and the id.
                settings.getListView().performItemClick(null, i, i);
                AppTestSupport.idle(0);
                return;
            }
        }
        // Fails by name when the key has no row, so a preference that is gone shows up here
        // instead of as a click that does nothing.
        throw new AssertionError("no row " + key);
    }

    private Notification notification() {
        // Returns the notification posted under id 100, or null when none is posted or it was
        // cancelled.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(100);
    }

    @Test
    public void keyTapsSoundAndVibrateByTheSettingsAndTheRingerMode() {
        // Turns sound and vibration on with a rate of 25. commit writes synchronously, so the
        // launch below reads these values.
        prefs.edit().putBoolean("sound_on", true).putBoolean("vibrate_on", true)
                .putInt("current_vibration_rate", 25).commit();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        MainActivity activity = launch().get();

        // A tap on key index 4 is expected to play tone type 5 for 150 ms and to vibrate with
        // pattern {0, 25}, meaning no delay and then 25 ms on.
        tapKey(activity, 4);
        assertEquals(5, ShadowToneGenerator.getPlayedTones().get(0).type());
        assertEquals(150, ShadowToneGenerator.getPlayedTones().get(0).duration().toMillis());
        assertArrayEquals(new long[] {0, 25}, shadowOf(vibrator).getPattern());
        tapKey(activity, 10);
        // A tap and then a long press on index 10 each play DTMF 0, so three tones have now been
        // played.
        AppTestSupport.longPressKey(activity, 10);
        assertEquals(ToneGenerator.TONE_DTMF_0, ShadowToneGenerator.getPlayedTones().get(1).type());
        assertEquals(ToneGenerator.TONE_DTMF_0, ShadowToneGenerator.getPlayedTones().get(2).type());

        // In vibrate mode a tap plays no tone, so the count stays at three, but it vibrates at the
        // new rate of 40.
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        prefs.edit().putInt("current_vibration_rate", 40).commit();
        // A new activity is launched after each preference change, and the tap goes to that
        // instance.
        tapKey(launch().get(), 4);
        assertEquals(3, ShadowToneGenerator.getPlayedTones().size());
        assertArrayEquals(new long[] {0, 40}, shadowOf(vibrator).getPattern());

        // In silent mode neither sound nor vibration happens. The pattern stays at the 40 one from
        // the step before, even though the rate is now 60.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        prefs.edit().putInt("current_vibration_rate", 60).commit();
        tapKey(launch().get(), 4);
        assertEquals(3, ShadowToneGenerator.getPlayedTones().size());
        assertArrayEquals(new long[] {0, 40}, shadowOf(vibrator).getPattern());
    }

    @Test
    public void positionAndThemeSetTheWindowTheThemeAndTheKeypadColours() {
        // With no position or theme saved, the window is centred vertically and the dark pink
        // theme and keypad background apply.
        MainActivity byDefault = launch().get();
        assertEquals(Gravity.CENTER_VERTICAL, byDefault.getWindow().getAttributes().gravity);
        assertEquals(R.style.Theme_DarkPink, byDefault.getThemeResId());
        assertEquals(app.getColor(R.color.darkpink_color_background),
                ((ColorDrawable) byDefault.findViewById(R.id.numbersViewId).getBackground()).getColor());

        // Position and theme are stored as strings. Position "0" gives TOP and theme "2" gives
        // Lightcyan along with its keypad background colour.
        prefs.edit().putString("position_id", "0").putString("theme_id", "2").commit();
        MainActivity top = launch().get();
        assertEquals(Gravity.TOP, top.getWindow().getAttributes().gravity);
        assertEquals(R.style.Theme_Lightcyan, top.getThemeResId());
        assertEquals(app.getColor(R.color.lightcyan_color_background),
                ((ColorDrawable) top.findViewById(R.id.numbersViewId).getBackground()).getColor());

        // Position "2" gives BOTTOM and theme "4" gives the Theme_Tranparent style.
        prefs.edit().putString("position_id", "2").putString("theme_id", "4").commit();
        MainActivity bottom = launch().get();
        assertEquals(Gravity.BOTTOM, bottom.getWindow().getAttributes().gravity);
        assertEquals(R.style.Theme_Tranparent, bottom.getThemeResId());
    }

    @Test
    public void settingsHoldEveryKeyAndRestartInANewTheme() {
        // Each key the settings screen must hold is checked first, so a missing preference fails
        // here with its key as the message.
        SettingsActivity settings = openSettings();
        for (String key : new String[] {"tutorial_btn", "theme_id", "notification_icon", "pref_key_get_5_star",
                "pref_key_send_feedback", "pref_share", "buy_pro_btn", "position_id", "run_btn_action",
                "def_contacts_view", "def_apps_view", "sound_on", "vibrate_on"}) {
            assertNotNull(key, settings.findPreference(key));
        }
        ((ListPreference) settings.findPreference("theme_id")).setValue("0");
        // Setting theme_id to "0" is expected to restart SettingsActivity and finish the current
        // one. A freshly opened settings screen then uses Theme_Holo_Light.
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertEquals(android.R.style.Theme_Holo_Light, openSettings().getThemeResId());
    }

    @Test
    public void notificationEntryPostsAndCancelsTheOngoingNotification() {
        SettingsActivity settings = openSettings();
        // The first click posts the ongoing notification, and the second click on the same screen
        // cancels it.
        click(settings, "notification_icon");
        Notification posted = notification();
        assertNotNull(posted);
        // Only these two flags are masked in, so other flags on the notification do not affect the
        // check.
        assertEquals(Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT,
                posted.flags & (Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT));
        // The notification's content intent must open the keypad activity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

        click(settings, "notification_icon");
        assertNull(notification());
    }

    @Test
    public void tutorialRateBuyFeedbackAndShareEntriesStartTheirScreens() {
        // Theme "1" is saved so the tutorial intent can be checked to carry it as the int extra
        // "Theme".
        prefs.edit().putString("theme_id", "1").commit();
        SettingsActivity settings = openSettings();
        click(settings, "tutorial_btn");
        Intent tutorial = shadowOf(settings).getNextStartedActivity();
        assertEquals("com.free.appcontactsearch.settings.ScreenSlideActivity", tutorial.getComponent().getClassName());
        assertEquals(1, tutorial.getIntExtra("Theme", -1));

        // No store app is registered here, so the rate and buy entries are expected to open the
        // store's web page for the free and the paid package.
        click(settings, "pref_key_get_5_star");
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.free.appcontactsearch"),
                shadowOf(settings).getNextStartedActivity().getData());
        click(settings, "buy_pro_btn");
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.paid.appcontactsearch"),
                shadowOf(settings).getNextStartedActivity().getData());

        // Feedback opens a chooser whose wrapped intent carries the mail_own string as its only
        // recipient.
        click(settings, "pref_key_send_feedback");
        Intent mail = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        assertArrayEquals(new String[] {settings.getString(R.string.mail_own)},
                ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getStringArrayExtra(Intent.EXTRA_EMAIL));

        // Share opens a chooser whose wrapped intent carries the share text, read back through
        // EXTRA_INTENT.
        click(settings, "pref_share");
        Intent share = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("Find apps and contacts with a T9 keypad: market://details?id=com.free.appcontactsearch",
                ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void storePageUsesTheStoreWhenOneResolves() {
        // A store activity is registered for the market view intent. showPlaystorePage then
        // returns true and starts the market URI instead of the web page.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "org.example.store";
        store.activityInfo.name = "org.example.store.Details";
        Uri market = Uri.parse("market://details?id=com.paid.appcontactsearch");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, market), store);
        SettingsActivity settings = openSettings();
        assertTrue(new PlayStoreLaunch().showPlaystorePage(settings, "com.paid.appcontactsearch"));
        assertEquals(market, shadowOf(settings).getNextStartedActivity().getData());
    }

    /**
     * Searches the view tree depth-first for an AdView that is shown. A hidden AdView counts as
     * false, and the walk moves on to its siblings.
     */
    private static boolean holdsShownAd(View view) {
        if (view instanceof AdView) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holdsShownAd(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void adPlaceholderIsTheListFooter() {
        // The search starts from the decor view, so the ad is found wherever the screen places it.
        assertTrue(holdsShownAd(openSettings().getWindow().getDecorView()));
    }

    @Test
    public void backAndUpLeadToTheKeypad() {
        SettingsActivity settings = openSettings();
        // Back is expected to start MainActivity and finish the settings screen.
        settings.onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());

        settings = openSettings();
        // Up is the action bar's home item, clicked through the shadow menu. It must start
        // MainActivity with FLAG_ACTIVITY_CLEAR_TOP set.
        shadowOf(settings).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void bootPostsTheNotificationOnlyWhenItIsOn() {
        // While notification_icon is unset, the boot broadcast posts nothing.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppTestSupport.idle(0);
        assertNull(notification());

        prefs.edit().putBoolean("notification_icon", true).commit();
        // Once notification_icon is true, the same broadcast posts the notification.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppTestSupport.idle(0);
        assertNotNull(notification());
    }
}
