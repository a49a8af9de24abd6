package com.melbevan.utils.crypt;

/**
 * 
 * An exception thrown when cryption routine errors. Will basically be a wrapper for the more specific exceptions thrown by
 * the JCE.
 * 
 */
public class CryptException extends Exception
{

    /**
     * Checked, so callers must handle it. No cause is chained, so messages carry the cause text.
     */
    public CryptException()
    {
        super();
    }

    public CryptException(String detailMessage)
    {
        super(detailMessage);
    }

}
