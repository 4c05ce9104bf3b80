package com.syvitia.sdk.promotion.listener;

import com.syvitia.sdk.error.IGGException;

/**
 * An exception that is not occurred means the server accepted the operation.
 */
public interface IGGShowcaseOperationListener {

    /**
     * Tells the listener that the operation has been finished.
     *
     * @param exception The thrown IGGException during operation.
     */
    void onFinished(IGGException exception);

}
