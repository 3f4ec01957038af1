/*
 * Stores and reads locally cached player accounts in the "account" table of the zqk.db SQLite
 * database. Reads open the database file directly by path and close it with the cursor in finally,
 * while writes go through the shared ZQKDBOpenHelper instance and close the writable database
 * afterwards. getCurrentAccount ties the table to the uid kept in preferences, so a row with that
 * uid must have been added for it to return anything. Each method catches exceptions and prints
 * them instead of throwing, so callers see null, no effect, or false on failure.
 */
package cn.velrivik.zuqiuke.module.entities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.velrivik.zuqiuke.utils.PreferenceUtils;

public class AccountDao {
	/**
	 * Shared helper from getInstance, used only by the write methods.
	 */
	private ZQKDBOpenHelper helper;
	/**
	 * Needed by the read methods to resolve the database file path.
	 */
	private Context mContext;

	public AccountDao(Context context) {
		mContext = context;
		helper = ZQKDBOpenHelper.getInstance(context);
	}

	/**
	 * Uses the uid saved in preferences; a null uid gives null, and an empty one is turned away by
	 * getByUid without opening the database.
	 */
	public Account getCurrentAccount() {
		String uid = PreferenceUtils.getString("uid");
		if (uid == null) {
			return null;
		} else {
			return getByUid(uid);
		}
	}

