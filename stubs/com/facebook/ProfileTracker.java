// Stand-in for the Facebook SDK's ProfileTracker: while tracking, it is told each change of the
// current Profile.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracking begins only when startTracking is called, unlike the Facebook SDK, whose ProfileTracker
 * constructor starts tracking by itself.
 */
public abstract class ProfileTracker {

    private static final List<ProfileTracker> sTracking = new ArrayList<ProfileTracker>();

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void startTracking() {
        synchronized (sTracking) {
            if (!sTracking.contains(this)) {
                sTracking.add(this);
            }
        }
    }

    public void stopTracking() {
        synchronized (sTracking) {
            sTracking.remove(this);
        }
    }

    static void profileChanged(Profile oldProfile, Profile currentProfile) {
        List<ProfileTracker> trackers;
        synchronized (sTracking) {
            trackers = new ArrayList<ProfileTracker>(sTracking);
        }
        for (ProfileTracker tracker : trackers) {
            tracker.onCurrentProfileChanged(oldProfile, currentProfile);
        }
    }
}
