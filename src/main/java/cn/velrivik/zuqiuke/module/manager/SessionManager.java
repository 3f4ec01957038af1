/*
 * Holds the session string in memory; getSession substitutes and keeps a fixed default whenever
 * the value is null or empty.
 */
package cn.velrivik.zuqiuke.module.manager;

import android.text.TextUtils;

public class SessionManager{
    private String session = "";

    private static final String DEFAULT_SESSION = "YOUR_DEFAULT_SESSION";

    public String getSession() {
        if(TextUtils.isEmpty(session)){
            session = DEFAULT_SESSION;
        }
        return session;
    }



    public void setSession(String session) {
        this.session = session;
    }
}
