/*
 * Checks that each call to MccCrypt.main prints one line, the Base64 of the MD5 digest of its
 * argument, by capturing System.out and comparing against the JDK's own MD5 and Base64. It also
 * checks that md5sum returns the lowercase hex digest.
 */
package com.veltebex.mcc.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.MessageDigest;
import java.util.Base64;

import org.junit.Test;

public class MccCryptTest
{
    @Test
    public void mainPrintsBase64OfMd5() throws Exception
    {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            MccCrypt.main(new String[] {"abc"});
            MccCrypt.main(new String[] {"13800000001"});
        } finally {
            // Restores the real stdout even if main throws.
            System.setOut(out);
        }
        String nl = System.lineSeparator();
        assertEquals(expected("abc") + nl + expected("13800000001") + nl, buf.toString());
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MccCrypt.md5sum("abc".getBytes()));
    }

    private static String expected(String s) throws Exception
    {
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(s.getBytes()));
    }
}
