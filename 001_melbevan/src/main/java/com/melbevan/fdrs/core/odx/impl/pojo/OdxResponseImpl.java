/*
 * Holds the field elements of one response in a list, plus a flag that tells a positive response
 * from a negative one.
 */
package com.melbevan.fdrs.core.odx.impl.pojo;

import com.melbevan.fdrs.core.odx.api.OdxResponse;
import com.melbevan.fdrs.core.odx.api.fields.OdxFieldElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The fields of a &lt;response/&gt; element, in document order.
 */
public class OdxResponseImpl implements OdxResponse, Serializable {

    private static final long serialVersionUID = -1598930411920386542L;

    private final List<OdxFieldElement> elements = new ArrayList<>();
    /**
     * Starts true, so a response counts as positive until setPositive(false) is called on it.
     */
    private boolean positive = true;

    @Override
    public boolean isPositive() {
        return positive;
    }

    public void setPositive(boolean positive) {
        this.positive = positive;
    }

    @Override
    public List<OdxFieldElement> getElements() {
        // Returns the live list, so callers fill the response by adding to it.
        return elements;
    }
}
