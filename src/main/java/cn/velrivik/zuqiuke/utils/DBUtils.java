/*
 * Stores a name/value pair through the app's content provider at its user URI, updating rows whose
 * name equals the key and inserting one when none was updated.
 */
package cn.velrivik.zuqiuke.utils;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

/**
 * 全局变量工具类
 */
public class DBUtils {
	public static void updateData(Context context,String key,String value) {
		try {
			Uri uri = Uri
					.parse("content://cn.velrivik.zuqiuke.myprovider/user");
			ContentValues values = new ContentValues();
			values.put("name", key);
			values.put("value", value);
			int count = context.getContentResolver().update(uri, values,
					"name = ?", new String[] { key });
			// The update count is zero when no row matches, so the same values are inserted
			// instead, giving insert-or-update behaviour.
			if (count <= 0)
				context.getContentResolver().insert(uri, values);
		} catch (Exception e) {

			// Failures are only logged; callers get no signal.
			LogUtil.i("exception", e.toString());
		}
	}
}
