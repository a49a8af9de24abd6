package com.melbevan.etis.runtime.mdx;

/**
 * Minimum and maximum write values as doubles; nothing enforces their order.
 */
public interface WriteRange extends MdxObject {

    double getMinWriteValue();

    void setMinWriteValue(double value);

    double getMaxWriteValue();

    void setMaxWriteValue(double value);

}
