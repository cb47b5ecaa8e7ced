// Stand-in for the AppsFlyer SDK's AppsFlyerLib. An analytics service is not rebuilt: events are written
// to the log, and the last event name is kept for reading back.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {

    private static AppsFlyerLib instance;
    private static volatile String lastEvent;

    private AppsFlyerLib() {
    }

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i("AppsFlyerLib", "event: " + eventName + (eventValues != null ? " " + eventValues : ""));
        lastEvent = eventName;
    }

    // The name of the last event tracked in this process, or null.
    public static String getLastEvent() {
        return lastEvent;
    }
}
