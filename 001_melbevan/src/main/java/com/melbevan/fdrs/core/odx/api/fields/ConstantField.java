package com.melbevan.fdrs.core.odx.api.fields;

import com.melbevan.fdrs.core.odx.api.OdxFieldException;

/**
 * A fixed value written into a request or recognised in a response.
 */
public interface ConstantField extends OdxFieldElement {

    boolean isFiltering();

    /**
     * Written in the document as hex bytes, e.g. "22 F1 90".
     */
    byte[] getValue() throws OdxFieldException;
}
