package com.melbevan.etis.runtime.apps.otx.utils.types.core;

/**
 * <code>BooleanLiteral</code> encapsulates a literal <code>Boolean</code> value.
 *
 */
public class BooleanLiteral extends BooleanReference {
	
    private static final long serialVersionUID = 1L;

    /**
     * Default Constructor
     */
    public BooleanLiteral() {
        // Defaults to false rather than null, so not() works on a fresh instance.
        this(false);
    }
    
    /**
     * Constructor passes a boolean value up to GuardedValue to be wrapped as a Boolean object.
     *
     * @param value value of the object
     */
    public BooleanLiteral(boolean value) {
        super(value);
    }
    
    /**
     * Constructor passes a Boolean object up to GuardedValue
     *
     * @param value value of the object
     */
    public BooleanLiteral(Boolean value) {
        super(value);
    }
    
    /**
     * Perform logical not of this Literal.
     * 
     * @return new BooleanLiteral containing the logical NOT of this Literal.
     */
    public BooleanLiteral not() {
    	// Returns a new literal and leaves this one unchanged. A null wrapped value throws on
    	// unboxing.
    	return new BooleanLiteral(!(getValue().booleanValue()));
    }
}
