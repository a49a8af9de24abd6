/*
 * Pairs a node address with a current powertrain data response so the two can be stored, compared
 * and sorted as one value. Ordering uses the address and the PID joined as text. Equality and
 * hashing use the address and the whole response object.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid;

import com.melbevan.etis.vehicle.beans.evis.CurrentPowertrainDataResponse;

import java.util.Objects;

public class CurrentPowertrainDataWrapper implements Comparable<CurrentPowertrainDataWrapper> {

    private String nodeAddress;
    private CurrentPowertrainDataResponse currentPowertrainData;

    public CurrentPowertrainDataWrapper() {
        this.nodeAddress = null;
        this.currentPowertrainData = null;
    }

    public CurrentPowertrainDataWrapper(String nodeAddress, CurrentPowertrainDataResponse currentPowertrainData) {
        this.nodeAddress = nodeAddress;
        this.currentPowertrainData = currentPowertrainData;
    }

    public String getNodeAddress() {
        return nodeAddress;
    }

    public CurrentPowertrainDataResponse getCurrentPowertrainData() {
        return currentPowertrainData;
    }

    @Override
    public int compareTo(CurrentPowertrainDataWrapper o) {
        // The sort key is plain string concatenation, so address "7E0" with PID "0C" gives
        // "7E00C". A null address becomes "null" in the key, and a null response throws
        // NullPointerException.
        return (this.nodeAddress + this.currentPowertrainData.getPID())
                .compareTo(o.getNodeAddress() + o.getCurrentPowertrainData().getPID());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof CurrentPowertrainDataWrapper))
            return false;
        CurrentPowertrainDataWrapper that = (CurrentPowertrainDataWrapper) o;
        // Both fields are compared with Objects.equals, so two nulls count as equal.
        return Objects.equals(currentPowertrainData, that.currentPowertrainData) &&
                Objects.equals(nodeAddress, that.nodeAddress);
    }

    @Override
    public int hashCode() {
        // Mixes the two field hashes with the usual 31 multiplier and counts a null field as 0,
        // over the same fields that equals checks.
        int result = nodeAddress != null ? nodeAddress.hashCode() : 0;
        result = 31 * result + (currentPowertrainData != null ? currentPowertrainData.hashCode() : 0);
        return result;
    }
}
