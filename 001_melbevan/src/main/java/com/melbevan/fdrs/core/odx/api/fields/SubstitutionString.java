package com.melbevan.fdrs.core.odx.api.fields;

import java.util.List;

/**
 * Text made of literal parts and ${name} variables.
 */
public interface SubstitutionString {

    /**
     * A literal part or a variable name.
     */
    interface SubstitutionElement {
        String getRawValue();
    }

    /**
     * Literal parts and variable names, in the order they appear.
     */
    List<SubstitutionElement> getElements();
}
