package com.syvitia.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilsTest {

    /** Requests are signed with the MD5 of "k=v&...&key=KEY", upper-cased, as the server checks it. */
    @Test
    public void signDigestIsTheHexMd5OfTheSignedText() {
        assertEquals("900150983CD24FB0D6963F7D28E17F72", Utils.digest("abc").toUpperCase());
        assertEquals("D41D8CD98F00B204E9800998ECF8427E", Utils.hash("").toUpperCase());
    }
}
