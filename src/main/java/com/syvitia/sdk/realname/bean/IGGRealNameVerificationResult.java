package com.syvitia.sdk.realname.bean;

/**
 * The player's real-name verification state, and whether the player is a minor.
 */
public class IGGRealNameVerificationResult {

    /**
     * state is null until set, which is not the same as IGGRealNameVerificationUnknow.
     */
    private IGGRealNameVerificationState state;
    private boolean minor;

    public IGGRealNameVerificationState getState() {
        return state;
    }

    public void setState(IGGRealNameVerificationState state) {
        this.state = state;
    }

    /**
     * False unless the server said the player is not an adult.
     */
    public boolean isMinor() {
        return minor;
    }

    public void setMinor(boolean minor) {
        this.minor = minor;
    }
}
