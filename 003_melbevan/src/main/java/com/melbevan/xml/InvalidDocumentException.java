/*
 * Checked exception with an optional message, thrown when validation reports an error.
 */
package com.melbevan.xml;

public class InvalidDocumentException extends Exception {
	public InvalidDocumentException() {
	}

    public InvalidDocumentException(String msg) {
    	super(msg);
    }
}
