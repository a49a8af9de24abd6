package com.melbevan.service.vehicle.topology.node;

/**
 * This interface represents the Status of a particular Node Response.
 * 
 *
 */
public interface NodeResponseStatus {

    /**
     * Gets the ResponseState which contains the information regarding
     * the nature of the response from the node. 
     * @return ResponseState
     */
    NodeResponseStatusImpl.ResponseState getResponseState();
    void setResponseState(NodeResponseStatusImpl.ResponseState responseState);

    ResponseCategory getResponseCategory();
    void setResponseCategory(ResponseCategory responseCategory);

    String getNegativeResponseCode();
    void setNegativeResponseCode(String nrc);

    /**
     * Only setSnMismatch(String, String) keeps the stored serial numbers in step with this flag.
     */
    boolean isSnMismatch();

    /**
     * This is a legacy setter. Prefer {@link #setSnMismatch(String, String)}
     */
    @Deprecated
    void setSnMismatch(boolean snMismatch);

    /**
     * Compares the cdl serial number with the one provided by the node itself.
     */
    void setSnMismatch(String cdlSn, String currentSn);
}
