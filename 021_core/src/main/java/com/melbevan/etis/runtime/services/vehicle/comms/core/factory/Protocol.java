package com.melbevan.etis.runtime.services.vehicle.comms.core.factory;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Diagnostic protocols, each with its unique XML form and the protocol families it belongs to.
 */
public enum Protocol {
    /** Mapping for GGDS 002 sessions */
    GGDS_002("GGDS002", ProtocolFamily.GGDS, ProtocolFamily.UDS),
    /** Mapping for GGDS 003 sessions */
    GGDS_003("GGDS003", ProtocolFamily.GGDS, ProtocolFamily.UDS),
    /** Mapping for GGDS 004 sessions */
    GGDS_004("GGDS004", ProtocolFamily.GGDS, ProtocolFamily.UDS),
    /** Mapping for UDS sessions. */
    UDS("UDS", ProtocolFamily.UDS),
    /** Mapping for FSUDS20061 sessions. */
    FSUDS20061("FSUDS2006.1", ProtocolFamily.UDS),
    /** Mapping for GDS 2001.0 sessions */
    GDS_2001_0("GDS2001.0", ProtocolFamily.GDS),
    /** Mapping for GDS 2001.1 sessions */
    GDS_2001_1("GDS2001.1", ProtocolFamily.GDS),
    /** Mapping for GDS 2003.0 sessions */
    GDS_2003_0("GDS2003.0", ProtocolFamily.GDS),
    /** Mapping for ISO sessions */
    ISO("ISO"),
    /** Mapping for SCP sessions */
    SCP("SCP"),
    /** Mapping for ISO15031 sessions */
    ISO15031("ISO15031", ProtocolFamily.OBD),
    /** Mapping for SAE_J1979 sessions */
    SAE_J1979("SAE_J1979", ProtocolFamily.OBD),
    /** Mapping for VW_GGDS_004 sessions */
    VW_GGDS_004("VW_GGDS004", ProtocolFamily.GGDS, ProtocolFamily.UDS),
    /** Mapping for JMC_GGDS_004 sessions */
    JMC_GGDS_004("JMC_GGDS004", ProtocolFamily.GGDS, ProtocolFamily.UDS),
    /** Mapping for JMC_GGDS_2004 sessions */
    JMC_GGDS_2004("JMC_GGDS_2004", ProtocolFamily.GGDS, ProtocolFamily.UDS),
    /** Mapping for VEHICLEID sessions. */
    VEHICLEID("VEHICLEID");

    /** Cache to provide links between unique XML representations of this enum 
     * and its relevant instance.
     */
    private static HashMap<String, Protocol> cache;

    static {
        // Built once when the class loads. Each xmlForm must be unique: a duplicate would silently
        // replace the earlier entry and make parse return the later constant.
        cache = new HashMap<String, Protocol>(Protocol.values().length);

        // Example: cache.get("GDS2001.0") returns GDS_2001_0. The lookup is exact and
        // case-sensitive, so "gds2001.0" is not found.
        for (Protocol prot : Protocol.values()) {
            cache.put(prot.xmlForm, prot);
        }
    }

    /** Unique xml form. */
    private String xmlForm;

    /** Protocol families this protocol corresponds with. */
    private List<ProtocolFamily> families;

    /**
     * Simple constructor.
     * 
     * @param xmlForm Unique xml form.
     */
    private Protocol(String xmlForm) {
        this.xmlForm = xmlForm;
        // Protocols with no family get a shared immutable empty list, so isMemberOf is always
        // false for them (ISO, SCP, VEHICLEID).
        this.families = Collections.emptyList();
    }

    /**
     * Simple constructor.
     * 
     * @param xmlForm Unique xml form.
     * @param families Protocols this protocol relates to.
     */
    private Protocol(String xmlForm, ProtocolFamily... families) {
        this.xmlForm = xmlForm;
        // Wrapped as unmodifiable so callers of getFamilies cannot change family membership.
        // Example: GGDS_004 belongs to both GGDS and UDS.
        this.families = Collections.unmodifiableList(Arrays.asList(families));
    }

    /**
     * Returns this protocol's xml representation.
     * 
     * @return the xml representation
     */
    public String getXmlForm() {
        return this.xmlForm;
    }

    /**
     * Get list of protocol families this protocol can relate to.
     * 
     * @return list of related protocol families
     */
    public List<ProtocolFamily> getFamilies() {
        return this.families;
    }

    /**
     * Checks whether this protocol is a member of the specified protocol family.
     * 
     * @param family Protocol family
     * @return true if this protocol is a member of the family otherwise false
     */
    public boolean isMemberOf(ProtocolFamily family) {
        return this.families.contains(family);
    }

    /**
     * Parses the given xml form of a protocol and returns the relevant instance.
     * 
     * @param xmlForm Xml form
     * @return instance relevant to given xml form
     * @throws IllegalArgumentException if xmlForm doesn't map to a protocol enum
     */
    public static Protocol parse(String xmlForm) {
        // A null or unknown string is not mapped to any constant. Both cases end in
        // IllegalArgumentException, never a null return.
        if (Protocol.cache.containsKey(xmlForm)) {
            return Protocol.cache.get(xmlForm); 
        } else {
            throw new IllegalArgumentException("Unrecognised protocol XML form");
        }
    }
    
}
