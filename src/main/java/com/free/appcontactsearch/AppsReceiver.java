/*
 * Keeps the app table in step with package broadcasts. Each broadcast opens a DBSource, picks a
 * branch from the action and the EXTRA_REPLACING flag, and closes the database. A full removal
 * deletes the package's row, and an update only refreshes its updated time. A fresh install adds a
 * row built from the package's launcher activity.
 */
package com.free.appcontactsearch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class AppsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null || intent.getData() == null) {
            return;
        }
        String actionStr = intent.getAction();
        // For a data URI such as package:com.example.app this yields com.example.app.
        String packageName = intent.getData().getEncodedSchemeSpecificPart();

        DBSource dbSource = new DBSource(context);
        dbSource.open();
        if (Intent.ACTION_PACKAGE_REMOVED.equalsIgnoreCase(actionStr)) {
            boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            // During an update the old version's removal arrives with EXTRA_REPLACING true, and
            // skipping it keeps the row so the later add can just refresh its time.
            if (!replacing) {
                // remove the app from the database
                if (!TextUtils.isEmpty(packageName))
                    dbSource.deleteApp(packageName);
            }
        } else if (Intent.ACTION_PACKAGE_ADDED.equalsIgnoreCase(actionStr)
                || Intent.ACTION_PACKAGE_REPLACED.equalsIgnoreCase(actionStr)) {
            boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            if (replacing) {
                if (!TextUtils.isEmpty(packageName)) {
                    long updatedTime;
                    try {
                        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                        updatedTime = packageInfo.lastUpdateTime;
                    } catch (PackageManager.NameNotFoundException e) {
                        // If the package has disappeared again, the current time is stored
                        // instead.
                        updatedTime = System.currentTimeMillis();
                    }

                    dbSource.updateDBAppUpdation(packageName, updatedTime);
                }
            } else {
                if (!TextUtils.isEmpty(packageName)) {
                    // If the package is already stored, the unique package-name column makes this
                    // insert fail quietly, leaving the existing row unchanged.
                    dbSource.copyAppsToDb(context, packageName);
                }
            }
        }
        dbSource.close();
    }
}
