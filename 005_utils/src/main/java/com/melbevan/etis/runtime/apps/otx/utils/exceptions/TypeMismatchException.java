/*
 * Message-only OTXException with its own explicit serialVersionUID and no cause constructor.
 */
package com.melbevan.etis.runtime.apps.otx.utils.exceptions;

public class TypeMismatchException extends OTXException {
    private static final long serialVersionUID = 1353533689075062287L;

    public TypeMismatchException(String msg) {
	super(msg);
    }
}
