package com.melbevan.fdrs.core.odx.api.fields;

import java.util.List;

/**
 * A group of response fields read repeat times.
 */
public interface RepeatingField extends OdxFieldElement {

    /**
     * @return the repeat count; Integer.MAX_VALUE for "*"
     */
    int getRepeat();

    /**
     * From start-position, decoded like every int: decimal or 0x hex.
     */
    int getStartPosition();

    List<OdxFieldElement> getElements();
}
