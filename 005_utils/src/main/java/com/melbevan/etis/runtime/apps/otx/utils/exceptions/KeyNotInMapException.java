/*
 * Message-only OTXException; its fixed serialVersionUID keeps serialized forms compatible across
 * builds.
 */
package com.melbevan.etis.runtime.apps.otx.utils.exceptions;

public class KeyNotInMapException extends OTXException {

    private static final long serialVersionUID = 3269533553013192618L;

    public KeyNotInMapException(String msg) {
	super(msg);
    }
}
