/*
 * A mutable holder for a group of field elements that repeats, with a repeat count and a start
 * position.
 */
package com.melbevan.fdrs.core.odx.impl.pojo.fields;

import com.melbevan.fdrs.core.odx.api.fields.OdxFieldElement;
import com.melbevan.fdrs.core.odx.api.fields.RepeatingField;
import com.melbevan.fdrs.core.odx.impl.pojo.OdxElementImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain holder of a RepeatingField read from an ODX document.
 */
public class RepeatingFieldImpl extends OdxElementImpl implements RepeatingField {

    private static final long serialVersionUID = 27557538491992L;

    /**
     * Defaults to 1, so a group with no count set occurs once.
     */
    private int repeat = 1;
    private int startPosition = 0;
    /**
     * Not final. setElements swaps the whole list, while getElements hands out the list held at
     * that moment.
     */
    private List<OdxFieldElement> elements = new ArrayList<>();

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

    @Override
    public List<OdxFieldElement> getElements() {
        return elements;
    }

    public void setElements(List<OdxFieldElement> elements) {
        // Keeps the caller's list itself, not a copy.
        this.elements = elements;
    }
}
