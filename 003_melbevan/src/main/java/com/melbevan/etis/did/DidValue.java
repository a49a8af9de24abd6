/*
 * Ties each constant to a fixed string code returned by getValue.
 */
package com.melbevan.etis.did;

public enum DidValue {
    DERIVED_ASSEMBLY("DA01"),
    ;
    private final String value;

    DidValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
