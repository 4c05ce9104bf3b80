package com.syvitia.sdk.log.listener;

import com.syvitia.sdk.error.IGGException;

/** The callback while logger finished
 */
public interface LoggerListener {
    /** The callback while logger finished
     * @param exception callback
     */
    void onFinished(IGGException exception);
}
