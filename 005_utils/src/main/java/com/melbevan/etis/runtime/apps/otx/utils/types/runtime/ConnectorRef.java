/*
 * Holds five reference strings as final fields set once in the constructor, with no null or format
 * checks. ConnectorWrapper compares it with equals and concatenates it in compareTo. No equals or
 * toString is defined here, so both fall back to the Object defaults, which are based on identity.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.runtime;

public class ConnectorRef {

    private final String linkbase;
    private final String linkbaseIdRef;
    private final String bookCode;
    private final String connRef;
    private final String pin;

    public ConnectorRef(String linkbase, String linkbaseIdRef, String bookCode, String connRef, String pin) {
        this.linkbase = linkbase;
        this.linkbaseIdRef = linkbaseIdRef;
        this.bookCode = bookCode;
        this.connRef = connRef;
        this.pin = pin;
    }

    public String getLinkbase() {
        return linkbase;
    }

    public String getLinkbaseIdRef() {
        return linkbaseIdRef;
    }

    public String getBookCode() {
        return bookCode;
    }

    public String getConnRef() {
        return connRef;
    }

    public String getPin() {
        return pin;
    }
}
