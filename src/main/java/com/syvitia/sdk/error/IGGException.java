/*
 * Carries a code and category plus an optional chained cause. The code "0" means no error and any
 * other code, null included, counts as an error.
 */
package com.syvitia.sdk.error;

/**
 * An error of the SDK, handed to listeners (never thrown): a decimal code, a category
 * ("10" unknown, "20" remote data, "32" network) and an optional underlying error.
 */
public class IGGException {

    private final String code;
    private final String category;
    private IGGException underlyingException;

    private IGGException(String code, String category) {
        this.code = code;
        this.category = category;
    }

    public static IGGException noneException() {
        // Code "0" is exactly what isNone tests for; the category is left empty.
        return new IGGException("0", "");
    }

    public static IGGException exception(String code) {
        return new IGGException(code, "");
    }

    public static IGGException exception(String code, String category) {
        return new IGGException(code, category);
    }

    /**
     * Returns this so it chains right after exception(...); a second call replaces the earlier
     * cause.
     */
    public IGGException underlyingException(IGGException underlyingException) {
        this.underlyingException = underlyingException;
        return this;
    }

    public IGGException getUnderlyingException() {
        return underlyingException;
    }

    public String getCode() {
        return code;
    }

    public boolean isOccurred() {
        return !isNone();
    }

    public boolean isNone() {
        // A null code fails this comparison, so such an exception reports isOccurred true.
        return "0".equals(code);
    }

    @Override
    public String toString() {
        // A chained cause prints through its own toString, so a chain nests, e.g.
        // "IGGException{code=5, category=20, underlying=IGGException{code=3, category=}}".
        return "IGGException{code=" + code + ", category=" + category
                + (underlyingException != null ? ", underlying=" + underlyingException : "") + "}";
    }
}
