/*
 * Pairs a DTC with an optional failure type and gives the pair value semantics. Equality and
 * hashCode cover both fields, and ordering goes by DTC number, then by failure-type number. The
 * failure type may be null; the getters that need it throw UnsupportedOperationException with an
 * explanatory message in that case, instead of returning null.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import com.melbevan.etis.runtime.mdx.Dtc;
import com.melbevan.etis.runtime.mdx.DtcFailureType;

import java.util.Objects;

/**
 * Contains a combination of a DTC from the GDS MDX, and DTC failure type number and description.
 * GDS DTC are only the DTC number.
 */
public class DtcInfo implements Comparable<DtcInfo> {

    private final Dtc dtc;
    /**
     * Null when built with the one-argument constructor; nothing in this class assigns it
     * afterwards.
     */
    private DtcFailureType failureType;

    public DtcInfo(Dtc dtc, DtcFailureType failureType) {
        this.dtc = dtc;
        this.failureType = failureType;
    }

    public DtcInfo(Dtc dtc) {
        this.dtc = dtc;
        this.failureType = null;
    }

    @Override
    public int compareTo(DtcInfo o) {
        // If the other object, its DTC or its failure type is null, this object sorts first with
        // -1.
        if ((o == null) || (o.getDtc() == null) || (o.failureType == null)) {
            return -1;
        } else {
            // Orders by the DTC number first, then by the failure type number.
            int byDtc = Integer.compare(this.dtc.getNumber(), o.getDtc().getNumber());
            if (byDtc != 0) {
                return byDtc;
            }
            // Reached only when the DTC numbers tie. Example: both DTC numbers are 100 and the
            // failure types are 1 and 2, giving a negative result.
            return Integer.compare(this.failureType.getNumber(), o.getFailureType().getNumber());
        }
    }

    public Dtc getDtc() {
        return this.dtc;
    }

    public DtcFailureType getFailureType() {
        // The explicit check makes a missing failure type fail with a descriptive exception rather
        // than a NullPointerException later.
        if (this.failureType != null) {
            return this.failureType;
        } else {
            throw new UnsupportedOperationException("The failureType is set to null. Causes: null read from ISO14229 " +
                        "DTC, or attempting to read failure type against GDS DTC.");
        }
    }

    /**
     * Both derived getters go through getFailureType, so they throw the same exception when no
     * failure type is set.
     */
    public short getDtcFailureTypeNumber() {
        return this.getFailureType().getNumber();
    }

    public String getDtcFailureTypeDescription() {
        return this.getFailureType().getDescription();
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof com.melbevan.etis.runtime.apps.otx.utils.types.ford.DtcInfo)) return false;
        com.melbevan.etis.runtime.apps.otx.utils.types.ford.DtcInfo dtcInfo = (com.melbevan.
                    etis.runtime.apps.otx.utils.types.ford.DtcInfo) o;
        // Equality compares both fields with null-tolerant Objects.equals, so two DTC-only infos
        // for the same DTC are equal.
        return Objects.equals(dtc, dtcInfo.dtc) &&
                    Objects.equals(failureType, dtcInfo.failureType);
    }

    @Override
    public int hashCode() {
        // Combines the two hashes as 31 * dtcHash + failureTypeHash, using 0 for a null field, so
        // equal objects hash alike.
        int result = dtc != null ? dtc.hashCode() : 0;
        result = 31 * result + (failureType != null ? failureType.hashCode() : 0);
        return result;
    }
}
