/*
 * Wraps the cached table of launchable apps. Callers must call open() before any query, insert,
 * update or delete, since each goes through the database field it sets, and must call close() when
 * done. Rows are built from PackageManager data in getAppDataToDB and stored by insertDBValues.
 * Reads go through a cursor that getAppsFromDb turns into InstalledApplicationsInfo objects and
 * re-sorts.
 */
package com.free.appcontactsearch;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.free.applicationsdata.AppInfo;
import com.free.applicationsdata.InstalledApplicationsInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DBSource {

    // Database fields
    private SQLiteDatabase database;
    private MySQLiteHelper dbHelper;

    public DBSource(Context context) {
        try {
            dbHelper = new MySQLiteHelper(context);
        } catch (SQLiteException e) {
        }
    }

    /**
     * Sets the database field, so every method that reads or writes rows needs this to have run
     * first.
     */
    public void open() throws SQLException {
        try {
            database = dbHelper.getWritableDatabase();
        } catch (SQLiteException e) {
        }
    }

    public void close() {
        try {
            dbHelper.close();
        } catch (SQLiteException e) {
        }
    }

    /**
     * Maps one app to a row, storing the system flag as 1 or 0 for getAppsFromDb to read back. A
     * package that is already stored fails the unique pkg_name constraint and is skipped, leaving
     * the existing row and its times unchanged.
     */
    private void insertDBValues(InstalledApplicationsInfo appsInfo) {

        ContentValues values = new ContentValues();
        values.put(MySQLiteHelper.COLUMN_APP_NAME, appsInfo.getApplicationName());
        values.put(MySQLiteHelper.COLUMN_APP_LABEL, appsInfo.getAppLabel());
        values.put(MySQLiteHelper.COLUMN_IS_SYSTEM_APP, appsInfo.isSystemApp() ? 1 : 0);
        values.put(MySQLiteHelper.COLUMN_PKG_NAME, appsInfo.getPkgName());
        values.put(MySQLiteHelper.COLUMN_APPS_INSTALLED_TIME, appsInfo.getFirstInstalledTime());
        values.put(MySQLiteHelper.COLUMN_APPS_UPDATED_TIME, appsInfo.getLastUpdatedTime());

        try {
            database.insertOrThrow(MySQLiteHelper.TABLE_NAME, null, values);
        } catch (SQLiteConstraintException e1) {
        } catch (SQLException e2) {
        }
    }

    /**
     * Returns at most five rows, newest updated_time first; rows whose updated_time is null sort
     * last in SQLite's descending order.
     */
    private Cursor getDefaultRecentUpdatedAppsCursor() {
        return database.query(MySQLiteHelper.TABLE_NAME, null,
                null, null, null, null, MySQLiteHelper.COLUMN_APPS_UPDATED_TIME + " DESC ", "5");
    }

    protected ArrayList<InstalledApplicationsInfo> getDefaultAppsFromDb() {
        return getAppsFromDb(getDefaultRecentUpdatedAppsCursor());
    }

    public ArrayList<InstalledApplicationsInfo> getAllAppsFromDb() {
        return getAppsFromDb(getAllInstalledAppsCursor());
    }

    /**
     * Orders by label using Android's LOCALIZED collation, with no row limit.
     */
    private Cursor getAllInstalledAppsCursor() {
        return database.query(MySQLiteHelper.TABLE_NAME, null,
                null, null, null, null, MySQLiteHelper.COLUMN_APP_LABEL + " COLLATE LOCALIZED ASC", null);
    }

    /**
     * Reads only label, class name, package name and system flag, so the returned objects carry no
     * install or update times. On an empty cursor moveToFirst returns false and isAfterLast is
     * already true, so the loop never runs and the list stays empty; a null cursor also yields an
     * empty list. The cursor is closed here, so callers must not reuse it.
     */
    private ArrayList<InstalledApplicationsInfo> getAppsFromDb(Cursor appsCursor) {
        ArrayList<InstalledApplicationsInfo> appsList = new ArrayList<InstalledApplicationsInfo>();
        if (appsCursor != null) {
            appsCursor.moveToFirst();

            int appLabelColumnIndex = appsCursor.getColumnIndex(MySQLiteHelper.COLUMN_APP_LABEL);
            int appNameColumnIndex = appsCursor.getColumnIndex(MySQLiteHelper.COLUMN_APP_NAME);
            int appSystemAppColumnIndex = appsCursor.getColumnIndex(MySQLiteHelper.COLUMN_IS_SYSTEM_APP);
            int appPkgColumnIndex = appsCursor.getColumnIndex(MySQLiteHelper.COLUMN_PKG_NAME);

            for (; !appsCursor.isAfterLast(); appsCursor.moveToNext()) {

                InstalledApplicationsInfo newInfo = new InstalledApplicationsInfo();

                String appLabel = appsCursor.getString(appLabelColumnIndex);
                String appName = appsCursor.getString(appNameColumnIndex);
                String appPkgName = appsCursor.getString(appPkgColumnIndex);
                int systemApp = appsCursor.getInt(appSystemAppColumnIndex);

                newInfo.setAppLabel(appLabel);
                newInfo.setApplicationName(appName);
                newInfo.setPkgName(appPkgName);
                // Only the value 1 counts as a system app, matching what insertDBValues writes.
                newInfo.setIsSystemApp(systemApp == 1);

                appsList.add(newInfo);
            }
            // This re-sort replaces the query's ORDER BY. The final order is
            // AppInfo.FirstLetterComparator's, though LIMIT has already chosen which rows are present.
            Collections.sort(appsList, new AppInfo.FirstLetterComparator());

            appsCursor.close();
        }
        return appsList;
    }

    protected void deleteApp(String pkgName) {
        // The match is exact, so only the named package's row goes.
        database.delete(MySQLiteHelper.TABLE_NAME, MySQLiteHelper.COLUMN_PKG_NAME
                + " = ?", new String[]{pkgName});
    }

    /**
     * With a null packageName it inserts the app behind every launcher activity except this app
     * and PKG_PAID. Otherwise it inserts only the named package, stopping at its first launcher
     * activity. In the null case an app with two launcher activities, say A then B, tries two
     * inserts: A's row is stored and B's fails the unique package column, so the first activity
     * returned wins.
     */
    protected void copyAppsToDb(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        final List<ResolveInfo> pacs = pm.queryIntentActivities(mainIntent, 0);

        for (ResolveInfo ri : pacs) {
            final ActivityInfo aInfo = ri.activityInfo;
            if (aInfo == null) {
                continue;
            }
            if (packageName == null) {
                if (!TextUtils.equals(context.getPackageName(), aInfo.packageName)
                        && !TextUtils.equals(MainActivity.PKG_PAID, aInfo.packageName)) {
                    InstalledApplicationsInfo newInfo = getAppDataToDB(pm, aInfo);

                    insertDBValues(newInfo);
                }
            } else {
                // The named package is also skipped when it is this app or PKG_PAID, matching the
                // null case.
                if (packageName.equals(aInfo.packageName)
                        && !packageName.equals(context.getPackageName())
                        && !packageName.equals(MainActivity.PKG_PAID)) {
                    InstalledApplicationsInfo newInfo = getAppDataToDB(pm, aInfo);

                    insertDBValues(newInfo);
                    break;
                }
            }
        }
    }

    /**
     * Builds a row without touching the database, so it works before open(). The label comes from
     * the application's loadLabel. Only if that is empty and the activity has its own label
     * resource is that string read from the app's resources instead.
     */
    protected InstalledApplicationsInfo getAppDataToDB(PackageManager pm, ActivityInfo aInfo) {
        InstalledApplicationsInfo newInfo = new InstalledApplicationsInfo();
        try {
            String label = aInfo.applicationInfo.loadLabel(pm).toString();
            if (aInfo.labelRes != 0&& (TextUtils.isEmpty(label))) {
                Resources res = pm.getResourcesForApplication(aInfo.applicationInfo);
                label = res.getString(aInfo.labelRes);
            }
            newInfo.setAppLabel(label);
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's resources cannot be loaded, the application label is used as it is.
            newInfo.setAppLabel(aInfo.applicationInfo.loadLabel(pm).toString());
        }
        if ((aInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            newInfo.setIsSystemApp(true);
        } else {
            newInfo.setIsSystemApp(false);
        }

        newInfo.setApplicationName(aInfo.name);
        newInfo.setPkgName(aInfo.packageName);

        long installedTime;
        long updatedTime;
        try {
            installedTime = pm.getPackageInfo(aInfo.packageName, 0).firstInstallTime;
            updatedTime = pm.getPackageInfo(aInfo.packageName, 0).lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that vanished in the meantime gets the current time for both values, so it
            // ranks as just updated.
            installedTime = System.currentTimeMillis();
            updatedTime = System.currentTimeMillis();
        }
        newInfo.setFirstInstalledTime(installedTime);
        newInfo.setLastUpdatedTime(updatedTime);

        return newInfo;
    }

    /**
     * Changes only updated_time for an exact package match. If no row exists yet, nothing is
     * inserted and the update affects zero rows.
     */
    protected void updateDBAppUpdation(String packageName, long updatedTime) {

        ContentValues values = new ContentValues();
        values.put(MySQLiteHelper.COLUMN_APPS_UPDATED_TIME, updatedTime);

        database.update(MySQLiteHelper.TABLE_NAME, values, MySQLiteHelper.COLUMN_PKG_NAME + " = ?", new String[]{packageName});
    }
}
