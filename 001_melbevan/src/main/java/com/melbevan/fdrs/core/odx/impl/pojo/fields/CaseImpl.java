/*
 * A mutable holder for one switch case: the action to take, an optional exception name and the
 * byte value the case matches on.
 */
package com.melbevan.fdrs.core.odx.impl.pojo.fields;

import com.melbevan.fdrs.core.odx.api.fields.Case;
import com.melbevan.fdrs.core.odx.impl.pojo.OdxElementImpl;

/**
 * Plain holder of a Case read from an ODX document.
 */
public class CaseImpl extends OdxElementImpl implements Case {

    private static final long serialVersionUID = 28727705824294L;

    /**
     * Defaults to REPEAT_READ when no action is set.
     */
    private Action action = Action.REPEAT_READ;
    /**
     * Null until set, so a case without an exception name returns null.
     */
    private String exception;
    /**
     * Starts as an empty array rather than null, so getValue gives null only after setValue(null).
     */
    private byte[] value = new byte[0];

    @Override
    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    @Override
    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    @Override
    public byte[] getValue() {
        return value;
    }

    public void setValue(byte[] value) {
        this.value = value;
    }
}
