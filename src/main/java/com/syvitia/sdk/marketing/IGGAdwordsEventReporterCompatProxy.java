package com.syvitia.sdk.marketing;

/**
 * The parameter proxy of comapt converison, use it if you know what the proxy is and how to use it
 *
 * <p> <b>Example code</b> <pre>
 * IGGAdwordsEventReporter iggAdwordsEventReporter = new IGGAdwordsEventReporter(IGGSDKConstant.IGGIDC.SG);
 *  iggAdwordsEventReporter.changeAdwordsEventReporterCompatProxy(new IGGAdwordsEventReporterCompatProxy() {
 *          {@code @}Override
 *          public String getGameId() {
 *               return "your_game_id";
 *          }
 *  });
 *
 * Note: If you don't know what the proxy is or what it does, you could use IGGAdwordsEventReporterCompatDefaultProxy as default
 */
public interface IGGAdwordsEventReporterCompatProxy {

     /**
      * Get the game id used for the report
      */
     String getGameId();
}
