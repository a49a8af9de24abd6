/*
 * Sub-field model that also implements the core SubField API: names, description, a bit span given
 * by least and most significant bit, data definitions, numeric ranges, uncontrollable enum values,
 * connector pin, dependencies and id.
 */
package com.melbevan.etis.runtime.mdx;

import java.util.List;

public interface SubField extends MdxObject, com.melbevan.fdrs.core.model.common.api.SubField {

    String getName();

    void setName(String value);

    String getShortname();

    void setShortname(String value);

    String getDescription();

    void setDescription(String value);

    /**
     * Bit positions are longs; nothing here requires least to be at or below most.
     */
    long getLeastSigBit();

    void setLeastSigBit(long value);

    long getMostSigBit();

    void setMostSigBit(long value);

    /**
     * Typed as Object, so callers must check the runtime type.
     */
    Object getGroup();

    List<DataDefinition> getDataDefinition();

    List<NumericRanges> getNumericRanges();

    List<UncontrollableEnumValues> getUncontrollableEnumValues();

    String getEcuConnectorPin();

    void setEcuConnectorPin(String value);

    List<Dependency> getDepRef();

    String getId();

    void setId(String value);
}
