/*
 * An immutable pair of a session parameter name and its value, both fixed by the constructor.
 */
package com.melbevan.fdrs.core.odx.impl.pojo;

import com.melbevan.fdrs.core.odx.api.OdxSessionDefault;

import java.io.Serializable;

/**
 * A parameter and value read from a &lt;session-default/&gt; element.
 */
public class OdxSessionDefaultImpl implements OdxSessionDefault, Serializable {

    private static final long serialVersionUID = -7719011409826532415L;

    private final String param;
    /**
     * A boxed Integer, so an absent value can be held as null and told apart from 0.
     */
    private final Integer value;

    public OdxSessionDefaultImpl(String param, Integer value) {
        this.param = param;
        this.value = value;
    }

    @Override
    public String getParam() {
        return param;
    }

    @Override
    public Integer getValue() {
        return value;
    }
}
