package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data;

import com.melbevan.etis.runtime.mdx.DtcStatusBit;
import com.melbevan.etis.runtime.mdx.StatusBitName;

import java.util.HashSet;
import java.util.Set;

/**
 * Enum to filter and return DTC filter type (Permanent, Hidden, Ageing/Historic, Indeterminate) from Dtc
 * response filter name {@code StatusBitName} values.
 */
public enum DtcFilterType {

    /**
     * Permanent DTC is a DTC which is not deleted from memory even when requesting DTC deletion. Evaluation for
     * Permanent DTC is based on the following table.
     * <br>
     * <table border="1">
     * <tr><td>TestFailedThisMonitoringCycle</td><td> TestFailedSinceLastClear</td>
     * <td>ConfirmedDTC</td><td>TestNotCompletedThisMonitoringCycle</td></tr>
     * <tr><td>1</td><td> X</td><td> X</td><td> X</td></tr>
     * <tr><td>X</td><td> X</td><td> 1</td><td> 1</td></tr>
     * </table>
     * X implies either value (0 or 1)
     */
    PERMANENT,

    /**
     * Hidden - DTC is not displayed in the message center and is saved to memory only.
     * Only TestFailedSinceLastClear is set.
     * <br>
     * <table border="1">
     * <tr><td>TestFailedThisMonitoringCycle</td><td> TestFailedSinceLastClear</td>
     * <td>ConfirmedDTC</td><td>TestNotCompletedThisMonitoringCycle</td></tr>
     * <tr><td>0</td><td> 1</td><td> 0</td><td> 0</td></tr>
     * </table>
     */
    HIDDEN,

    /**
     * Historical is previously stored fault
     * It is indicated by the setting of TestFailedThisMonitoringCycle bit to '0' , ConfirmedDTC bit to '1' and
     * TestNotCompletedThisMonitoringCycle bit to '0'.
     * <br>
     * <table border="1">
     * <tr><td>TestFailedThisMonitoringCycle</td><td> TestFailedSinceLastClear</td>
     * <td>ConfirmedDTC</td><td>TestNotCompletedThisMonitoringCycle</td></tr>
     * <tr><td>0</td><td> X</td><td> 1</td><td> 0</td></tr>
     * </table>
     * X implies either value (0 or 1)
     */
    AGEING_HISTORIC,

    /**
     * Indeterminate - any status combination not matching the other filter types.
     */
    INDETERMINATE;


    /**
     * Convert DTC status bits into filter type of a DTC.
     *
     * @param status set of all {@code DtcStatusBit} of a Dtc
     * @return the {@code DtcFilterType}
     */
    public static DtcFilterType getDtcFilterType(Set<DtcStatusBit> status) {
        // Maps the status bits to their names first, so the classification below works on names
        // alone.
        return getDtcFilterTypeByName(getStatusNames(status));
    }

    /**
     * Convert status bit names into filter type of a DTC {@code StatusBitName}.
     *
     * @param statusNames set of all {@code StatusBitName} of a Dtc
     * @return the {@code DtcFilterType}
     */
    public static DtcFilterType getDtcFilterTypeByName(Set<StatusBitName> statusNames) {

        // INDETERMINATE is the fallback for any combination that none of the branches below
        // matches, including an empty set.
        DtcFilterType filterType = INDETERMINATE;

        // HIDDEN needs TestFailedSinceLastClear to be the only name present. Any other bit, even
        // one the filter tables don't list, makes the set miss this branch.
        if (statusNames.size() == 1 && statusNames.contains(StatusBitName.TEST_FAILED_SINCE_LAST_CLEAR)) {
            filterType = HIDDEN;
        } else if (statusNames.contains(StatusBitName.TEST_FAILED_THIS_MONITORING_CYCLE)
                || (statusNames.contains(StatusBitName.CONFIRMED_DTC)
                && statusNames.contains(StatusBitName.TEST_NOT_COMPLETED_THIS_MONITORING_CYCLE))) {
            // This is checked before AGEING_HISTORIC, and the order matters only for the tables:
            // the two conditions can't both hold, because historic requires
            // TestFailedThisMonitoringCycle to be clear and TestNotCompleted to be clear.
            filterType = PERMANENT;
        } else if (!statusNames.contains(StatusBitName.TEST_FAILED_THIS_MONITORING_CYCLE)
                && statusNames.contains(StatusBitName.CONFIRMED_DTC)
                && !statusNames.contains(StatusBitName.TEST_NOT_COMPLETED_THIS_MONITORING_CYCLE)) {
            // Example: {ConfirmedDTC, TestFailedSinceLastClear} lands here, while {ConfirmedDTC}
            // together with TestNotCompleted was already taken as PERMANENT.
            filterType = AGEING_HISTORIC;
        }

        return filterType;
    }

    /**
     * @param source source to convert
     * @return converted {@link StatusBitName} values from {@link DtcStatusBit} values
     */
    public static Set<StatusBitName> getStatusNames(Set<DtcStatusBit> source) {
        // Names are collected in a set, so if two status bits share a name they count as one. The
        // size check for HIDDEN counts distinct names, not bits.
        Set<StatusBitName> names = new HashSet<StatusBitName>();

        for (DtcStatusBit dtcSb : source) {
            names.add(dtcSb.getName());
        }
        return names;
    }

}
