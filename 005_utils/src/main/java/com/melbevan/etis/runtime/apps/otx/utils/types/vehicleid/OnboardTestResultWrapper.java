/*
 * Pairs a node address with an onboard test result response so the two can be stored, compared and
 * sorted together. Ordering joins the address and the test ID into one string. Equality and
 * hashing use the address and the whole response.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid;

import com.melbevan.etis.vehicle.beans.evis.OnboardTestResultResponse;

import java.util.Objects;

public class OnboardTestResultWrapper implements Comparable<OnboardTestResultWrapper> {

    private String nodeAddress;
    private OnboardTestResultResponse onboardTestResult;

    public OnboardTestResultWrapper() {
        this.nodeAddress = null;
        this.onboardTestResult = null;
    }

    public OnboardTestResultWrapper(String nodeAddress, OnboardTestResultResponse onboardTestResult) {
        this.nodeAddress = nodeAddress;
        this.onboardTestResult = onboardTestResult;
    }

    public String getNodeAddress() {
        return nodeAddress;
    }

    public OnboardTestResultResponse getOnboardTestResult() {
        return onboardTestResult;
    }

    @Override
    public int compareTo(OnboardTestResultWrapper o) {
        // The key is plain string concatenation, so address "7E8" with test ID "01" gives "7E801".
        // A null address becomes "null" in the key, and a null response throws
        // NullPointerException.
        return (this.nodeAddress + this.onboardTestResult.getTestId())
                .compareTo(o.getNodeAddress() + o.getOnboardTestResult().getTestId());

    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof OnboardTestResultWrapper))
            return false;
        OnboardTestResultWrapper that = (OnboardTestResultWrapper) o;
        // Both fields are compared with Objects.equals, so two nulls count as equal.
        return Objects.equals(nodeAddress, that.nodeAddress) &&
                Objects.equals(onboardTestResult, that.onboardTestResult);
    }

    @Override
    public int hashCode() {
        // Combines both field hashes with the 31 multiplier and counts a null field as 0, over the
        // same fields that equals checks.
        int result = nodeAddress != null ? nodeAddress.hashCode() : 0;
        result = 31 * result + (onboardTestResult != null ? onboardTestResult.hashCode() : 0);
        return result;
    }
}
