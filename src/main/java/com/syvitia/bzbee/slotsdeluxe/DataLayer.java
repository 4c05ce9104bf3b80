/*
 * Declares static native entry points through which Java passes raw byte messages and device,
 * package and build identifiers to native code. Their bodies are bound at run time through JNI.
 */
package com.syvitia.bzbee.slotsdeluxe;

public class DataLayer 
{
	public static native void invokeMsg(byte[] data);
	public static native void sendDataToCpp(byte[] data);
	public static native void setPackageName(String packageName);
	public static native void setVersionName(String versionName);
	public static native void setDeviceId(String deviceId);
	public static native void setUUID(String uuid);
	public static native void setLocalMacAddress(String localMacAddress);
	public static native void setAndroidId(String androidId);
	public static native void setDeviceModel(String deviceModel);
	public static native void setCUPType(String cupType);
	public static native void setGoogleAdvertisingID(String googleAdvertisingID);
	public static native void setDumpFilePath(String path);
}
