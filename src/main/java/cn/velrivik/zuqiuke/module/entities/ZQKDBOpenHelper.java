/*
 * Opens "zqk.db" through one shared SQLiteOpenHelper per process. Android calls onCreate when the
 * file has no schema, and onUpgrade when the stored version is below ZQKDB.VERSION. The framework
 * wraps each of these calls in its own transaction.
 */
package cn.velrivik.zuqiuke.module.entities;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ZQKDBOpenHelper extends SQLiteOpenHelper {
    /**
     * Built lazily by getInstance and kept for the process's lifetime, so every caller shares one
     * connection helper.
     */
    private static ZQKDBOpenHelper instance;

    private ZQKDBOpenHelper(Context context) {
        super(context, ZQKDB.NAME, null, ZQKDB.VERSION);
    }

    /**
     * Only the first call's application context builds the helper; later calls ignore their
     * argument.
     */
    public static ZQKDBOpenHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (ZQKDBOpenHelper.class) {//同步方法块
                // The second check under the lock ensures that two threads passing the first check
                // together still build only one helper.
                if (instance == null) {
                    instance = new ZQKDBOpenHelper(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    /**
     * Account is created first. Its statement lacks IF NOT EXISTS, so it may only run on a fresh
     * database, which is exactly when onCreate is called.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(ZQKDB.Account.SQL_CREATE_TABLE);

        db.execSQL(ZQKDB.CREATE_TABLE_IMUSER);
        db.execSQL(ZQKDB.CREATE_TABLE_IMGROUP);
        db.execSQL(ZQKDB.CREATE_TABLE_IMINVITE);
        db.execSQL(ZQKDB.CREATE_TABLE_DSINVITE);
        db.execSQL(ZQKDB.CREATE_TABLE_MATCH_PLAN);

    }

    /**
     * Reruns the IF NOT EXISTS statements whatever oldVersion is. Existing tables and rows are
     * kept and only missing tables are added; column changes to a table that already exists do not
     * reach upgraded installs.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(ZQKDB.CREATE_TABLE_IMUSER);
        db.execSQL(ZQKDB.CREATE_TABLE_IMGROUP);
        db.execSQL(ZQKDB.CREATE_TABLE_IMINVITE);
        db.execSQL(ZQKDB.CREATE_TABLE_DSINVITE);
        db.execSQL(ZQKDB.CREATE_TABLE_MATCH_PLAN);
    }
}
