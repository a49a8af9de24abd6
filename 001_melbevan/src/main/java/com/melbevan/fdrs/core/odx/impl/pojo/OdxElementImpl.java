/*
 * Mutable holder of the id, position, length, append flag and source line common to every decoded
 * field. The decoder sets the line and the append flag directly and the other values through the
 * attribute setters.
 */
package com.melbevan.fdrs.core.odx.impl.pojo;

import com.melbevan.fdrs.core.odx.api.OdxElement;

import java.io.Serializable;

/**
 * Plain holder of the id, position, length and source line shared by every ODX element.
 */
public abstract class OdxElementImpl implements OdxElement, Serializable {

    private static final long serialVersionUID = 2981625066157493301L;

    private String id;
    /**
     * Stays -1 until the decoder stores the locator's line.
     */
    private int lineNumber = -1;
    private boolean append = false;
    /**
     * -1 means no length attribute was given.
     */
    private int length = -1;
    /**
     * Stays 0 for an appended field, because a "?" position never reaches setPosition.
     */
    private int position = 0;

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public int getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    @Override
    public boolean getAppend() {
        return append;
    }

    public void setAppend(boolean append) {
        this.append = append;
    }

    /**
     * Declares no OdxFieldException, so the stored length is returned as it is.
     */
    @Override
    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    @Override
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
