/*
 * Holds the outcome of querying one node: a ResponseState, an optional ResponseCategory and
 * negative response code, and the serial-number check. The two-argument setSnMismatch stores both
 * serial numbers and derives the mismatch flag from them. The boolean setter overwrites only the
 * flag and leaves the stored serials unchanged, so the flag and serials can disagree if both
 * setters are used. equals and hashCode compare all six fields, so changing any field after the
 * instance is placed in a hash-based collection changes its hash.
 */
package com.melbevan.service.vehicle.topology.node;

import java.util.Objects;

import org.apache.commons.lang.StringUtils;

/**
 * This class represents the Status of a particular Node Response.
 * 
 *
 */
public class NodeResponseStatusImpl implements NodeResponseStatus {
    private ResponseState responseState;


    public enum ResponseState {
        
        /**
         * When the node did not report any problem.
         */
        OK,

        /**
         * When a node is not responding to any communication 
         */
        NO_RESPONSE,

        /**
         * When a node responded with a negative response code 
         */
        NRC;

    }

    private ResponseCategory responseCategory;

    private String negativeResponseCode;
    private boolean snMismatch;
    private String cdlSn;
    private String currentSn;

    /**
     * Only the state is set here; category, code and both serials start null and the mismatch flag
     * starts false.
     */
    public NodeResponseStatusImpl(ResponseState responseState) {
        this.responseState = responseState;
    }

    @Override
    public ResponseState getResponseState() {
        return this.responseState;
    }

    @Override
    public void setResponseState(ResponseState responseState) {
        this.responseState = responseState;
    }

    @Override
    public String getNegativeResponseCode() {
        return this.negativeResponseCode;
    }

    @Override
    public void setNegativeResponseCode(String nrc) {
        this.negativeResponseCode = nrc;

    }

    @Override
    public ResponseCategory getResponseCategory() {
        return this.responseCategory;
    }

    @Override
    public void setResponseCategory(ResponseCategory responseCategory) {
        this.responseCategory = responseCategory;
    }

    @Override
    public boolean isSnMismatch() {
        return this.snMismatch;
    }

    @Override
    public void setSnMismatch(boolean snMismatch) {
        this.snMismatch = snMismatch;
    }

    /**
     * For example, cdlSn "A1" with currentSn "B2" gives true; a null or whitespace currentSn gives
     * false whatever cdlSn holds; cdlSn null with currentSn "B2" gives true.
     */
    @Override
    public void setSnMismatch(String cdlSn, String currentSn) {
        this.cdlSn = cdlSn;
        this.currentSn = currentSn;
        //Don't consider to be a mismatch if current sn has not been fetched and set.
        this.snMismatch = (StringUtils.isNotBlank(currentSn) && !Objects.equals(cdlSn, currentSn));
    }

    public String getCdlSn() {
        return cdlSn;
    }

    public String getCurrentSn() {
        return currentSn;
    }

    @Override
    public int hashCode() {
        return Objects.hash(responseState, responseCategory, negativeResponseCode, snMismatch, cdlSn, currentSn);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is used rather than instanceof, so an instance of a subclass never equals an
        // instance of this class.
        if (o == null || getClass() != o.getClass()) return false;
        NodeResponseStatusImpl that = (NodeResponseStatusImpl) o;
        return Objects.equals(responseState, that.responseState) &&
            Objects.equals(responseCategory, that.responseCategory) &&
            Objects.equals(negativeResponseCode, that.negativeResponseCode) &&
            Objects.equals(snMismatch, that.snMismatch) &&
            Objects.equals(cdlSn, that.cdlSn) &&
            Objects.equals(currentSn, that.currentSn);
    }
}
