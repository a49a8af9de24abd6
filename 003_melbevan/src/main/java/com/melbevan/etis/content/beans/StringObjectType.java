/*
 * Object type identified by a single name string, compared and hashed by that name alone.
 */
package com.melbevan.etis.content.beans;

import com.melbevan.etis.content.ObjectType;

import java.io.Serializable;

/**
 * Generic implementation of ObjectType using an object-type string.
 * 
 *
 */
public class StringObjectType implements ObjectType, Serializable {
    private static final long serialVersionUID = -8955991343841935051L;

    private final String name;

    public StringObjectType(String name) {
        this.name = name;
    }

    @Override
    public String getTypeName() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;
        
        // With a null name, hashCode and equals against another StringObjectType throw
        // NullPointerException; instances of other ObjectType classes never compare equal.
        if (obj instanceof StringObjectType) {
            isEqual = name.equals(((StringObjectType) obj).name);
        }
        
        return isEqual;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
