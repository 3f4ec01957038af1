/*
 * Single-method callback that passes a Bundle of data to its implementer.
 */
package cn.velrivik.zuqiuke.module.me.activity;

import android.os.Bundle;

public interface FragmentListener{
	public abstract void onEvent(Bundle savedData);
}
