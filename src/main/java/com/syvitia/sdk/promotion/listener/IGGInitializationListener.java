package com.syvitia.sdk.promotion.listener;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.promotion.IGGPromotionService;

/**
 * Called once per initialize call, on the looper of the thread that called it; check the exception
 * for failure.
 */
public interface IGGInitializationListener {

    /**
     * Tells the listener that initialization has been finished.
     *
     * @param promotionService The instance of IGGPromotionService that initialized.
     * @param exception The thrown IGGException during initialization.
     */
    void onInitializeFinished(IGGException exception, IGGPromotionService promotionService);

}
