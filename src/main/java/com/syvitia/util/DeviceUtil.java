package com.syvitia.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant.DeviceIdStrategy;

import java.io.IOException;
import java.util.List;
import java.util.TimeZone;

/**
 * Facts about the device and the app that the SDK sends to its servers.
 *
 * Device identifiers follow the game's DeviceIdStrategy: the hardware-bound ones (the MAC address
 * and the Android id as a device id) are read only under LEGACY, which LO games keep so that
 * their existing guest accounts still match; STANDARD games get "" for them and rely on the
 * advertising id or a UUID.
 */
public class DeviceUtil {

    private static final String TAG = "DeviceUtil";

    /**
     * getAdvertisingId calls this on the main thread, passing "" rather than null when no id is
     * found.
     */
    public interface getAdvertisingIdListener {
        void onRequestFinished(String advertisingId);
    }

    public static String getAppVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName may be absent from the manifest. Returning "" keeps null out of what is
            // sent, and "" is also returned when the lookup fails.
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getAppVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // This is 0 only when the app's own package cannot be found.
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Screen size in pixels as "WIDTHxHEIGHT".
     */
    public static String getDeviceDisplay(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The values follow the current orientation, so they swap on rotation, e.g. 1080x1920 in
        // portrait becomes 1920x1080 in landscape.
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /**
     * "wifi", "mobile" or "other" by the type of the active network, or "none" when offline.
     */
    public static String getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network and a network that is not yet connected both count as offline.
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        return "other";
    }

    /**
     * Offset of the device's time zone from UTC now, in whole hours (e.g. 8 for Beijing).
     */
    public static int getTimeZoneOffset() {
        // getOffset at the current time includes daylight saving. Integer division drops partial
        // hours toward zero: +5:30 gives 5 and -3:30 gives -3.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / (60 * 60 * 1000);
    }

    public static String getCountryCode(Context context) {
        // This comes from the configured locale, not the SIM or network. It is "" when the locale
        // has no region.
        return context.getResources().getConfiguration().locale.getCountry();
    }

    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * The Wi-Fi MAC address under LEGACY (as the platform gives it, which may be the fixed
     * 02:00:00:00:00:00), "" under STANDARD or when there is none. Never null.
     */
    public static String getLocalMacAddress(Context context, DeviceIdStrategy strategy) {
        if (strategy != DeviceIdStrategy.LEGACY) {
            return "";
        }
        // The application context keeps the system service from holding on to an activity.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        return mac == null ? "" : mac;
    }

    /**
     * getLocalMacAddress, or "" when that MAC does not identify a device.
     */
    public static String getFilterLocalMacAddress(Context context, DeviceIdStrategy strategy) {
        // This accepts the bare MAC. An empty value, whether from STANDARD or a missing MAC, also
        // comes back "".
        return FilterMacAddress.filterIsInvalidMacAdress(getLocalMacAddress(context, strategy));
    }

    public static String getAndroidId(Context context) {
        // This is unfiltered, ignores DeviceIdStrategy and may be null, so callers must apply the
        // strategy themselves.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The Android id under LEGACY, or "" under STANDARD, when there is none, or when it is one
     * that many devices share.
     */
    public static String getFilterAndroidId(Context context, DeviceIdStrategy strategy) {
        if (strategy != DeviceIdStrategy.LEGACY) {
            return "";
        }
        String androidId = getAndroidId(context);
        // Null is handled here because the filter calls methods on the id.
        return androidId == null ? "" : FilterAndroidId.filterIsInvalidAndroidId(androidId);
    }

    public static String getDeviceSerial() {
        return Build.SERIAL;
    }

    /**
     * Looks the advertising id up on a new thread (it blocks) and hands it to the listener on the
     * main thread; "" when Google Play services cannot give one.
     */
    public static void getAdvertisingId(final getAdvertisingIdListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String id = "";
                try {
                    // Any exception, including one while getting the application, is logged and
                    // yields "". The listener is always called.
                    AdvertisingIdClient.Info info = getAdvertisingIdInfo(IGGSDK.sharedInstance().getApplication());
                    if (info != null && info.getId() != null) {
                        id = info.getId();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "getAdvertisingId failed: " + e.getMessage());
                }
                final String advertisingId = id;
                // The result is posted so the listener runs on the main thread even though the
                // lookup ran on this one.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRequestFinished(advertisingId);
                    }
                });
            }
        }, "AdvertisingId").start();
    }

    /**
     * The advertising id info, or null when Google Play services is missing or needs repair.
     * Blocks; call it off the main thread.
     */
    public static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) throws IOException {
        // Only the two Play services errors become null; IOException goes to the caller.
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (GooglePlayServicesNotAvailableException e) {
            Log.e(TAG, "Google Play services is not available");
            return null;
        } catch (GooglePlayServicesRepairableException e) {
            Log.e(TAG, "Google Play services needs repair");
            return null;
        }
    }

    /**
     * Whether the app's process is the foreground process.
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        // If getRunningAppProcesses gives null, the app is treated as not in the foreground.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process named exactly after the package counts. A separate named process of
            // this app, such as ":remote", does not.
            if (process.processName.equals(context.getPackageName())
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the app is running, that is, has a task with its activities (a process woken only
     * to receive a message has none).
     */
    public static boolean isAPPRun(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // This returns at most 100 tasks. Since Android 5.0 it lists only the caller's own tasks,
        // which is all this check needs.
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(100);
        if (tasks == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningTaskInfo task : tasks) {
            ComponentName base = task.baseActivity;
            ComponentName top = task.topActivity;
            // The app counts as running if either the root activity or the top activity is one of
            // its own.
            if ((base != null && base.getPackageName().equals(packageName))
                    || (top != null && top.getPackageName().equals(packageName))) {
                return true;
            }
        }
        return false;
    }
}
