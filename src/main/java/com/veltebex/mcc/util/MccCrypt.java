/*
 * Hashes input with the Md5 class and returns the digest either Base64-encoded (crypt) or as
 * lowercase hex (md5sum); main prints crypt of its single argument.
 */
package com.veltebex.mcc.util;

import com.veltebex.crypt.Base64;
import com.veltebex.crypt.Md5;

import java.io.IOException;

public class MccCrypt
{
    public static String crypt(String msg) throws IOException
    {
        // getBytes() uses the platform default charset, so non-ASCII input can hash differently
        // across systems.
        Md5 md5 = new Md5(msg.getBytes());
        byte[] digest = md5.getDigest();
        return new String(Base64.encode(digest));
    }
    
    public static String md5sum(byte[] in) throws IOException
    {
        Md5 md5 = new Md5(in);
        byte[] md5sum = md5.getDigest();
        StringBuffer sb = new StringBuffer();
        
        for (int i=0; i<md5sum.length; i++)
        {
            // toHexString sign-extends negative bytes, so only the last two digits are kept: -102
            // gives ffffff9a, kept as 9a, and 5 gives 5, padded to 05.
            String temp = Integer.toHexString(md5sum[i]);
            sb.append( temp.length()==1 ? "0"+temp : temp.substring(temp.length()-2) );
        }
        
        return sb.toString();
    }
    
    public static void main(String[] argv) throws IOException
    {
        if (argv.length != 1) {
            System.out.println("MccCrypt <string>");
            System.exit(1);
        }
        
        System.out.println(crypt(argv[0]));
    }
}
