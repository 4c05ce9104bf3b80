/*
 * Checks LocalStorage defaults and how stores are kept apart: a missing key reads as "", false or
 * 0, a written string is seen by a new instance of the same name but not by another name, and
 * writing null removes the key.
 */
package com.syvitia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalStorageTest {

    @Test
    public void missingKeysReadAsDefaultsAndEachNameIsItsOwnStore() {
        Application app = RuntimeEnvironment.getApplication();
        LocalStorage storage = new LocalStorage(app, "session");
        assertEquals("", storage.readString("key"));
        assertFalse(storage.readBoolean("key"));
        assertEquals(0, storage.readInt("key"));
        assertFalse(storage.keyExists("key"));

        storage.writeString("key", "value");
        assertEquals("value", new LocalStorage(app, "session").readString("key"));
        assertEquals("", new LocalStorage(app, "profile").readString("key"));
        assertTrue(storage.keyExists("key"));

        // Writing null removes the key instead of storing an empty value, so keyExists turns false
        // again.
        storage.writeString("key", null);
        assertFalse(storage.keyExists("key"));
        assertEquals("", storage.readString("key"));
    }
}
