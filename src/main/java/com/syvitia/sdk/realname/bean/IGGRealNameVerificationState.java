package com.syvitia.sdk.realname.bean;

/**
 * Real-name verification states; the server sends -1 unauthorized, 0 submitted, 1 authorized
 * and 2 denied.
 */
public enum IGGRealNameVerificationState {

    /**
     * The ordinal is the server code plus 2; for example, authorized 1 is ordinal 3.
     */
    IGGRealNameVerificationUnknow,

    IGGRealNameVerificationUnauthorized,

    IGGRealNameVerificationSumbitted,

    IGGRealNameVerificationAuthorized,

    IGGRealNameVerificationDenied
}
