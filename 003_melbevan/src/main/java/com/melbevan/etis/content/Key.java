package com.melbevan.etis.content;

import com.melbevan.etis.content.beans.ContentType;

import java.io.Serializable;

/**
 * An ObjectType aware identifier. Used to to uniquely identify data within a 
 * storage category such as relational storage or a document repository.
 * 
 * <p>A Key must be serializable, and implementations will be persisted, so 
 * implementations should be careful about supporting multiple versions of the 
 * persisted form or implement bridge keys to convert between persisted forms.
 * 
 *
 */
public interface Key extends Serializable {   
    
    /**
     * Converts this Key to its private Fqn representation.
     * @return the Fqn that maps to this key
     */
    Fqn toFqn();

    /**
     * The ObjectType associated with the data identified by this 
     * implementation.  This method must return the same ObjectType instance 
     * across multiple invocations.
     * 
     * @return the ObjectType associated with the key
     */
    ObjectType getObjectType();
    
    /**
     * The content type stored under this key, which also gives its MIME type and file extension.
     */
    ContentType getContentType();

    /**
     * Returns a String that contains the unique identifier of the object 
     * within the ObjectType category.
     * 
     * <p>The id must uniquely identify an object within the ObjectType.  Keys 
     * can be thought of as a hierarchy with ObjectTypes made up of one or many 
     * ids.
     * 
     * @return a String for the id of the data.
     */
    String getId();
}
