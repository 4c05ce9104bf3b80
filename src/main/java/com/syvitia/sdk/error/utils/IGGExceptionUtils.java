package com.syvitia.sdk.error.utils;

import com.syvitia.sdk.error.IGGException;

public class IGGExceptionUtils {

    /**
     * An exception with the given code and category whose underlying exception carries the
     * underlying code.
     */
    public static IGGException instanceIGGException(String code, String category, int underlyingCode) {
        // The underlying code becomes a decimal string: 404 gives code "404" with an empty
        // category.
        return IGGException.exception(code, category).underlyingException(IGGException.exception("" + underlyingCode));
    }
}
