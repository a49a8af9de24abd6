/*
 * Lets JAXB bind ProtocolType as text: reading goes through ProtocolType.fromValue by constant
 * name, and writing uses the feedback string.
 */
package com.melbevan.etis.vehicle.beans.evis;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class ProtocolTypeAdapter extends XmlAdapter<String, ProtocolType> {

    /* (non-Javadoc)
     * @see javax.xml.bind.annotation.adapters.XmlAdapter#unmarshal(java.lang.Object)
     */
    @Override
    public ProtocolType unmarshal(String protocolType) throws Exception {
        return ProtocolType.fromValue(protocolType);
    }

    /* (non-Javadoc)
     * @see javax.xml.bind.annotation.adapters.XmlAdapter#marshal(java.lang.Object)
     */
    @Override
    public String marshal(ProtocolType protocolType) throws Exception {
        // Writes the feedback string, not the name, so VW_GGDS goes out as "UNKNOWN" and reads
        // back as UNKNOWN.
        return protocolType.toIdsFedbackType();
    }

}
