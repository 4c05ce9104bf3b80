package com.syvitia.sdk.log.error;

/**The interface that defines the error for requesting from logger
 */
public interface IGGLoggerErrorCode {

    /**The error code value for occurring the unknown error when calling is logging.
     */
    String LOGGER_LOGIN_ERROR_FOR_UNKNOW = "270101";

    /**The error code value for occurring the network error when calling is logging.
     */
    String LOGGER_LOGIN_ERROR_FOR_REQUEST_SERVER_NETWORK = "270102";

    /**The error code value for occurring the data error of respond message when calling is logging.
     */
    String LOGGER_LOGIN_ERROR_FOR_REMOTE_DATA = "270103";

    /**The error code value for occurring the unknown error when calling ad.
     */
    String LOGGER_AD_ERROR_FOR_UNKNOW = "270201";

    /**The error code value for occurring the network error when calling ad.
     */
    String LOGGER_AD_ERROR_FOR_REQUEST_SERVER_NETWORK = "270202";

    /**The error code value for occurring the data error of respond message when calling ad.
     */
    String LOGGER_AD_ERROR_FOR_REMOTE_DATA = "270203";
}
