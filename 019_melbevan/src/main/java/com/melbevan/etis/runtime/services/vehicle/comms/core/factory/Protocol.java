/*
 * Enumerates the supported protocols, each carrying the string used for it in XML and zero or more
 * protocol families. A static map built once from every constant's XML form lets parse turn XML
 * text back into a constant. isMemberOf checks a family against each constant's fixed list.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core.factory;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * An enum to represent the set of supported protocols,
 * each with its XML form and protocol families.
 */
public enum Protocol {
  GGDS_002("GGDS002", ProtocolFamily.GGDS, ProtocolFamily.UDS),
  GGDS_003("GGDS003", ProtocolFamily.GGDS, ProtocolFamily.UDS),
  GGDS_004("GGDS004", ProtocolFamily.GGDS, ProtocolFamily.UDS),
  UDS("UDS", ProtocolFamily.UDS),
  FSUDS20061("FSUDS2006.1", ProtocolFamily.UDS),
  GDS_2001_0("GDS2001.0", ProtocolFamily.GDS),
  GDS_2001_1("GDS2001.1", ProtocolFamily.GDS),
  GDS_2003_0("GDS2003.0", ProtocolFamily.GDS),
  ISO("ISO"),
  SCP("SCP"),
  ISO15031("ISO15031", ProtocolFamily.OBD),
  SAE_J1979("SAE_J1979", ProtocolFamily.OBD),
  VW_GGDS_004("VW_GGDS004", ProtocolFamily.GGDS, ProtocolFamily.UDS),
  VW_GGDS_2004("VW_GGDS_2004", ProtocolFamily.GGDS, ProtocolFamily.UDS),
  JMC_GGDS_004("JMC_GGDS004", ProtocolFamily.GGDS, ProtocolFamily.UDS),
  JMC_GGDS_2004("JMC_GGDS_2004", ProtocolFamily.GGDS, ProtocolFamily.UDS),
  JMC_GGDS_3004("JMC_GGDS_3004", ProtocolFamily.GGDS, ProtocolFamily.UDS),
  JMC_GGDS_4004("JMC_GGDS_4004", ProtocolFamily.GGDS, ProtocolFamily.UDS),
  DOIP("DOIP", ProtocolFamily.GGDS, ProtocolFamily.UDS),
  VEHICLEID("VEHICLEID");

  // Lookup of protocols by their XML form
  private static final HashMap<String, Protocol> cache;

  private final String xmlForm;

  private final List<ProtocolFamily> families;

  static {
    // The map is filled in a static block, not in the constructors, because enum constructors run
    // before static fields are initialised. If two constants shared an XML form, the later one
    // would replace the earlier in the map.
    cache = new HashMap<>(values().length);
    for (Protocol p : values()) {
      cache.put(p.xmlForm, p);
    }
  }

  /**
   * ISO, SCP and VEHICLEID use this constructor, so they belong to no family and isMemberOf
   * returns false for them.
   */
  Protocol(String xmlForm) {
    this.xmlForm = xmlForm;
    families = Collections.emptyList();
  }

  Protocol(String xmlForm, ProtocolFamily... families) {
    this.xmlForm = xmlForm;
    this.families = Collections.unmodifiableList(Arrays.asList(families));
  }

  public String getXmlForm() {
    return xmlForm;
  }

  public List<ProtocolFamily> getFamilies() {
    return families;
  }

  public boolean isMemberOf(ProtocolFamily family) {
    return families.contains(family);
  }

  /**
   * The match is exact and case-sensitive: "FSUDS2006.1" yields FSUDS20061, while "fsuds2006.1" or
   * null matches no key and throws IllegalArgumentException.
   */
  public static Protocol parse(String xmlForm) {
    if (cache.containsKey(xmlForm)) {
      return cache.get(xmlForm);
    }
    throw new IllegalArgumentException("Unrecognised protocol XML form");
  }
}
