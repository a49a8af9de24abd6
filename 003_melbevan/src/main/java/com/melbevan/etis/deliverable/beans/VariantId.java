/*
 * Wraps an integer variant identifier that JAXB binds through its field, with equality by value
 * and the int itself as the hash code.
 */
package com.melbevan.etis.deliverable.beans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class VariantId implements Serializable {
    private static final long serialVersionUID = 8317115915384280076L;
    private int id;

    /**
     * Default constructor for JAXB.
     */
    protected VariantId() {
        // no op
    }

    /**
     * Parses a decimal string such as "42"; non-numeric, empty or null input makes parseInt throw
     * NumberFormatException, which is rethrown as IllegalArgumentException carrying the parser's
     * message.
     */
    public VariantId( String id ) throws IllegalArgumentException {
        try {
            this.id = Integer.parseInt( id );
        } catch ( NumberFormatException nfe ) {
            throw new IllegalArgumentException( "could not convert argument to integer - " + nfe.getMessage() );
        }
    }

    public VariantId( int id ) {
        this.id = id;

    }

    public int intValue() {
        return id;
    }

    @Override
    public String toString() {
        // Gives back the form the string constructor accepts, so new VariantId(v.toString())
        // equals v.
        return Integer.toString( id );
    }

    @Override
    public boolean equals( Object obj ) {
        if ( obj instanceof VariantId ) {
            return ((VariantId) obj).intValue() == id;
        }

       return false;
    }

    @Override
    public int hashCode() {
        return this.id;
    }
}
