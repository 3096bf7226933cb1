/*
 * Creates and versions the SQLite file that holds one row per launchable app. onCreate runs
 * DATABASE_CREATE the first time the database is opened. Because the version is fixed at 1,
 * onUpgrade runs only after DATABASE_VERSION is raised. It then drops the table and recreates it
 * empty, losing every cached row.
 */
package com.free.appcontactsearch;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySQLiteHelper extends SQLiteOpenHelper {

    public static final String TABLE_NAME = "comments";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_APP_NAME = "app_name";
    public static final String COLUMN_APP_LABEL = "app_label";
    /**
     * This unique constraint is what makes a second insert for the same package fail in
     * DBSource.insertDBValues.
     */
    public static final String COLUMN_PKG_NAME = "pkg_name";
    public static final String COLUMN_IS_SYSTEM_APP = "system_app";
    public static final String COLUMN_APPS_INSTALLED_TIME = "installed_time";
    public static final String COLUMN_APPS_UPDATED_TIME = "updated_time";

    private static final String DATABASE_NAME = "commments.db";
    private static final int DATABASE_VERSION = 1;

    // Database creation sql statement
    private static final String DATABASE_CREATE = "create table "
            + TABLE_NAME + "("
            + COLUMN_ID + " integer primary key autoincrement, "
            + COLUMN_APP_NAME + " text not null, "
            + COLUMN_APP_LABEL + " text not null, "
            + COLUMN_PKG_NAME + " text not null unique, "
            + COLUMN_IS_SYSTEM_APP + " INTEGER not null" + ", "
            + COLUMN_APPS_INSTALLED_TIME + " long not null" + ", "
            + COLUMN_APPS_UPDATED_TIME + " long "
            + ");";

    public MySQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(MySQLiteHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
}
