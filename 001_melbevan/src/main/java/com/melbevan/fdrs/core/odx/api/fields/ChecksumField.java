package com.melbevan.fdrs.core.odx.api.fields;

/**
 * A checksum over the bytes start to end of a request.
 */
public interface ChecksumField extends OdxFieldElement {

    /**
     * From the start and end attributes, decimal or 0x hex.
     */
    int getStart();

    int getEnd();
}
