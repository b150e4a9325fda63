/*
 * Computes the MD5 hash once in the constructor and keeps its 16 bytes; a missing MD5 provider
 * surfaces as an IOException.
 */
package com.veltebex.crypt;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of the given bytes.
 */
public class Md5
{
    private byte[] digest;

    public Md5(byte[] data) throws IOException
    {
        try {
            digest = MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    public byte[] getDigest()
    {
        return digest;
    }
}
