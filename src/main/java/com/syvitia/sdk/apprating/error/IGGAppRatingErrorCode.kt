/*
 * Holds the app-rating error codes as private strings in the companion and exposes each through a
 * getter, so callers read a code such as "310102" without touching the fields.
 */
package com.syvitia.sdk.apprating.error

interface IGGAppRatingErrorCode {

    /**
     * The codes are private vars and nothing shown reassigns them, so each getter returns its
     * initial string.
     */
    companion object {
        // 不明错误
        private var unknownErrorCode = "310101"

        // 网络错误
        private var systemNetworkErrorCode = "310102"

        // 远程数据错误
        private var remoteDataErrorCode = "310103"

        // 未知错误
        fun getAPPRATING_ERROR_FOR_UNKNOW(): String {
            return unknownErrorCode
        }

        // 网络错误
        fun getAPPRATING_ERROR_FOR_SYSTEM_NETWORK(): String {
            return systemNetworkErrorCode
        }

        // 远程数据错误
        fun getAPPRATING_ERROR_FOR_REMOTE_DATA(): String {
            return remoteDataErrorCode
        }

    }
}
