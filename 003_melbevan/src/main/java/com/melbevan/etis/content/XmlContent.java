package com.melbevan.etis.content;

import com.melbevan.etis.content.exceptions.RepositoryException;

import java.io.Reader;

/**
 * XML content that can also be read as characters or as a whole string, not only as bytes.
 */
public interface XmlContent extends Content {
    /**
     * Returns a Reader for accessing the content.
     * <p>
     * Throws an unchecked RepositoryException exception if anything goes wrong.  Throwing an 
     * unchecked exception helps methods which access streams avoid spending time checking for 
     * checked IOExceptions that rarely if ever happen.
     * 
     * @return Reader for accessing the content
     * @throws RepositoryException if either the content is not found or anything else goes wrong
     */
    Reader openReader() throws RepositoryException;
    
    /**
     * Returns  String for accessing the content.
     * <p>
     * Throws an unchecked RepositoryException exception if anything goes wrong.  Throwing an 
     * unchecked exception helps methods which access streams avoid spending time checking for 
     * checked IOExceptions that rarely if ever happen.
     * 
     * @return the XML for content
     * @throws RepositoryException if either the content is not found or anything else goes wrong
     */
    String getXml() throws RepositoryException;
}