	/**
	 * Returns the account whose telephone matches, or null when the argument is empty, no row
	 * matches, or the query throws.
	 */
	public Account getByTelephone(String telephone) {
		if (TextUtils.isEmpty(telephone))
			return null;
		SQLiteDatabase db = null;
		Account account = null;
		Cursor cursor = null;
		try {
			// openOrCreateDatabase creates an empty file if none exists; the query on the missing
			// table then throws and the method returns null.
			db = SQLiteDatabase.openOrCreateDatabase(
					mContext.getDatabasePath("zqk.db").getAbsolutePath(), null);
			cursor = db.rawQuery("select * from account where telephone= ?",
					new String[] { telephone });
			if (cursor != null) {
				// Each matching row builds a new Account, so with duplicate telephones the last
				// row read is the one returned.
				while (cursor != null && cursor.moveToNext()) {
					account = new Account();
					// Columns are looked up by name, so their order in the table does not matter;
					// addtime is written by addAccount but not read back here.
					account.setTelephone(cursor.getString(cursor
							.getColumnIndex("telephone")));
					account.setUid(cursor.getString(cursor
							.getColumnIndex("uid")));
					account.setSeriaID(cursor.getString(cursor
							.getColumnIndex("seriaID")));
					account.setToken(cursor.getString(cursor
							.getColumnIndex("token")));
					account.setName(cursor.getString(cursor
							.getColumnIndex("name")));
					account.setCardid(cursor.getString(cursor
							.getColumnIndex("cardid")));
					account.setGender(cursor.getString(cursor
							.getColumnIndex("gender")));
					account.setNickname(cursor.getString(cursor
							.getColumnIndex("nickname")));
					account.setSignature(cursor.getString(cursor
							.getColumnIndex("signature")));
					account.setPortrait(cursor.getString(cursor
							.getColumnIndex("portrait")));
					account.setHeight(cursor.getString(cursor
							.getColumnIndex("height")));
					account.setWeight(cursor.getString(cursor
							.getColumnIndex("weight")));
					account.setIntroduction(cursor.getString(cursor
							.getColumnIndex("introduction")));
					account.setArea_id(cursor.getString(cursor
							.getColumnIndex("area_id")));
					account.setArea_name(cursor.getString(cursor
							.getColumnIndex("area_name")));
					account.setPerson_id(cursor.getString(cursor
							.getColumnIndex("person_id")));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed before the database, and errors while closing are ignored so
			// they cannot replace the returned value.
			try {
				if (cursor != null) {
					cursor.close();
				}
				if (db != null)
					db.close();
			} catch (Exception e) {
			}
		}
		return account;
	}

	/**
	 * Same lookup as getByTelephone keyed on uid; with duplicate uid rows the last one read wins.
	 */
	public Account getByUid(String uid) {
		if (TextUtils.isEmpty(uid))
			return null;
		SQLiteDatabase db = null;
		Account account = null;
		Cursor cursor = null;
		try {
			db = SQLiteDatabase.openOrCreateDatabase(
					mContext.getDatabasePath("zqk.db").getAbsolutePath(), null);
			cursor = db.rawQuery("select * from account where uid= ?",
					new String[] { uid });
			if (cursor != null) {
				while (cursor != null && cursor.moveToNext()) {
					account = new Account();
					account.setTelephone(cursor.getString(cursor
							.getColumnIndex("telephone")));
					account.setUid(cursor.getString(cursor
							.getColumnIndex("uid")));
					account.setSeriaID(cursor.getString(cursor
							.getColumnIndex("seriaID")));
					account.setToken(cursor.getString(cursor
							.getColumnIndex("token")));
					account.setName(cursor.getString(cursor
							.getColumnIndex("name")));
					account.setCardid(cursor.getString(cursor
							.getColumnIndex("cardid")));
					account.setGender(cursor.getString(cursor
							.getColumnIndex("gender")));
					account.setNickname(cursor.getString(cursor
							.getColumnIndex("nickname")));
					account.setSignature(cursor.getString(cursor
							.getColumnIndex("signature")));
					account.setPortrait(cursor.getString(cursor
							.getColumnIndex("portrait")));
					account.setHeight(cursor.getString(cursor
							.getColumnIndex("height")));
					account.setWeight(cursor.getString(cursor
							.getColumnIndex("weight")));
					account.setIntroduction(cursor.getString(cursor
							.getColumnIndex("introduction")));
					account.setArea_id(cursor.getString(cursor
							.getColumnIndex("area_id")));
					account.setArea_name(cursor.getString(cursor
							.getColumnIndex("area_name")));
					account.setPerson_id(cursor.getString(cursor
							.getColumnIndex("person_id")));}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
				if (db != null)
					db.close();
			} catch (Exception e) {
			}
		}
		return account;
	}

	/**
	 * Inserts a new row with every field including addtime; nothing here checks for an existing
	 * row with the same uid first.
	 */
	public void addAccount(Account account) {
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("telephone", account.getTelephone());
			values.put("token", account.getToken());
			values.put("uid", account.getUid());
			values.put("name", account.getName());
			values.put("seriaID", account.getSeriaID());
			values.put("cardid", account.getCardid());
			values.put("gender", account.getGender());
			values.put("nickname", account.getNickname());
			values.put("area_name", account.getArea_name());
			values.put("signature", account.getSignature());
			values.put("portrait", account.getPortrait());
			values.put("height", account.getHeight());
			values.put("weight", account.getWeight());
			values.put("introduction", account.getIntroduction());
			values.put("area_id", account.getArea_id());
			values.put("person_id", account.getPerson_id());
			values.put("addtime", account.getAddtime());

			db.insert("account", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (db != null)
					db.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Overwrites all columns of rows whose uid equals account.getUid(); since uid is both the
	 * match key and a written value, this cannot change an account's uid. When no row matches
	 * nothing is written, so the row must have been added first.
	 */
	public void updateAccount(Account account) {
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("telephone", account.getTelephone());
			values.put("token", account.getToken());
			values.put("uid", account.getUid());
			values.put("name", account.getName());
			values.put("cardid", account.getCardid());
			values.put("gender", account.getGender());
			values.put("seriaID", account.getSeriaID());
			values.put("nickname", account.getNickname());
			values.put("signature", account.getSignature());
			values.put("portrait", account.getPortrait());
			values.put("height", account.getHeight());
			values.put("weight", account.getWeight());
			values.put("area_name", account.getArea_name());
			values.put("introduction", account.getIntroduction());
			values.put("area_id", account.getArea_id());
			values.put("person_id", account.getPerson_id());
			values.put("addtime", account.getAddtime());
			db.update("account", values, "uid=?",
					new String[] { account.getUid() });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (db != null)
					db.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Returns false only when an exception is thrown; deleting a uid that has no row still returns
	 * true.
	 */
	public boolean deleteAccount(Account account) {
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			db.delete("account", "uid=?", new String[] { account.getUid() });
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (db != null)
				db.close();
		}
		return true;
	}

}
