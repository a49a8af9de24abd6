package com.melbevan.fdt.runtime.dataAcquisition.core.channel;

import com.bosch.vcmm.measurement.vo.MmApiIOCTLItem;

/**
 * One VCMM IOCTL to apply to a channel: the IOCTL id and the item holding its type and value.
 * Immutable; two pairs are equal when id and item are.
 */
public class IoCtlPair {

    /**
     * Any int is stored; the id is not checked against the enumeration.
     */
    private final int id;
    private final MmApiIOCTLItem value;

    public IoCtlPair(int id, MmApiIOCTLItem value) {
        this.id = id;
        this.value = value;
    }

    /**
     * @return the IOCTL id, from the Bosch MM_API_IOCTL_ID enumeration
     */
    public int getId() {
        return id;
    }

    /**
     * @return the IOCTL item passed to JMMIOCTL
     */
    public MmApiIOCTLItem getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Same class only, so an instance of a subclass is never equal to an IoCtlPair.
        if (o == null || getClass() != o.getClass()) return false;
        IoCtlPair that = (IoCtlPair) o;
        if (id != that.id) return false;
        return value != null ? value.equals(that.value) : that.value == null;
    }

    @Override
    public int hashCode() {
        // Consistent with equals; e.g. id 3 with a null item gives 93.
        return 31 * id + (value != null ? value.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "IoCtlPair[id=" + id + ", value=" + value + "]";
    }
}
