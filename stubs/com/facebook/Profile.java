// Stand-in for the Facebook SDK's Profile: the signed-in user's id and name. Setting the current
// profile tells the ProfileTrackers that are tracking.
package com.facebook;

public final class Profile {

    private static Profile sCurrent = null;

    private final String id;
    private final String name;

    /**
     * The SDK's constructor takes six arguments, not two.
     */
    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static synchronized Profile getCurrentProfile() {
        return sCurrent;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old;
        synchronized (Profile.class) {
            old = sCurrent;
            sCurrent = profile;
        }
        ProfileTracker.profileChanged(old, profile);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
