/*
 * Declares one integer constant, REMOTE_DATA_ERROR, with value 20001.
 */
package com.syvitia.sdk.service;

public interface IGGServiceErrorCode {

    int REMOTE_DATA_ERROR = 20001;

}
