/*
 * The three outcome levels that ResponseStatus tests in isOK, isWarning and isError.
 */
package com.melbevan.etis.jaxb.beans;

public enum StatusType {

    OK,
    WARNING,
    ERROR,
    ;
}
