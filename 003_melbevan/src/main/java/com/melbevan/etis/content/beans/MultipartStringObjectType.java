/*
 * Object type built from several string parts. Its type name joins the parts with hyphens, while
 * appendToFqn adds each part as its own path element.
 */
package com.melbevan.etis.content.beans;

import com.melbevan.etis.content.ObjectType;

import java.io.Serializable;

public class MultipartStringObjectType implements ObjectType, Serializable {
    private static final long serialVersionUID = -8955991343841935051L;

    private final String name;
    private final String[] parts;

    public MultipartStringObjectType(String part1, String part2) {
        this(new String[] {part1, part2});
    }
    
    public MultipartStringObjectType(String[] parts) {
        // Copies the array so later changes by the caller do not alter the parts; parts {"a","b"}
        // give the name "a-b".
        this.parts = new String[parts.length];
        System.arraycopy(parts, 0, this.parts, 0, parts.length);
        
        StringBuilder b = new StringBuilder();
        for(int i = 0, n = parts.length; i<n; i++) {
            if (i>0) b.append('-');
            b.append(parts[i]);
        }
        name = b.toString();
    }
    
    public void appendToFqn(StringFqn fqn) {
        for(String part: parts) {
            fqn.add(part);
        }
    }
    
    @Override
    public String getTypeName() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;
        
        // Equality and hash use only the joined name, so parts {"a-b","c"} and {"a","b-c"} are
        // equal even though they add different Fqn elements.
        if (obj instanceof MultipartStringObjectType) {
            isEqual = name.equals(((MultipartStringObjectType) obj).name);
        }
        
        return isEqual;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
