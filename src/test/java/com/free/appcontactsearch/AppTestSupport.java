package com.free.appcontactsearch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.providers.contacts.DeviceContactsProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

/** Starts the app as the host does and plays the device's part: installed apps and touches. */
final class AppTestSupport {
    private AppTestSupport() {
    }

    /** Starts MainActivity from its launcher intent and lets its background loads finish. */
    static ActivityController<MainActivity> launch() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.free.appcontactsearch", MainActivity.class.getName());
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, launcher).setup();
        idle(0);
        drawWindow(controller.get());
        return controller;
    }

    /** Draws the window once, as the screen does before the user can touch it. */
    static Bitmap drawWindow(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Hands the broadcast to each receiver that the manifest declares for it, as the system does. */
    static void deliverToManifestReceivers(Intent intent) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((BroadcastReceiver) Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance())
                    .onReceive(context, intent);
        }
    }

    /** The list of options that the app's option dialogs show as their content. */
    static ListView dialogOptions(Dialog dialog) {
        ViewGroup content = dialog.findViewById(android.R.id.content);
        return (ListView) content.getChildAt(0);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Installs a package with one launcher activity, as the device's package manager holds it. */
    static void installApp(String pkg, String label, long installedTime, long updatedTime) {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = pkg;
        app.nonLocalizedLabel = label;
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = app;
        info.firstInstallTime = installedTime;
        info.lastUpdateTime = updatedTime;
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = pkg;
        activity.name = pkg + ".Main";
        activity.applicationInfo = app;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        pm.addOrUpdateActivity(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(new ComponentName(pkg, activity.name), filter);
    }

    /** Registers the stand-in for the phone's contacts and call-log providers. */
    static void setUpDeviceProviders() {
        Robolectric.setupContentProvider(DeviceContactsProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(DeviceContactsProvider.class, CallLog.AUTHORITY);
    }

    static void addContact(int contactId, String name, String number, boolean starred) {
        ContentValues values = new ContentValues();
        values.put(Phone.CONTACT_ID, contactId);
        values.put(Phone.DISPLAY_NAME, name);
        values.put(Phone.NUMBER, number);
        values.put(Phone.LOOKUP_KEY, "key" + contactId);
        values.put(Phone.STARRED, starred ? 1 : 0);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, values);
    }

    static void addCall(String number, long date) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
        values.put(CallLog.Calls.DATE, date);
        RuntimeEnvironment.getApplication().getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    /** Touches the view at (x, y) and holds it for the given time before lifting. */
    static void touch(View view, float x, float y, long holdMillis) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(holdMillis);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle(50);
    }

    /** Taps the keypad key at index 0..11 ("1".."9", "D", "0", "R") by touching its rectangle. */
    static void tapKey(MainActivity activity, int index) {
        touchKey(activity, index, 0);
    }

    /** Holds the key down past NumbersView's long-press timeout. */
    static void longPressKey(MainActivity activity, int index) {
        touchKey(activity, index, 400);
    }

    /** Types each digit of the string on the keypad. */
    static void type(MainActivity activity, String digits) {
        for (char c : digits.toCharArray()) {
            tapKey(activity, c == '0' ? 10 : c - '1');
        }
    }

    private static void touchKey(MainActivity activity, int index, long holdMillis) {
        View pad = activity.findViewById(R.id.numbersViewId);
        float x = (index % 3 + 0.5f) * pad.getWidth() / 3;
        float y = (index / 3 + 0.5f) * pad.getHeight() / 4;
        touch(pad, x, y, holdMillis);
    }
}
