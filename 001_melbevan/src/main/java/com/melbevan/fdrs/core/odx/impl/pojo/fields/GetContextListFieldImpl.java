/*
 * Holds a context reference together with a repeat count and a start position for reading a list
 * from the context.
 */
package com.melbevan.fdrs.core.odx.impl.pojo.fields;

import com.melbevan.fdrs.core.odx.api.fields.GetContextListField;
import com.melbevan.fdrs.core.odx.impl.pojo.OdxElementImpl;

/**
 * Plain holder of a GetContextListField read from an ODX document.
 */
public class GetContextListFieldImpl extends OdxElementImpl implements GetContextListField {

    private static final long serialVersionUID = 1086338089099L;

    private String ref;
    /**
     * Defaults to Integer.MAX_VALUE, not 1 as in RepeatingFieldImpl, so an unset count puts no
     * practical cap on repetitions.
     */
    private int repeat = Integer.MAX_VALUE;
    /**
     * Starts at 0, the first position, when none is set.
     */
    private int startPosition = 0;

    @Override
    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    @Override
    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    @Override
    public int getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }
}
