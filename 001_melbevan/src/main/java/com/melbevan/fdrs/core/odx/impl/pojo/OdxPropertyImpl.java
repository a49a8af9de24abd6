/*
 * An immutable pair of property name and value, fixed by the constructor and only read afterwards.
 */
package com.melbevan.fdrs.core.odx.impl.pojo;

import com.melbevan.fdrs.core.odx.api.OdxProperty;

import java.io.Serializable;

/**
 * A name and value read from a &lt;property/&gt; element.
 */
public class OdxPropertyImpl implements OdxProperty, Serializable {

    private static final long serialVersionUID = 4410921547787763320L;

    private final String name;
    private final String value;

    /**
     * Neither argument is checked, so a null name or value is stored and later returned as given.
     */
    public OdxPropertyImpl(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }
}
