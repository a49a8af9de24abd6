package com.melbevan.etis.content.beans;

import com.melbevan.etis.beans.CountryCode;
import com.melbevan.etis.beans.LanguageCode;
import com.melbevan.etis.content.Fqn;
import com.melbevan.etis.content.ObjectType;

import java.io.Serializable;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A StringFqn represents the name of an object within a hierarchy.  A StringFqn consists 
 * of an ordered set of elements separated by slashes.  Each element is an independent 
 * String.  
 * 
 *
 */
public class StringFqn implements Fqn, Serializable {
    private static final long serialVersionUID = 285053958694888409L;

    /**
     * Each path element is kept between these separators. An element that itself contains "/" is
     * split into two by size() and iterator().
     */
    private static final String SEPERATOR = "/";
    
    private final StringBuffer buffer = new StringBuffer();
    
    /**
     * Ensures no separator is written before the first element.
     */
    private boolean somethingAdded = false;
    
    @Override
    public String toString() {
        return buffer.toString();
    }

    public StringFqn add(String part) {
        if (somethingAdded) {
            buffer.append(SEPERATOR);
        } else {
            somethingAdded = true;
        }
        // A null part is written as the text "null".
        buffer.append(part);
        return this;
    }
    
    /**
     * Adds the id in reverse-ordered parts: its last character, its second-to-last 
     * character, then the remainder of the id.
     *   
     * @param id object identifier to add
     * @return reference to this so that add calls can be chained
     * @see #add(String)
     */
    public StringFqn addReverseId(String id) {
        if (id == null || id.length() < 3) {
            // short ids are added unchanged
            add(id);
        } else {
            // For example, "12345" adds "5", "4" and "123". The last two characters are therefore
            // written twice, once alone and once at the end of the remainder.
            int len = id.length();
            add(Character.toString(id.charAt(len - 1)));            
            add(Character.toString(id.charAt(len - 2)));  
            add(id.substring(0, len - 2));
        }
        
        return this;
    }
    
    public StringFqn add(ObjectType part) {
        // Multipart types add each part as its own element rather than the joined name.
        if (part instanceof MultipartStringObjectType) {
            ((MultipartStringObjectType) part).appendToFqn(this);
        } else {
            if (somethingAdded) {
                buffer.append(SEPERATOR);
            } else {
                somethingAdded = true;
            }
            buffer.append(part.getTypeName());
        }
        return this;
    }
    
    /**
     * If either code is null, nothing is added.
     */
    public StringFqn add(LanguageCode language, CountryCode country) {
        if (language == null || country == null) {
            // Invalid fields.
            return this;
        }
        
        // 2 letter language code + _ + 3 letter country code
        final StringBuilder localePart = new StringBuilder(6);
        
        localePart.append(language.getLanguageCode());
        localePart.append('_');
        localePart.append(country.getThreeCharacterCode());
        
        // Produces an element such as language "en" with country "USA" giving "en_USA".
        add(localePart.toString());
        
        return this;
    }
    
    @Override
    public int size() {
        // An empty Fqn still counts as one element, because splitting "" yields one empty string.
        // String.split also drops trailing empty elements.
        return buffer.toString().split(SEPERATOR).length;
    }
    
    @Override
    public Iterator<String> iterator() {
        // The elements come from splitting a snapshot of the buffer, so later adds do not affect
        // an iterator already created.
        final String[] parts = buffer.toString().split(SEPERATOR);
        return new StringFqnIterator(parts);
    }
    
    public static final class StringFqnIterator implements Iterator<String> {
        private final String[] parts;
        private int partPos;
        
        StringFqnIterator(String[] parts) {
            // Copies the array so the iterator's state belongs to it alone.
            this.parts = new String[parts.length];
            System.arraycopy(parts, 0, this.parts, 0, parts.length);
        }
        
        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean hasNext() {
            return parts != null && partPos < parts.length; 
        }

        @Override
        public String next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            // Read-only iteration; remove always throws.
            return parts[partPos++];
        }
    }
}
