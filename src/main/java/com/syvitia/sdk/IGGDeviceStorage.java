/*
 * Persists device identifiers (device UID, increased device UID, UUID) and an emulator flag in a
 * LocalStorage area named by storageName. The setters are synchronized against each other, but the
 * getters are not. Null handling differs: setDeviceUID and setUUID store an empty string for null,
 * while setIncreasedDeviceUID ignores null.
 */
package com.syvitia.sdk;

import android.content.Context;
import android.util.Log;

import com.syvitia.util.LocalStorage;

public class IGGDeviceStorage {


    public static final String storageName = "IGGSDK_deviceUID_file";
    private LocalStorage storage;

    public IGGDeviceStorage(Context context) {
        // A null context is only logged. Construction continues and passes null on to
        // LocalStorage.
        if (context == null) {
            Log.e("IGGDeviceStorage", "context\uff1a null");
        }
        storage = new LocalStorage(context, IGGDeviceStorage.storageName);
    }

    public String currentDeviceUID() {
        Log.i("IGGDeviceStorage", "Read current storage DeviceUID\uff1a " + storage.readString("deviceUID"));
        return storage.readString("deviceUID");
    }

    public synchronized void    setDeviceUID(String deviceUID) {
        if (deviceUID == null) {
            // Null becomes an empty string, so passing null clears the stored UID instead of
            // keeping it.
            deviceUID = "";
        }
        Log.i("IGGDeviceStorage", "Storage setDeviceUID\uff1a " + deviceUID);
        storage.writeString("deviceUID", deviceUID);
    }
    public String getIncreasedDeviceUID() {
        return storage.readString("IncreasedDeviceUID");

    }

    public synchronized void setIncreasedDeviceUID( String IncreasedDeviceUID) {
        if (IncreasedDeviceUID == null) {
            // Unlike the other setters, null leaves the stored value unchanged.
            return;
        }
        storage.writeString("IncreasedDeviceUID", IncreasedDeviceUID);
    }


    public synchronized void setUUID(String uuid) {
        if (uuid == null) {
            uuid = "";
        }
        Log.i("IGGDeviceStorage", "Storage uuid\uff1a " + uuid);
        storage.writeString("UUID", uuid);
    }

    public  String getUUID() {
        return storage.readString( "UUID");
    }


    public synchronized void setEmulatorFlag(boolean emulatorFlag) {
        Log.i("IGGDeviceStorage", "Storage setEmulatorFlag\uff1a " + emulatorFlag);
        storage.writeBoolean("EmulatorFlag", emulatorFlag);
    }

    public  boolean getEmulatorFlag() {
        return storage.readBoolean( "EmulatorFlag");
    }





}
