package com.syvitia.sdk.marketing;

import com.syvitia.sdk.IGGSDK;

/**
 * The default proxy of comapt converison. It is automatically set if no custom is set
 * <p> <b>Example code</b> <pre>
 *  IGGAdwordsEventReporter iggAdwordsEventReporter = new IGGAdwordsEventReporter(IGGSDKConstant.IGGIDC.SG);
 *  iggAdwordsEventReporter.changeAdwordsEventReporterCompatProxy(new IGGAdwordsEventReporterCompatProxy() {
 *          {@code @}Override
 *          public String getGameId() {
 *               return "your_game_id";
 *          }
 *  });
 *
 * Note: If you don't know what the proxy is or what it does, pleace refer to IGGAdwordsEventReporterCompatProxy
 */
public class IGGAdwordsEventReporterCompatDefaultProxy implements IGGAdwordsEventReporterCompatProxy {

    @Override
    public String getGameId() {
        // The game id is read from the SDK at each report rather than stored, so it must be set
        // before reporting.
        return IGGSDK.sharedInstance().getGameId();
    }
}
