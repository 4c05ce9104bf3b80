// Stand-in for the legacy GCM client library's GCMRegistrar (gcm.jar): only the two checks the
// SDK calls before using GCM. Both read this device's package manager.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class GCMRegistrar {

	private GCMRegistrar() {
	}

	/**
	 * Throws UnsupportedOperationException when the device has no Google services framework
	 * (package com.google.android.gsf).
	 */
	public static void checkDevice(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.google.android.gsf", 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new UnsupportedOperationException("Device does not have package com.google.android.gsf");
		}
	}

	/**
	 * Throws IllegalStateException unless the app's manifest defines the permission
	 * <package>.permission.C2D_MESSAGE and has a receiver for com.google.android.c2dm.intent.RECEIVE.
	 */
	public static void checkManifest(Context context) {
		PackageManager packageManager = context.getPackageManager();
		String packageName = context.getPackageName();
		String permission = packageName + ".permission.C2D_MESSAGE";
		try {
			packageManager.getPermissionInfo(permission, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Application does not define permission " + permission);
		}
		// Only RECEIVE is checked; gcm.jar also requires a receiver for REGISTRATION.
		Intent receive = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(packageName);
		if (packageManager.queryBroadcastReceivers(receive, 0).isEmpty())
			throw new IllegalStateException("No receiver for action com.google.android.c2dm.intent.RECEIVE");
	}
}
