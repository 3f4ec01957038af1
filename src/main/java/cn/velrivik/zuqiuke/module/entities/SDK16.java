/*
 * Calls View.postOnAnimation, available from API level 16, to run an action on the view's next
 * animation frame.
 */
package cn.velrivik.zuqiuke.module.entities;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {
	public static void postOnAnimation(View view, Runnable action) {
		view.postOnAnimation(action);
	}

}
