/*
 * Marker type whose annotation makes JAXB map every property declared with this type through
 * AnyTypeAdapter.
 */
package com.melbevan.etis.jaxb.beans;

import com.melbevan.etis.util.AnyTypeAdapter;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlJavaTypeAdapter(AnyTypeAdapter.class)
public interface JAXBSerialisable {
    /* Marker Interface */
}
