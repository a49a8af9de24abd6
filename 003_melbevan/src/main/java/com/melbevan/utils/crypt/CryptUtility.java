package com.melbevan.utils.crypt;

import com.melbevan.utils.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Utility class for performing hashing functions.
 *
 */
public final class CryptUtility
{
    private CryptUtility()
    {
    }

    /**
     * Generates a one-way hash function of a string using the "SHA-1" algorithm.
     * 
     * @param plainText The plain-text <code>String</code> to convert.
     * @return the Base64 encoded hash <code>String</code>
     */
    public static String encrypt(String plainText) throws CryptException
    {
        MessageDigest digest = null;

        if (null == plainText)
        {
            // Null is rejected here with a checked exception rather than failing inside getBytes.
            throw new CryptException("Unable to encrypt a null plain-text.");
        }

        try
        {
            digest = MessageDigest.getInstance("SHA-1");
        }
        catch (NoSuchAlgorithmException nsae )
        {
            throw new CryptException("Algorithm SHA-1 not found - JCA installation error? - " + nsae);
        }

        digest.reset();

        try
        {
            // Fixing UTF-8 makes the same text give the same hash whatever the platform charset
            // is.
            digest.update(plainText.getBytes(StandardCharsets.UTF_8));
        }
        catch (Exception e)
        {
            throw new CryptException("Unable to set plaintext error was - " + e);
        }

        // The result is the raw SHA-1 digest, unsalted, so equal inputs always give equal strings.
        return (new String(Base64.encode(digest.digest())));
    }
}
