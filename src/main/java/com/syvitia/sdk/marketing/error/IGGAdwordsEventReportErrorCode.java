package com.syvitia.sdk.marketing.error;

/**
 * Holds the error codes used when reporting a Google Adwords event fails; each code is a six-digit
 * string, not an integer.
 */
public interface IGGAdwordsEventReportErrorCode {

    // The error came from inside code of Google Adwords components or Google Adwords server hit errors
    // (errors caused by google adwords server).
    public final static String ADWORDS_ERROR_FOR_SYSTEM_NETWORK = "280101";
    // The error came from remote data that needs parsing in Google Adwords SDK.
    public final static String ADWORDS_ERROR_FOR_REMOTE_DATA = "280102";
    // The error is caused by invalid business logic.
    public final static String ADWORDS_ERROR_FOR_BUSINESS = "280103";

}
