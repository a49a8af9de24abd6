/*
 * A mutable holder for a container field. It keeps the nested field elements in document order,
 * optional minimum and maximum lengths, and the bytes used for padding. The element list can be
 * filled in place through getElements or swapped whole through setElements.
 */
package com.melbevan.fdrs.core.odx.impl.pojo.fields;

import com.melbevan.fdrs.core.odx.api.fields.ContainerField;
import com.melbevan.fdrs.core.odx.api.fields.OdxFieldElement;
import com.melbevan.fdrs.core.odx.impl.pojo.OdxElementImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain holder of a ContainerField read from an ODX document.
 */
public class ContainerFieldImpl extends OdxElementImpl implements ContainerField {

    private static final long serialVersionUID = 17345599327472L;

    /**
     * Not final. setElements replaces the whole list, so a list fetched earlier from getElements
     * is no longer the one held.
     */
    private List<OdxFieldElement> elements = new ArrayList<>();
    /**
     * Both length bounds start at -1 and keep that value until a setter is called.
     */
    private int minlength = -1;
    private int maxlength = -1;
    /**
     * An empty array by default, so no padding bytes are held unless set.
     */
    private byte[] padvalue = new byte[0];

    @Override
    public List<OdxFieldElement> getElements() {
        return elements;
    }

    public void setElements(List<OdxFieldElement> elements) {
        // Stores the caller's list itself. Later changes the caller makes to that list show up
        // here.
        this.elements = elements;
    }

    @Override
    public int getMinlength() {
        return minlength;
    }

    public void setMinlength(int minlength) {
        this.minlength = minlength;
    }

    @Override
    public int getMaxlength() {
        return maxlength;
    }

    public void setMaxlength(int maxlength) {
        this.maxlength = maxlength;
    }

    @Override
    public byte[] getPadvalue() {
        return padvalue;
    }

    public void setPadvalue(byte[] padvalue) {
        this.padvalue = padvalue;
    }
}
