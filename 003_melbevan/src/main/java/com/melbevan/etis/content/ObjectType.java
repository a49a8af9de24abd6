package com.melbevan.etis.content;

import java.io.Serializable;

/**
 * Identifies objects within a category using an identifier string.
 * 
 * <p>The name must uniquely identify an object within a category. Keys can be
 * thought of as a category made up of a specific type.  The name will be used
 * as part of the location when storing and accessing the data identified by 
 * the type and id.  The name should be URL safe.
 * 
 * <p>An ObjectType must serializable and implementations will be persisted, so 
 * implementations should be careful about supporting multiple versions of the 
 * persisted form.
 * 
 * @see Key
 *
 */
public interface ObjectType extends Serializable {
    /**
     * Returns a String that contains a unique identifier of the ObjectType.  
     * 
     * @return a String name of the ObjectType.
     */
    String getTypeName();
}
