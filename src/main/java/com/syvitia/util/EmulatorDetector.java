/*
 * Decides emulator status synchronously on the calling thread. The Kapou check always runs first
 * and is reported on its own; the build-property, device-file and package checks then run in that
 * order and stop at the first match. A detector is made by with and configured by the chained
 * addPackageName and setDebug before detect. Package names added stay in the list, so a repeated
 * detect call uses all of them.
 */
package com.syvitia.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Tells whether the app runs on an emulator, from the build properties, the emulator's device
 * files and the emulator apps installed (by package name or package name prefix). Kapou
 * (Kaopu) emulators are reported separately, because the SDK gives them UUID-based ids.
 *
 * EmulatorDetector.with(context).addPackageName("com.bluestacks").setDebug(true).detect(listener);
 * The listener is called before detect returns.
 */
public final class EmulatorDetector {

    private static final String TAG = "EmulatorDetector";

    public interface OnEmulatorDetectorListener {
        void onResult(boolean isEmulator, boolean isKapouEmulator);
    }

    /**
     * Only existence is tested; any single path found counts as an emulator.
     */
    private static final String[] EMULATOR_FILES = {
        "/dev/socket/qemud",
        "/dev/qemu_pipe",
        "/system/lib/libc_malloc_debug_qemu.so",
        "/sys/qemu_trace",
        "/system/bin/qemu-props",
        "/dev/socket/genyd",
        "/dev/socket/baseband_genyd"
    };

    /**
     * Matched as substrings of the lower-cased manufacturer, brand, model and product joined by
     * spaces.
     */
    private static final String[] KAPOU_NAMES = {"kaopu", "kapou"};

    private final Context context;
    /**
     * Treated as prefixes, so "com.bignox.app" also matches "com.bignox.app.store". Starts with
     * two defaults; duplicates added later do no harm.
     */
    private final List<String> packageNames = new ArrayList<String>();
    private boolean debug;

    private EmulatorDetector(Context context) {
        this.context = context;
        packageNames.add("com.google.android.launcher.layouts.genymotion");
        packageNames.add("com.bignox.app");
    }

    public static EmulatorDetector with(Context context) {
        return new EmulatorDetector(context);
    }

    public EmulatorDetector addPackageName(String packageName) {
        packageNames.add(packageName);
        return this;
    }

    public EmulatorDetector setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public void detect(OnEmulatorDetectorListener listener) {
        boolean isKapou = checkKapou();
        // Because || short-circuits, a Kapou match or an earlier check's match skips the later
        // checks and their log lines.
        boolean isEmulator = isKapou || checkBuild() || checkFiles() || checkPackages();
        log("isEmulator=" + isEmulator + " isKapouEmulator=" + isKapou);
        listener.onResult(isEmulator, isKapou);
    }

    private boolean checkBuild() {
        // Any one condition suffices; only the brand and device test needs both to start with
        // "generic".
        boolean result = Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || Build.PRODUCT.equals("google_sdk")
                || Build.PRODUCT.startsWith("sdk_")
                || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu");
        log("build: " + Build.FINGERPRINT + " " + Build.MODEL + " " + Build.MANUFACTURER + " " + Build.HARDWARE + " -> " + result);
        return result;
    }

    private boolean checkFiles() {
        for (String path : EMULATOR_FILES) {
            if (new File(path).exists()) {
                log("file: " + path);
                return true;
            }
        }
        return false;
    }

    private boolean checkPackages() {
        // Scans every installed package against every name, so the cost grows with both lists.
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            for (String name : packageNames) {
                if (info.packageName.startsWith(name)) {
                    log("package: " + info.packageName);
                    return true;
                }
            }
        }
        return false;
    }

    private boolean checkKapou() {
        // Locale.US keeps the lower-casing the same whatever the device language, e.g. Turkish,
        // where "I" would lower-case to a dotless i.
        String build = (Build.MANUFACTURER + " " + Build.BRAND + " " + Build.MODEL + " " + Build.PRODUCT).toLowerCase(Locale.US);
        for (String name : KAPOU_NAMES) {
            if (build.contains(name)) {
                log("kapou: " + build);
                return true;
            }
        }
        return false;
    }

    private void log(String message) {
        // All diagnostic output goes through here, so nothing is logged unless setDebug(true) was
        // called.
        if (debug) {
            Log.i(TAG, message);
        }
    }
}
