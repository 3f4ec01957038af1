/*
 * Exposes one SQLite table of name/value rows through a content provider at a single URI. Every
 * query, insert, delete and update first passes checkUri, which rejects any other URI, then hands
 * its selection straight to the table. Insert, delete and update then notify observers of that
 * URI. onCreate only builds DBHelper, so the database file is opened and created on the first call
 * that reaches it.
 */
package cn.velrivik.zuqiuke.module.manager;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * 全局键值数据：content://cn.velrivik.zuqiuke.myprovider/user，表 user(name, value)
 */
public class MyProvider extends ContentProvider {

    private static final String AUTHORITY = "cn.velrivik.zuqiuke.myprovider";
    private static final String TABLE_USER = "user";
    private static final int CODE_USER = 1;

    private static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Only the exact "user" path under the authority matches. A URI with an id appended, such
        // as the one insert returns, gets NO_MATCH and is rejected by checkUri.
        matcher.addURI(AUTHORITY, TABLE_USER, CODE_USER);
    }

    private DBHelper dbHelper;

    @Override
    public boolean onCreate() {
        dbHelper = new DBHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        checkUri(uri);
        return dbHelper.getReadableDatabase().query(TABLE_USER, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        checkUri(uri);
        // Always the directory MIME type, since only the table URI is accepted.
        return "vnd.android.cursor.dir/" + AUTHORITY + "." + TABLE_USER;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        checkUri(uri);
        long id = dbHelper.getWritableDatabase().insert(TABLE_USER, null, values);
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        checkUri(uri);
        int count = dbHelper.getWritableDatabase().delete(TABLE_USER, selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        checkUri(uri);
        int count = dbHelper.getWritableDatabase().update(TABLE_USER, values, selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    private void checkUri(Uri uri) {
        if (matcher.match(uri) != CODE_USER) {
            throw new IllegalArgumentException("Unknown uri: " + uri);
        }
    }

    private void notifyChange(Uri uri) {
        Context context = getContext();
        // getContext() can be null before the provider is attached, so notification is skipped in
        // that case.
        if (context != null) {
            context.getContentResolver().notifyChange(uri, null);
        }
    }

    private static class DBHelper extends SQLiteOpenHelper {

        DBHelper(Context context) {
            // Version 1 of myprovider.db; onCreate below runs only when the file does not exist
            // yet.
            super(context, "myprovider.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // name is UNIQUE, so inserting a name that is already stored violates the constraint.
            // SQLiteDatabase.insert then returns -1, and the Uri returned by insert ends in /-1.
            db.execSQL("CREATE TABLE " + TABLE_USER + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE, value TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
