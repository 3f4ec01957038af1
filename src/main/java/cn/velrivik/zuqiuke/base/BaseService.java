/*
 * Base service that adds each instance to MyApplication's registry in onCreate and removes it in
 * onDestroy.
 */
package cn.velrivik.zuqiuke.base;

import android.app.Service;

import cn.velrivik.zuqiuke.MyApplication;

public abstract class BaseService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        ((MyApplication) getApplication()).addService(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((MyApplication) getApplication()).removeService(this);
    }

}
