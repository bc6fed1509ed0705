// Stand-in for the OneSignal push service, a vendor cloud service not reachable here:
// it keeps what the app gives it.
package com.onesignal;

import android.content.Context;

public final class OneSignal {

    public enum LOG_LEVEL { NONE, VERBOSE }

    public static LOG_LEVEL logLevel;
    public static LOG_LEVEL visualLogLevel;
    public static Context context;
    public static String appId;
    public static boolean pushPrompted;

    private OneSignal() {
    }

    /**
     * Only stores the levels and logs nothing, unlike OneSignal.
     */
    public static void setLogLevel(LOG_LEVEL logCatLevel, LOG_LEVEL visualLevel) {
        logLevel = logCatLevel;
        visualLogLevel = visualLevel;
    }

    public static void initWithContext(Context appContext) {
        context = appContext;
    }

    /**
     * Only stores the id, and no device registration follows as it would in OneSignal.
     */
    public static void setAppId(String newAppId) {
        appId = newAppId;
    }

    /**
     * Sets a flag and shows nothing, whereas OneSignal asks the user for notification permission.
     */
    public static void promptForPushNotifications() {
        pushPrompted = true;
    }
}
