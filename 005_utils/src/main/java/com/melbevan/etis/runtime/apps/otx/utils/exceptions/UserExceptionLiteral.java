/*
 * Concrete OTXExceptionTerm that passes qualifier and text straight through; it does not inherit
 * from UserException.
 */
package com.melbevan.etis.runtime.apps.otx.utils.exceptions;

/**
 * Concrete derivation of OTXExceptionTerm.
 */
public class UserExceptionLiteral extends OTXExceptionTerm {
    private static final long serialVersionUID = 1L;

    public UserExceptionLiteral(String qualifier, String text) {
	super(qualifier, text);
    }
}
