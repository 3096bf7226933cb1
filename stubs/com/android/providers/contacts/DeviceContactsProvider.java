/*
 * Stand-in for the device's contacts and call-log providers (authorities "com.android.contacts"
 * and "call_log"), which belong to the phone and which Robolectric does not fill. It keeps the
 * rows that are inserted in SQLite and answers the queries the app makes from them:
 * Phone.CONTENT_URI with a selection and sort order, Phone.CONTENT_FILTER_URI and
 * PhoneLookup.CONTENT_FILTER_URI by number, and CallLog.Calls.CONTENT_URI with a sort order.
 * Any other URI has no data here and gets no cursor.
 */
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class DeviceContactsProvider extends ContentProvider {
    private static final int PHONES = 1;
    private static final int PHONES_FILTER = 2;
    private static final int PHONE_LOOKUP = 3;
    private static final int CALLS = 4;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("com.android.contacts", "data/phones", PHONES);
        MATCHER.addURI("com.android.contacts", "data/phones/filter/*", PHONES_FILTER);
        MATCHER.addURI("com.android.contacts", "phone_lookup/*", PHONE_LOOKUP);
        MATCHER.addURI("call_log", "calls", CALLS);
    }

    /** One row a phone number, with its contact's columns. */
    private static final String PHONES_TABLE = "phones";
    /** The phone rows under the names PhoneLookup gives them. */
    private static final String LOOKUP_VIEW = "(SELECT contact_id AS _id, display_name, lookup, data1 AS number,"
            + " photo_thumb_uri, starred FROM phones)";
    private static final String CALLS_TABLE = "calls";

    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + PHONES_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " contact_id INTEGER, display_name TEXT, data1 TEXT, photo_thumb_uri TEXT,"
                        + " lookup TEXT, starred INTEGER NOT NULL DEFAULT 0)");
                db.execSQL("CREATE TABLE " + CALLS_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " number TEXT, name TEXT, type INTEGER, date INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        switch (MATCHER.match(uri)) {
            case PHONES:
                return db.query(PHONES_TABLE, projection, selection, selectionArgs, null, null, sortOrder);
            case PHONES_FILTER:
                return db.query(PHONES_TABLE, projection, "data1 = ?",
                        new String[] {uri.getLastPathSegment()}, null, null, sortOrder);
            case PHONE_LOOKUP:
                return db.query(LOOKUP_VIEW, projection, "number = ?",
                        new String[] {uri.getLastPathSegment()}, null, null, sortOrder);
            case CALLS:
                return db.query(CALLS_TABLE, projection, selection, selectionArgs, null, null, sortOrder);
            default:
                return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = MATCHER.match(uri) == CALLS ? CALLS_TABLE : PHONES_TABLE;
        return ContentUris.withAppendedId(uri, mHelper.getWritableDatabase().insert(table, null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
