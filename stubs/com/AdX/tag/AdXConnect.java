// Stand-in for the AdX tracking SDK's AdXConnect: sends nothing. Each call is recorded in the
// static list events (which the launcher and tests read) and printed as "adx ...".
// getAdXReferral answers "" unless a referral is set: by a test with setReferralForTest, or for a
// run with the system property adx.referral (e.g. mvn ... -Dadx.referral=spring_ads).
package com.AdX.tag;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdXConnect {

    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private static volatile String referral = System.getProperty("adx.referral", "");

    private static void record(String line) {
        events.add(line);
        System.out.println(line);
    }

    public static void getAdXConnectInstance(Context context, boolean update, int level) {
        record("adx connect " + update + " " + level);
    }

    public static void getAdXConnectEventInstance(Context context, String event, String data, String currency) {
        record("adx event " + event + " " + data + " " + currency);
    }

    public static String getAdXReferral(Context context, int timeoutSeconds) {
        return referral;
    }

    /** Test hook: the referral that getAdXReferral answers. */
    public static void setReferralForTest(String value) {
        referral = value == null ? "" : value;
    }
}
