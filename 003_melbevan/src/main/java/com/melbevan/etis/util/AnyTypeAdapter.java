package com.melbevan.etis.util;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Identity adapter that lets JAXB handle a field declared by interface type as a plain
 * object: the concrete bean (listed in the context) is written with its xsi:type.
 */
public class AnyTypeAdapter extends XmlAdapter<Object, Object> {

    @Override
    public Object unmarshal(Object v) {
        // Returns its argument unchanged both ways; only how JAXB sees the field's type differs.
        return v;
    }

    @Override
    public Object marshal(Object v) {
        return v;
    }
}
