package com.syvitia.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named key-value store kept in the app's private SharedPreferences file of that name.
 * Missing keys read as "", false or 0.
 */
public class LocalStorage {

    private SharedPreferences preferences;

    public LocalStorage(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String readString(String key) {
        // A stored "" and a missing key read the same; keyExists tells them apart.
        return preferences.getString(key, "");
    }

    /**
     * Writing null removes the key, so it reads as "" again.
     */
    public void writeString(String key, String value) {
        // commit writes synchronously and blocks the calling thread until the file is written. Its
        // success result is ignored.
        preferences.edit().putString(key, value).commit();
    }

    public boolean readBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void writeBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public int readInt(String key) {
        // Reading a key that was stored with another type throws ClassCastException.
        return preferences.getInt(key, 0);
    }

    public void writeInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    public boolean keyExists(String key) {
        return preferences.contains(key);
    }
}
