// Stand-in for MobSDK com.mob.MobSDK (not served): records the user's privacy-policy grant.
package com.mob;

public class MobSDK {
    private static boolean policyGranted;

    /** callback: the SDK's result callback; none is used by this stand-in (the app passes null). */
    public static void submitPolicyGrantResult(boolean granted, Object callback) {
        policyGranted = granted;
    }
}
