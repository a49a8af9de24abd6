/*
 * Lists the kinds of feature code a publication mapping can carry, each tied to the element name
 * used in the features XML. A static reverse map turns a name back into its constant. Each
 * constant also has a mutable weight, 1 by default, which the publication helper adds up to score
 * matches.
 */
package com.melbevan.etis.vehicleid.beans;

import java.util.HashMap;

public enum FeatureCodeType {
    VEHICLELINEPFC(""),
    BODYSTYLEPFC("bodystyle-pfc"),
    BUILDDATESPFC("builddates-pfc"),
    CABSTYLEPFC("cabstyle-pfc"),
    DRIVESIDEPFC("driveside-pfc"),
    EMISSIONPFC("emission-pfc"),
    ENGINEPFC("engine-pfc"),
    TRANSMISSIONPFC("transmission-pfc"),
    VERSIONPFC("version-pfc"),
    BUILDPLANTMFC("buildplant-mfc"),
    EMISSIONMFC("emission-mfc"),
    FEATUREMFC("feature-mfc"),
    FUELTYPEMFC("fueltype-mfc"),
    TERRITORYMFC("territory-mfc");

    private final String xmlName;
    /**
     * This state is held on a shared enum constant, so a setWeight call changes the weight for
     * every caller in the JVM.
     */
    private int weight;
    private static final HashMap<String, FeatureCodeType> REVERSE_LOOKUP = new HashMap<String, FeatureCodeType>();
    
    static { 
        // Enum constants are built before the other static fields, so values() is complete here.
        for(FeatureCodeType type : FeatureCodeType.values()) {
            REVERSE_LOOKUP.put(type.getXmlName(), type);
        }
    }
    
    private FeatureCodeType(String xmlName) {
        this.xmlName = xmlName;
        this.weight = 1;
    }

    public String getXmlName() {
        return xmlName;
    }

    /**
     * Returns null for any name not listed above.
     */
    public static final FeatureCodeType getByXmlName(String xmlName) {
        return REVERSE_LOOKUP.get(xmlName);
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
