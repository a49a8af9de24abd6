package com.melbevan.etis.content;

import com.melbevan.etis.content.exceptions.ContentNotFoundException;
import com.melbevan.etis.content.exceptions.RepositoryException;
import com.melbevan.etis.procedure.beans.ProcedureKey;

import java.io.Serializable;

/**
 * Interface used to store and retrieve content from a content repository.
 * 
 *
 */
public interface ContentRepository extends Serializable {   
    
    /**
     * Looks up the domain object stored under the key; the separate exception lets callers tell a
     * missing key from other repository failures.
     */
    DomainObject get(Key key) throws ContentNotFoundException, RepositoryException;
    
    /**
     * Returns only the stored content for the key, without building the domain object.
     */
    Content getContent(Key key) throws ContentNotFoundException, RepositoryException;

    /**
     * The storage location comes from the object's own key, so the key must be set before storing.
     */
    void store(DomainObject o, Content content) throws RepositoryException;

    /**
     * Stores the given <code>Content</code> under the specified  <code>Key</code>.
     * Unlike the store method this method does not require there be a 
     * <code>DomainObject</code>.
     * @param key identifies the location to store the content
     * @param content the content object to store
     * @throws RepositoryException
     */
    void storeContent(Key key, Content content) throws RepositoryException;
    
    /**
     * Removes whatever is stored under the key.
     */
    void remove(Key key) throws RepositoryException;
    
    /**
     * Reports whether the content stored under the key matches the given content.
     */
    boolean compareContent(Key key, Content content)throws RepositoryException;

    boolean doesProcedureExist(ProcedureKey key);
    
    
}
