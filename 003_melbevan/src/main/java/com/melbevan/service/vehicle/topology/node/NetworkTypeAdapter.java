/*
 * JAXB adapter between a NetworkType and its GIVIS key; unrecognised text reads back as UNKNOWN.
 */
package com.melbevan.service.vehicle.topology.node;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class NetworkTypeAdapter extends XmlAdapter<String, NetworkType> {
    @Override
    public NetworkType unmarshal(String v) throws Exception {
        return NetworkType.fromGIVISKey(v);
    }

    /**
     * The written "UNKNOWN" text matches no GIVIS key, so FD1 reads back as UNKNOWN.
     */
    @Override
    public String marshal(NetworkType v) throws Exception {
        // FD1 is marshalled as UNKNOWN
        return (v == NetworkType.FD1) ? "UNKNOWN" : v.getGivisKey();
    }
}
