/*
 * Drives MainActivity's apps side end to end under Robolectric: each test installs launcher
 * packages, launches the activity, plays keypad touches, then checks the shown labels, the
 * empty-list text, started intents or the stored apps table. shownLabels and emptyAppsText read
 * only what is actually visible, so a list hidden behind its empty message reads as empty. The
 * stored table is read through DBSource, and once directly through MySQLiteHelper where the
 * install and update times are needed. Keypad keys are addressed by index as AppTestSupport lays
 * them out: 0..8 for "1".."9", 9 for delete, 10 for "0" and 11 for run.
 */
package com.free.appcontactsearch;

import static com.free.appcontactsearch.AppTestSupport.idle;
import static com.free.appcontactsearch.AppTestSupport.installApp;
import static com.free.appcontactsearch.AppTestSupport.launch;
import static com.free.appcontactsearch.AppTestSupport.longPressKey;
import static com.free.appcontactsearch.AppTestSupport.tapKey;
import static com.free.appcontactsearch.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.free.appcontactsearch.settings.SettingsActivity;
import com.free.applicationsdata.InstalledApplicationsInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AppsJobsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private static Set<String> shownLabels(MainActivity activity) {
        // Labels come from the adapter rather than the drawn rows, so every item counts even when
        // it is off-screen.
        ListView list = activity.findViewById(R.id.appslist);
        Set<String> labels = new HashSet<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            labels.add(((InstalledApplicationsInfo) list.getAdapter().getItem(i)).getAppLabel());
        }
        // A hidden list counts as empty, so a search that left no match cannot pass on stale
        // adapter contents.
        return list.isShown() ? labels : new HashSet<String>();
    }

    private static Set<String> setOf(String... labels) {
        return new HashSet<String>(Arrays.asList(labels));
    }

    private static String emptyAppsText(MainActivity activity) {
        TextView empty = activity.findViewById(R.id.empty_apps_view);
        // Null when the empty view is hidden, which tells apart "list shown" from an empty message
        // with some text.
        return empty.isShown() ? empty.getText().toString() : null;
    }

    private List<String> storedPackages() {
        // A new DBSource is opened and closed on each call, so every read sees the table as it is
        // at that moment.
        DBSource db = new DBSource(app);
        db.open();
        List<String> packages = new ArrayList<String>();
        for (InstalledApplicationsInfo info : db.getAllAppsFromDb()) {
            packages.add(info.getPkgName());
        }
        db.close();
        return packages;
    }

    private void installSevenApps() {
        // Every app gets a distinct updated time, 10 to 70, which fixes its rank among the newest;
        // the paid package gets the highest, 99, so it would push another app out if it were ever
        // listed.
        installApp("org.example.alarm", "Alarm", 1, 10);
        installApp("org.example.books", "Books", 1, 70);
        installApp("org.example.camera", "Camera", 1, 20);
        installApp("org.example.drive", "Drive", 1, 60);
        installApp("org.example.email", "Email", 1, 30);
        installApp("org.example.files", "Files", 1, 50);
        installApp("org.example.games", "Games", 1, 40);
        installApp(MainActivity.PKG_PAID, "Paid", 1, 99);
    }

    @Test
    public void firstStartCopiesLauncherAppsOnceAndListsTheFiveNewest() {
        installSevenApps();
        launch();

        List<String> stored = storedPackages();
        // Eight packages are installed but only seven are expected to be stored: the paid package
        // must be left out.
        assertEquals(7, stored.size());
        assertFalse(stored.contains(MainActivity.PKG_PAID));
        assertFalse(stored.contains(app.getPackageName()));

        installApp("org.example.later", "Later", 1, 100);
        // The second launch must not copy the newly installed package into the table.
        MainActivity second = launch().get();
        assertFalse(storedPackages().contains("org.example.later"));
        // The five largest updated times among stored apps are Books 70, Drive 60, Files 50, Games
        // 40 and Email 30; Alarm 10 and Camera 20 drop out. Sets are compared, so the order is not
        // checked.
        assertEquals(setOf("Books", "Drive", "Files", "Games", "Email"), shownLabels(second));
    }

    @Test
    public void recentTasksListSkipsHomeThisAppTheSameAppTwiceAndStopsAtFive() {
        installSevenApps();
        // Switches the apps list to the recent-tasks source that this test covers; the other tests
        // use the default newest-installs list.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("def_apps_view", "1").commit();
        List<ActivityManager.RecentTaskInfo> tasks = new ArrayList<ActivityManager.RecentTaskInfo>();
        // Each entry tests one rule: alarm twice must show once, this app's own task and a
        // home-category task, whose component names games, must be skipped, and of the five that
        // remain after alarm, files is the one cut off.
        String[] packages = {"org.example.alarm", "org.example.alarm", app.getPackageName(), "home",
                "org.example.books", "org.example.camera", "org.example.drive", "org.example.email",
                "org.example.files"};
        for (String pkg : packages) {
            ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
            if (pkg.equals("home")) {
                task.baseIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                        .setComponent(new ComponentName("org.example.games", "org.example.games.Main"));
            } else {
                // This app's own task points at MainActivity, so it looks exactly like the running
                // app.
                String activity = pkg.equals(app.getPackageName()) ? MainActivity.class.getName() : pkg + ".Main";
                task.baseIntent = new Intent().setComponent(new ComponentName(pkg, activity));
            }
            tasks.add(task);
        }
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setRecentTasks(tasks);

        MainActivity activity = launch().get();
        assertEquals(setOf("Alarm", "Books", "Camera", "Drive", "Email"), shownLabels(activity));

        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE))
                .setRecentTasks(new ArrayList<ActivityManager.RecentTaskInfo>());
        MainActivity none = launch().get();
        assertEquals(activity.getString(R.string.no_recent_apps_found), emptyAppsText(none));
    }

    @Test
    public void typedDigitsNarrowTheAppsAndDeleteSearchesAgain() {
        installSevenApps();
        installApp("org.example.calc", "Calculator", 1, 5);
        MainActivity activity = launch().get();

        // type maps '2' to key index 1, so the tapKey(activity, 1) below types a second 2.
        type(activity, "2");
        assertEquals(setOf("Alarm", "Books", "Calculator", "Camera", "Email"), shownLabels(activity));
        assertEquals("2", ((TextView) activity.findViewById(R.id.topTxtView)).getText().toString());
        tapKey(activity, 1);
        assertEquals(setOf("Calculator", "Camera"), shownLabels(activity));

        type(activity, "9");
        // A third digit that matches no label replaces the list with the no-match text.
        assertEquals(activity.getString(R.string.no_matching_apps_found), emptyAppsText(activity));

        // Index 9 is the delete key: it drops the 9, and the apps are searched again for "22".
        tapKey(activity, 9);
        assertEquals("22", ((TextView) activity.findViewById(R.id.topTxtView)).getText().toString());
        assertEquals(setOf("Calculator", "Camera"), shownLabels(activity));

        // A long press on delete clears all the digits and brings back the default newest-five
        // list.
        longPressKey(activity, 9);
        assertEquals("", ((TextView) activity.findViewById(R.id.topTxtView)).getText().toString());
        assertEquals(setOf("Books", "Drive", "Files", "Games", "Email"), shownLabels(activity));

        type(activity, "3");
        // Deleting the only digit leaves empty input, which shows the default list again rather
        // than the last search.
        tapKey(activity, 9);
        assertEquals(setOf("Books", "Drive", "Files", "Games", "Email"), shownLabels(activity));
    }

    @Test
    public void touchesOffTheKeysAndCancelledPressesTypeNothing() {
        MainActivity activity = launch().get();
        TextView top = activity.findViewById(R.id.topTxtView);
        View pad = activity.findViewById(R.id.numbersViewId);
        // The last pixel column of the "1" key is the gap before the "2" key.
        AppTestSupport.touch(pad, pad.getWidth() / 3 - 1, pad.getHeight() / 8, 0);
        // Both a quick touch and a held touch in the gap must type nothing.
        AppTestSupport.touch(pad, pad.getWidth() / 3 - 1, pad.getHeight() / 8, 400);
        assertEquals("", top.getText().toString());

        long down = SystemClock.uptimeMillis();
        // Half the width and three eighths of the height is the middle of the "5" key; it is
        // cancelled before any lift and then held past the long-press time.
        pad.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, pad.getWidth() / 2f,
                pad.getHeight() * 3 / 8f, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        idle(400);
        assertEquals("", top.getText().toString());
        // A normal tap after the cancel still types, so the cancelled press leaves the pad
        // working.
        type(activity, "2");
        assertEquals("2", top.getText().toString());
    }

    @Test
    public void runKeyLaunchesTheTopAppOrSaysThereIsNone() {
        installApp("org.example.maps", "Maps", 1, 10);
        MainActivity activity = launch().get();
        type(activity, "6");
        // Index 11 is run: with "6" typed, Maps is the top match, it is started and the activity
        // finishes.
        tapKey(activity, 11);
        assertEquals(new ComponentName("org.example.maps", "org.example.maps.Main"),
                shadowOf(activity).getNextStartedActivity().getComponent());
        assertTrue(activity.isFinishing());

        MainActivity other = launch().get();
        type(other, "9");
        // A "9" matches no app, so run shows a toast and starts nothing.
        tapKey(other, 11);
        assertEquals(other.getString(R.string.no_app_to_launch), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void longPressesOpenSettingsFromRunAndAppendADigit() {
        MainActivity activity = launch().get();
        // A long press on a digit key, here index 4 ("5"), appends the digit like a tap does.
        longPressKey(activity, 4);
        assertEquals("5", ((TextView) activity.findViewById(R.id.topTxtView)).getText().toString());

        // A long press on run opens the settings screen instead of launching an app.
        longPressKey(activity, 11);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappingAnAppRowStartsIt() {
        installApp("org.example.maps", "Maps", 1, 10);
        MainActivity activity = launch().get();
        ListView list = activity.findViewById(R.id.appslist);
        // The click is made directly on the list; row 0 is Maps, the only installed app.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(new ComponentName("org.example.maps", "org.example.maps.Main"),
                shadowOf(activity).getNextStartedActivity().getComponent());
    }

    private ListView openAppOptions(MainActivity activity) {
        ListView list = activity.findViewById(R.id.appslist);
        // Calls the long-click listener directly on row 0, then runs the main looper so the
        // options dialog is shown before its list is read.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        idle(0);
        return AppTestSupport.dialogOptions(ShadowDialog.getLatestDialog());
    }

    @Test
    public void appOptionsLaunchUninstallAndOfferThePaidAppForTheRest() {
        installApp("org.example.maps", "Maps", 1, 10);
        MainActivity activity = launch().get();
        ListView options = openAppOptions(activity);
        assertEquals(activity.getString(R.string.launch), options.getAdapter().getItem(0));
        options.performItemClick(options.getChildAt(0), 0, 0);
        assertEquals(new ComponentName("org.example.maps", "org.example.maps.Main"),
                shadowOf(activity).getNextStartedActivity().getComponent());

        // Each option is checked from a fresh launch with a newly opened dialog.
        activity = launch().get();
        options = openAppOptions(activity);
        // Option 1 asks the system to uninstall the package through a package: URI.
        options.performItemClick(options.getChildAt(1), 1, 1);
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals(Uri.parse("package:org.example.maps"), uninstall.getData());

        activity = launch().get();
        options = openAppOptions(activity);
        // Option 3 opens the buy dialog, and its positive button opens the store page for
        // PKG_PAID.
        options.performItemClick(options.getChildAt(3), 3, 3);
        idle(0);
        android.app.AlertDialog pro = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dialog_buy_pro_message_app),
                ((TextView) pro.findViewById(android.R.id.message)).getText().toString());
        pro.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + MainActivity.PKG_PAID),
                shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void packageBroadcastsKeepTheTableUpToDate() throws Exception {
        installApp("org.example.maps", "Maps", 1, 10);
        launch();

        installApp("org.example.notes", "Notes", 5, 50);
        // The broadcast is handed to the manifest receivers as the system would; the looper is
        // then run so the table update completes.
        AppTestSupport.deliverToManifestReceivers(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.notes")));
        idle(0);
        assertTrue(storedPackages().contains("org.example.notes"));

        // For a replacing install the row keeps its label "Notes" and its install time 5, and
        // takes only the new updated time 500.
        installApp("org.example.notes", "Renamed", 5, 500);
        AppTestSupport.deliverToManifestReceivers(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.notes"))
                .putExtra(Intent.EXTRA_REPLACING, true));
        idle(0);
        // The table is read directly because the times are needed, and they are read by column
        // order: label, installed, updated.
        Cursor row = new MySQLiteHelper(app).getReadableDatabase().rawQuery(
                "select app_label, installed_time, updated_time from comments where pkg_name = ?",
                new String[] {"org.example.notes"});
        assertTrue(row.moveToFirst());
        assertEquals("Notes", row.getString(0));
        assertEquals(5, row.getLong(1));
        assertEquals(500, row.getLong(2));
        row.close();

        AppTestSupport.deliverToManifestReceivers(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:org.example.maps")));
        idle(0);
        // Removing maps leaves notes as the only stored package.
        assertEquals(Arrays.asList("org.example.notes"), storedPackages());
    }
}
