package com.melbevan.etis.content;

import com.melbevan.etis.content.exceptions.RepositoryException;

import java.io.InputStream;
import java.io.Serializable;

/**
 * All Content must serializable and have InputStream access methods.
 * 
 *
 */
public interface Content extends Serializable {
    /**
     * Returns an InputStream for accessing the content.
     * <p>
     * Throws an unchecked RepositoryException exception if anything goes wrong.  Throwing an 
     * unchecked exception helps methods which access streams avoid spending time checking for 
     * checked IOExceptions that rarely if ever happen.
     * 
     * @return InputStream for accessing the content
     * @throws RepositoryException if either the content is not found or anything else goes wrong
     */
    InputStream openStream() throws RepositoryException;
}
