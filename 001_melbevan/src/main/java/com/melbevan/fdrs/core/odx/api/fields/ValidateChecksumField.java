package com.melbevan.fdrs.core.odx.api.fields;

/**
 * Checks the checksum of the bytes start to end of a response.
 */
public interface ValidateChecksumField extends OdxFieldElement {

    int getStart();

    int getEnd();

    /**
     * Hex bytes in the document, e.g. "7F"; an odd digit count is rejected.
     */
    byte[] getErrorcode();

    String getException();
}
