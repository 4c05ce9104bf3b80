/*
 * Keeps app-level timestamps in a LocalStorage area named "app_profile" and posts notifications on
 * first-time events. Calling initialize records the first start-up: if "created_at" is absent, it
 * writes the current time, sets initializedJustNow and posts firstStartUp. updateLastLoginTime
 * writes the current time under "last_logined_time" through setFieldWithEvents, which posts
 * firstLogin only when that key did not exist before. Times are stored as text in the "yyyy-MM-dd
 * HH:mm:ss" pattern with the US locale, and getLastLoginTime parses them back.
 */
package com.syvitia.sdk;

import android.util.Log;

import com.syvitia.util.LocalStorage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * This class allows you to keep some app-specific information in
 * the local storage for a long run, so you can get access to these
 * information across app restarts.
 *
 */
public class IGGAppProfile {

    private final static String TAG = "IGGAppProfile";
    private interface ProfileValueListener {
        public void onValueUpdated(String oldValue, String newValue);
        public void onValueAdded(final String value);
    }

    /**
     * Created on the first sharedInstance call. The public constructor can still build other
     * instances over the same storage.
     */
    private static IGGAppProfile instance = null;
    private LocalStorage storage;
    /**
     * Set only by recordFirstStartUp, so it reads false until initialize has run.
     */
    private boolean initializedJustNow;

    public static IGGAppProfile sharedInstance() {
        if (instance == null) {
            instance = new IGGAppProfile();
        }
        return instance;
    }

    public IGGAppProfile() {
        storage = new LocalStorage(IGGSDK.sharedInstance().getApplication(), "app_profile");
    }

    public void initialize() {
        recordFirstStartUp();
        Log.i(TAG, "Finish initializing");
    }

    public Date getLastLoginTime() {
        Date date = null;
        try {
            // Returns null when the stored text does not match the pattern, so reading must use
            // the same pattern as writing.
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(storage.readString("last_logined_time"));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    public void updateLastLoginTime() {
        Log.i(TAG, "The last login time is updated");
        // Only the added branch acts, so the first recorded login posts firstLogin and later
        // logins just overwrite the time.
        setFieldWithEvents("last_logined_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()), new ProfileValueListener() {
            @Override
            public void onValueUpdated(String oldValue, String newValue) {
            }

            @Override
            public void onValueAdded(String value) {
                IGGNotificationCenter.sharedInstance().postNotification(new IGGNotification(IGGSDK.NotificationNames.firstLogin, IGGAppProfile.this));
            }
        });
    }

    public boolean isInitializedJustNow() {
        return initializedJustNow;
    }

    private void recordFirstStartUp() {
        // The presence of created_at, not its value, marks an earlier start. The key is written
        // once and not rewritten here.
        if (storage.keyExists("created_at")) {
            initializedJustNow = false;
        }
        else {
            String strDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            storage.writeString("created_at", strDate);
            initializedJustNow = true;
            // Posted synchronously, so observers registered before initialize run before it
            // returns.
            IGGNotificationCenter.sharedInstance().postNotification(new IGGNotification(IGGSDK.NotificationNames.firstStartUp, this));
        }
    }

    /**
     * Chooses the callback by whether the key existed before the write. The listener must not be
     * null, and the update callback receives the previous value.
     */
    public void setFieldWithEvents(String key, String value, ProfileValueListener gatedListener) {
        if (storage.keyExists(key)) {
            String oldValue = storage.readString(key);
            storage.writeString(key, value);
            gatedListener.onValueUpdated(oldValue, value);
        }
        else {
            storage.writeString(key, value);
            gatedListener.onValueAdded(value);
        }
    }
}
