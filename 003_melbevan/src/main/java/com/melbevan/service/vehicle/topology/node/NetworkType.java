/*
 * Network types carrying two text keys, an MDX key and a GIVIS key, with a lookup by each that
 * returns UNKNOWN when nothing matches. The keys are the same except for the two ISO entries,
 * where the MDX key uses underscores and the GIVIS key hyphens.
 */
package com.melbevan.service.vehicle.topology.node;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * JAXB reads and writes this enum through NetworkTypeAdapter, so XML holds the GIVIS key rather
 * than the constant name.
 */
@XmlJavaTypeAdapter(NetworkTypeAdapter.class)
public enum NetworkType {
    HS_CAN("HS-CAN"),
    MS_CAN("MS-CAN"),
    LS_CAN("LS-CAN"),
    FT_CAN("FT-CAN"),
    LIN("LIN"),
    USB("USB"),
    ISO_9141("ISO_9141", "ISO-9141"),
    ISO_9141_1("ISO_9141_1", "ISO-9141-1"),
    SCP("SCP"),
    UBP("UBP"),
    HS1("HS1"),
    HS2("HS2"),
    HS3("HS3"),
    HS4("HS4"),
    MS1("MS1"),
    DOIP("DOIP"),
    FD1("FD1"),
    UNKNOWN("");

    private final String mdxKey;
    private final String givisKey;

    NetworkType(String mdxKey) {
        this.mdxKey = mdxKey;
        this.givisKey = mdxKey;
    }

    NetworkType(String mdxKey, String givisKey) {
        this.mdxKey = mdxKey;
        this.givisKey = givisKey;
    }

    public String getMDXKey() {
        return this.mdxKey;
    }

    public String getGivisKey() {
        return this.givisKey;
    }

    public static NetworkType fromMdxKey(String mdxKey) {
        NetworkType result = UNKNOWN;
        for (NetworkType networkType : NetworkType.values()) {
            if (networkType.getMDXKey().equals(mdxKey)) {
                result = networkType;
            }
        }
        return result;
    }

    /**
     * For example fromGIVISKey("ISO_9141") finds nothing and returns UNKNOWN, while
     * fromMdxKey("ISO_9141") returns ISO_9141.
     */
    public static NetworkType fromGIVISKey(String givisKey) {
        NetworkType result = UNKNOWN;
        for (NetworkType networkType : NetworkType.values()) {
            if (networkType.getGivisKey().equals(givisKey)) {
                result = networkType;
            }
        }
        return result;
    }
}
