package com.melbevan.fdrs.core.odx.impl.pojo.fields;

import com.melbevan.fdrs.core.odx.api.fields.ValueField;
import com.melbevan.fdrs.core.odx.impl.pojo.OdxElementImpl;

/**
 * Plain holder of a ValueField read from an ODX document.
 */
public class ValueFieldImpl extends OdxElementImpl implements ValueField {

    /**
     * Adds no state of its own; everything it holds comes from OdxElementImpl.
     */
    private static final long serialVersionUID = 4469067614930L;

}
