package com.melbevan.fdrs.core.odx.decoder;

/**
 * An element that knows the line of the ODX document it was read from.
 */
public interface LineNumber {

    /**
     * @return the line number in the source document, or -1 when unknown
     */
    int getLineNumber();
}
