package com.melbevan.fdrs.core.odx.api.fields;

import java.util.List;

/**
 * A field holding other fields, padded up to its minimum length.
 */
public interface ContainerField extends OdxFieldElement {

    List<OdxFieldElement> getElements();

    /**
     * Attributes are minlength, maxlength and padvalue; a hyphen would capitalise the setter name
     * instead.
     */
    int getMinlength();

    int getMaxlength();

    byte[] getPadvalue();
}
