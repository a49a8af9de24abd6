/*
 * Holds the field elements of one request in a growable list that callers fill through the getter.
 */
package com.melbevan.fdrs.core.odx.impl.pojo;

import com.melbevan.fdrs.core.odx.api.OdxRequest;
import com.melbevan.fdrs.core.odx.api.fields.OdxFieldElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The fields of a &lt;request/&gt; element, in document order.
 */
public class OdxRequestImpl implements OdxRequest, Serializable {

    private static final long serialVersionUID = 3387702187460301985L;

    private final List<OdxFieldElement> elements = new ArrayList<>();

    @Override
    public List<OdxFieldElement> getElements() {
        // Returns the held list itself, so elements a parser appends here become part of this
        // request.
        return elements;
    }
}
