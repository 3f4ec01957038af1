/*
 * Static lazy holders that create one SessionManager, SettingManager and OtherManager on first
 * request and return that same instance afterwards.
 */
package cn.velrivik.zuqiuke.module.manager;

public class SystemManager{
    private static SessionManager sessionManager;
    private static SettingManager settingManager;

    private static OtherManager otherManager;


    public static SessionManager getSessionManager(){
        if(sessionManager == null){
            sessionManager = new SessionManager();
        }
        return sessionManager;
    }

    public static SettingManager getSettingManager(){

        if(settingManager == null){
            settingManager = new SettingManager();
        }
        return settingManager;
    }


    /**
     * PhotoViewManager stores the photo list in this shared instance, so callers must reach it
     * through this getter to see it.
     */
    public static OtherManager getOtherManager(){

        if(otherManager == null){
            otherManager = new OtherManager();
        }
        return otherManager;
    }
}
