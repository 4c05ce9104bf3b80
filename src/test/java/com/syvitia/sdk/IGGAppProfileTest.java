/*
 * Checks that the first-start-up and first-login notifications each reach observers exactly once
 * across two SDK starts and two guest logins. The test clears the stored profile preferences and
 * nulls the profile's static instance field by reflection, so the run begins as a fresh install.
 * The observers are removed in finally because the notification center is shared with later tests.
 */
package com.syvitia.sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IGGAppProfileTest extends SdkTestBase {

    @Test
    public void firstStartUpAndFirstLoginArePostedOnceToObservers() throws Exception {
        // A fresh install: nothing stored, no profile loaded yet.
        app.getSharedPreferences("app_profile", 0).edit().clear().commit();
        // Setting the static field to null drops any profile instance kept from an earlier test in
        // this JVM, so the next start cannot reuse it instead of the cleared store.
        Field instance = IGGAppProfile.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        final List<String> posted = new ArrayList<String>();
        IGGNotificationCenter.Observer observer = notification -> posted.add(notification.getName());
        IGGNotificationCenter center = IGGNotificationCenter.sharedInstance();
        center.addObserver(IGGSDK.NotificationNames.firstStartUp, observer);
        center.addObserver(IGGSDK.NotificationNames.firstLogin, observer);
        try {
            // Calling startSdk and guestLogin twice each is what proves "once": the expected list
            // has one entry per name, so a repeated post on the second call fails the assertion.
            startSdk();
            guestLogin();
            guestLogin();
            startSdk();
            assertEquals(Arrays.asList("FIRST_START_UP", "FIRST_LOGIN"), posted);
        } finally {
            center.removeObserver(IGGSDK.NotificationNames.firstStartUp, observer);
            center.removeObserver(IGGSDK.NotificationNames.firstLogin, observer);
        }
    }
}
