package com.melbevan.service.vehicle.topology.did;

/**
 * Enumerator for the DID formats as received from GIVIS. However, this does not signify that GIVIS does not
 * have other formats and should we need to support another format it should be added then the string form the GIVIS format
 * should be mapped to the required enum.
 * 
 * The enum allows the correct translation from the GIVIS format to a constant that is known throughout the collaborators.
 */
public enum DidFormatType {
    
    /** ASCII format */
    ASCII("ASCII"),
    /** Default format for a DID that has not been mapped from a GIVIS format. */
    UNKNOWN("");
    
    /**
     * Defines the representation of the format in GIVIS
     */
    private final String givisString;
    
    
    private DidFormatType(final String givisString) {
        this.givisString = givisString;
    }
    
    /**
     * This method allows access to the enum that relates to the GIVIS name.
     * @param givisName representation of the enum from GIVIS
     * @return    The enum that relates to the GIVIS requested
     */
    public static DidFormatType getFromGivisName(final String givisName) {
        // Falls back to UNKNOWN when no name matches, including for null, since
        // equalsIgnoreCase(null) is false.
        DidFormatType result = UNKNOWN;
        for (DidFormatType dft : values()) {
            // Matching ignores case, so "ascii" and "ASCII" both map to ASCII.
            if (dft.givisString.equalsIgnoreCase(givisName)) {
                result = dft;
                break;
            }
        }
        return result;
    }

}
