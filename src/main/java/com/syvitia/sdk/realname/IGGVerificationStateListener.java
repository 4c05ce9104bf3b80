package com.syvitia.sdk.realname;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.realname.bean.IGGRealNameVerificationResult;

/**
 * Receives the real-name verification state; the result is null when an error occurred.
 */
public interface IGGVerificationStateListener {

    /**
     * Read result only when the exception reports no error.
     */
    void onResult(IGGException exception, IGGRealNameVerificationResult result);
}
