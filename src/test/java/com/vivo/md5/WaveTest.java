/*
 * Robolectric tests for Wave's request signing. signUrl signs the values in a URL's query and
 * signParams signs a list of values; the tests check that the two agree, that different values
 * give different results, and that no values give an empty string. The first signing call loads
 * the native library, which sets Wave.loaded.
 */
package com.vivo.md5;

import static com.vivo.widget.iot.Host.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** Request signing through the native library (its stand-in here). */
@RunWith(RobolectricTestRunner.class)
public class WaveTest {

    /**
     * Returns a mutable ArrayList, the type signParams takes.
     */
    private static ArrayList<String> list(String... values) {
        return new ArrayList<>(Arrays.asList(values));
    }

    @Test
    public void urlValuesAreSortedDecodedAndSignedThroughTheNativeLibrary() {
        String signed = Wave.signUrl(app(), "https://host/p?b=2&a=1");

        assertTrue(Wave.loaded);
        // The message argument prints the actual signature if the prefix check fails.
        assertTrue(signed, signed.startsWith("2%7C"));
        assertNotEquals("2%7C-1", signed);
        // The URL b=2&a=1 and the list [2, 1] sign the same, so signUrl reaches the same values as
        // passing them directly.
        assertEquals(signed, Wave.signParams(app(), list("2", "1")));
        // Changing one value from 2 to 3 must change the signature.
        assertNotEquals(signed, Wave.signUrl(app(), "https://host/p?a=1&b=3"));
        // A URL with no query and an empty list both give an empty string rather than a signature.
        assertEquals("", Wave.signUrl(app(), "https://host/p"));
        assertEquals("", Wave.signParams(app(), list()));
    }

    @Test
    public void onlyUrlValuesAreUrlDecoded() {
        String decoded = Wave.signUrl(app(), "https://host/p?x=a%20b");

        // The URL's %20 is decoded to a space before signing, while signParams signs its values
        // exactly as given.
        assertEquals(decoded, Wave.signParams(app(), list("a b")));
        assertNotEquals(decoded, Wave.signParams(app(), list("a%20b")));
    }
}
