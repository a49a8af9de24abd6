/*
 * Wraps one SubFieldContainerValue and forwards to it its reads and writes of the encoded bytes
 * and of single subfield values. Equality and hash code follow the wrapped value, and ordering
 * treats all wrappers alike.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import com.melbevan.etis.runtime.mdx.SubField;
import com.melbevan.etis.runtime.mdx.SubFieldContainer;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.SubFieldContainerValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.SubFieldValue;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

import java.util.Objects;

/**
 * A wrapper class for FDRS SubFieldContainerValue classes.
 *
 */
public class SubfieldContainerValueWrapper implements Comparable<SubfieldContainerValueWrapper>, SubFieldContainerValue {
    /**
     * Dereferenced by every forwarding method, so the no-argument constructor leaves a wrapper on
     * which those calls throw NullPointerException.
     */
    private SubFieldContainerValue instance;

    public SubfieldContainerValueWrapper() {
        this.instance = null;
    }

    public SubfieldContainerValueWrapper(SubFieldContainerValue instance) {
        this.instance = instance;
    }

    @Override
    public int compareTo(SubfieldContainerValueWrapper o) {
        return 0;
    }

    @Override
    public SubFieldContainer getSubFieldContainerObject() {
        return instance.getSubFieldContainerObject();
    }

    @Override
    public SubFieldValue getSubFieldValue(SubField field) {
        return instance.getSubFieldValue(field);
    }

    /**
     * Returns whatever ByteCollection the wrapped value returns; no copy is made here.
     */
    @Override
    public ByteCollection getEncodedValue() {
        return instance.getEncodedValue();
    }

    /**
     * Writes go to the wrapped value itself; the wrapper stores nothing of its own.
     */
    @Override
    public void setEncodedValue(ByteCollection bytes) {
        instance.setEncodedValue(bytes);
    }

    @Override
    public void setSubFieldValue(SubFieldValue value) {
        instance.setSubFieldValue(value);
    }

    /**
     * Equal when the wrapped values are equal; two empty wrappers are equal, and hashCode gives 0
     * for both.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SubfieldContainerValueWrapper)) {
            return false;
        }
        SubfieldContainerValueWrapper that = (SubfieldContainerValueWrapper) o;
        return Objects.equals(instance, that.instance);
    }

    @Override
    public int hashCode() {
        return instance != null ? instance.hashCode() : 0;
    }
}
