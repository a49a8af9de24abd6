/*
 * Holds the position range a checksum is validated over, plus the error code and exception name to
 * report when the validation fails.
 */
package com.melbevan.fdrs.core.odx.impl.pojo.fields;

import com.melbevan.fdrs.core.odx.api.fields.ValidateChecksumField;
import com.melbevan.fdrs.core.odx.impl.pojo.OdxElementImpl;

/**
 * Plain holder of a ValidateChecksumField read from an ODX document.
 */
public class ValidateChecksumFieldImpl extends OdxElementImpl implements ValidateChecksumField {

    private static final long serialVersionUID = 12060909983768L;

    /**
     * Both bounds start at -1 until set, as in ChecksumFieldImpl.
     */
    private int start = -1;
    private int end = -1;
    /**
     * An empty array by default, so getErrorcode gives null only after setErrorcode(null).
     */
    private byte[] errorcode = new byte[0];
    /**
     * Null until set.
     */
    private String exception;

    @Override
    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    @Override
    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    @Override
    public byte[] getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(byte[] errorcode) {
        this.errorcode = errorcode;
    }

    @Override
    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }
}
