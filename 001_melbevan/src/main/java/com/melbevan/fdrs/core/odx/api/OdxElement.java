package com.melbevan.fdrs.core.odx.api;

import com.melbevan.fdrs.core.odx.decoder.LineNumber;

/**
 * An element of an ODX message: its id, its bit position and bit length in the message.
 */
public interface OdxElement extends LineNumber {

    /**
     * Other fields name this one by its id, as in a sizeof attribute. The decoder sets it only
     * from an id attribute.
     */
    String getId();

    /**
     * @return true when the element is written at the current end of the message (position "?")
     */
    boolean getAppend();

    /**
     * @return the length in bits, -1 when not given
     * @throws OdxFieldException when the length given is not a number
     */
    int getLength() throws OdxFieldException;

    /**
     * @return the position in bits from the start of the enclosing message or container
     */
    int getPosition();
}
