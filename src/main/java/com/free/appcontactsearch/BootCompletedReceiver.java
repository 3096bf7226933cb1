/*
 * Re-applies the saved notification preference after the device boots, reading it from the default
 * shared preferences (false when never set) and passing it to SettingsActivity.updateNotification.
 */
package com.free.appcontactsearch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.free.appcontactsearch.settings.SettingsActivity;

public class BootCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean hasNotification = sharedPrefs.getBoolean(SettingsActivity.NOTIFICATION_KEY, false);
        SettingsActivity.updateNotification(context, hasNotification);
    }
}
