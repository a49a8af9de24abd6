package com.melbevan.etis.runtime.apps.otx.utils;

import com.melbevan.etis.runtime.apps.otx.utils.exceptions.ValidityException;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.BooleanVariable;

import java.lang.reflect.InvocationTargetException;

/**
 * Provide a lazy-loading validity wrapper.
 */
public class Validity {

    /**
     * Name of the validity method to execute.
     */
    private final String validityName;

    /**
     * An instance of the object which owns the method for the validity expression.
     */
    private final Object validityOwner;

    /**
     * The value of the expression, after it has been loaded one time.
     */
    private BooleanVariable value = null;

    /**
     * Constructor - keeps track of the name of the local validity for an object and the object.
     * 
     * @param validityName - name of the validity getter
     * @param validityOwner - object that has the validity method
     */
    public Validity(String validityName, Object validityOwner) {
        this.validityName = validityName;
        this.validityOwner = validityOwner;
    }

    /**
     * Get the validity value.
     * 
     * @return the value of the validity expression
     * @throws ValidityException error evaluating validity
     */
    public synchronized BooleanVariable getValue() throws ValidityException {
        // The getter is invoked reflectively only on the first call, and later calls return the
        // cached result. If the getter returns null, nothing is cached and it runs again on the
        // next call.
        if (value == null) {
            try {
                // The method must be public and take no arguments, since getMethod only finds
                // public ones. Returning anything other than a BooleanVariable throws
                // ClassCastException, which is not wrapped.
                value = (BooleanVariable)
                        (validityOwner.getClass().getMethod(validityName).invoke(validityOwner));
                return value;
            } catch (IllegalArgumentException | NoSuchMethodException | InvocationTargetException 
                    | IllegalAccessException | SecurityException e) {
                throw new ValidityException("Error evaluating validity", e);
            }
        }
        return value;
    }

    /**
     * Get the primitive validity value.
     * 
     * @return the primitive value of the validity expression
     * @throws ValidityException error evaluating validity
     */
    public synchronized boolean getPrimitiveValue() throws ValidityException {
        // primitive() is called on whatever getValue returns, so a getter that returns null causes
        // a NullPointerException here.
        return getValue().primitive();
    }
}
