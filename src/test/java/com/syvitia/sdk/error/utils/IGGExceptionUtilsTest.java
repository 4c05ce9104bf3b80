/*
 * Checks how IGGException values read back: the none exception, a plain exception made from a
 * code, and one built by IGGExceptionUtils with an underlying code. underlyingException replaces
 * the underlying exception and returns the same object.
 */
package com.syvitia.sdk.error.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.syvitia.sdk.error.IGGException;

import org.junit.Test;

public class IGGExceptionUtilsTest {

    /** As callers read them: isNone/isOccurred, getCode parsed as a number, the detail through getUnderlyingException. */
    @Test
    public void codesAndUnderlyingCodesReadBack() {
        IGGException none = IGGException.noneException();
        assertTrue(none.isNone());
        assertFalse(none.isOccurred());

        IGGException network = IGGException.exception("4000");
        assertTrue(network.isOccurred());
        assertEquals(4000, Integer.parseInt(network.getCode()));

        // The third argument, 10023, becomes the underlying exception's code and is read back as a
        // number; the middle argument is not checked here.
        IGGException bind = IGGExceptionUtils.instanceIGGException("110401", "10", 10023);
        assertTrue(bind.isOccurred());
        assertEquals("110401", bind.getCode());
        assertEquals(10023, Integer.parseInt(bind.getUnderlyingException().getCode()));
        // Returning the receiver lets the call be chained, and the underlying code afterwards is
        // the replacement's "301".
        assertSame(bind, bind.underlyingException(IGGException.exception("301")));
        assertEquals("301", bind.getUnderlyingException().getCode());
    }
}
