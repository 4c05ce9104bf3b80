// Stand-in for the AppsFlyer SDK's AppsFlyerLib: sends nothing. Each tracked event is recorded in
// the static list events (which the launcher and tests read) and printed as
// "appsflyer EVENT {values}".
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib {

    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private static final AppsFlyerLib sInstance = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return sInstance;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        String line = "appsflyer " + eventName + " " + new TreeMap<String, Object>(eventValues);
        events.add(line);
        System.out.println(line);
    }
}
