/*
 * Names the contexts used to build JAXB contexts and in XmlTransientContextual.
 */
package com.melbevan.etis.jaxb.util;

public enum XmlContext {

    DEFAULT,
    SESSION_FILE;

    public static final String XML_TRANSIENT_CONTEXT = "XmlContext";

}
