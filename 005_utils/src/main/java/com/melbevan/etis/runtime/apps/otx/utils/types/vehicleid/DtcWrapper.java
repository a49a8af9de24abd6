/*
 * Bundles one diagnostic trouble code in two forms: the DTC response bean, and the Dtc object with
 * its failure type and optional status bit. Instances are built from those objects directly or
 * from a DTC string and raw bytes; in the second case proxy objects are created and filled with
 * the parsed numbers. Ordering follows the DTC bean alone. Equality and hashing cover the bean,
 * the Dtc object and the failure type, but not the status bit.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid;

import com.melbevan.etis.runtime.apps.otx.utils.VehicleIdUtils;
import com.melbevan.etis.runtime.mdx.Dtc;
import com.melbevan.etis.runtime.mdx.DtcFailureType;
import com.melbevan.etis.runtime.mdx.DtcStatusBit;
import com.melbevan.etis.runtime.mdx.util.ProxyMdxObject;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.vehicle.beans.evis.DTC;
import com.melbevan.etis.vehicle.beans.evis.DTCType;

import java.nio.ByteBuffer;
import java.util.Objects;

public class DtcWrapper implements Comparable<DtcWrapper> {

    private DTC dtc;
    private Dtc dtcObject;
    private DtcFailureType failureType;
    private DtcStatusBit statusBit;

    public DtcWrapper() {
        this((DTC) null, null, null);
    }

    public DtcWrapper(DTC dtc, Dtc dtcObject, DtcFailureType failureType) {
        this.dtc = dtc;
        this.dtcObject = dtcObject;
        this.failureType = failureType;
    }

    public DtcWrapper(DTC dtc, Dtc dtcObject, DtcFailureType failureType, DtcStatusBit statusBit) {
        this(dtc, dtcObject, failureType);
        this.statusBit = statusBit;
    }

    /**
     * Leaves dtc null, so on such an instance getDtcType, compareTo and the DtcVariable getters
     * that read through the bean throw NullPointerException.
     */
    public DtcWrapper(String dtcNumber, ByteCollection dtcFailureTypeNumber) {
        this.dtcObject = ProxyMdxObject.createProxy(Dtc.class);
        // VehicleIdUtils.getDtcValueFromDtcTransform turns the DTC text into its number before it
        // is stored on the proxy.
        this.dtcObject.setNumber(VehicleIdUtils.getDtcValueFromDtcTransform(dtcNumber));

        this.failureType = ProxyMdxObject.createProxy(DtcFailureType.class);
        // The failure-type bytes become a big-endian short: a single byte 0x1A gives 26, and the
        // two bytes 0x01 0x02 give 258.
        this.failureType.setNumber(getShortFromBytes(dtcFailureTypeNumber.toArray()));
    }

    public DtcWrapper(String dtcNumber, ByteCollection dtcFailureTypeNumber, ByteCollection statusBit) {
        this(dtcNumber, dtcFailureTypeNumber);
        this.statusBit = ProxyMdxObject.createProxy(DtcStatusBit.class);
        // Only the first byte of the status collection is stored as the status bit number.
        this.statusBit.setNumber(statusBit.getByte(0));
    }

    public DTC getDtc() {
        return dtc;
    }

    public void setDtc(DTC dtc) {
        this.dtc = dtc;
    }

    public Dtc getDtcObject() {
        return dtcObject;
    }

    public void setDtcObject(Dtc dtcObject) {
        this.dtcObject = dtcObject;
    }

    public DtcFailureType getFailureType() {
        return failureType;
    }

    public void setFailureType(DtcFailureType failureType) {
        this.failureType = failureType;
    }

    public DtcStatusBit getStatusBit() {
        return statusBit;
    }

    public void setStatusBit(DtcStatusBit statusBit) {
        this.statusBit = statusBit;
    }

    public DTCType getDtcType() {
        // Falls back to CMDTC when the response carries no DTC type
        DTCType dtcType = getDtc().getDtcType();
        if (dtcType == null) {
            return DTCType.CMDTC;
        }
        return dtcType;
    }

    @Override
    public int compareTo(DtcWrapper o) {
        // Delegates to the DTC bean's own ordering, so both wrappers need a non-null dtc.
        return this.dtc.compareTo(o.getDtc());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof DtcWrapper))
            return false;
        DtcWrapper that = (DtcWrapper) o;
        // The status bit is left out, so two wrappers that differ only in status bit are equal;
        // hashCode uses the same three fields.
        return Objects.equals(dtc, that.dtc) &&
                Objects.equals(dtcObject, that.dtcObject) &&
                Objects.equals(failureType, that.failureType);
    }

    @Override
    public int hashCode() {
        int result = dtc != null ? dtc.hashCode() : 0;
        result = 31 * result + (dtcObject != null ? dtcObject.hashCode() : 0);
        result = 31 * result + (failureType != null ? failureType.hashCode() : 0);
        return result;
    }

    /**
     * Reads a big-endian short. A single byte is first placed in the low position, so {0x05}
     * becomes {0x00, 0x05}, which is 5. With two or more bytes only the first two are read, so
     * {0x12, 0x34, 0x56} gives 0x1234, which is 4660. An empty array makes getShort throw
     * BufferUnderflowException.
     */
    private static short getShortFromBytes(byte[] input) {
        if (input.length == 1) {
            byte[] tmp = {0x00, input[0]};
            return ByteBuffer.wrap(tmp).getShort();
        }
        return ByteBuffer.wrap(input).getShort();
    }
}
