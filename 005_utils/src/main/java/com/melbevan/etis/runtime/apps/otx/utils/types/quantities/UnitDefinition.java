/*
 * Describes a measurement unit by id, display name, SI factor and offset, and a dimension
 * reference. Equality, hashing and ordering look only at the id, so two definitions with the same
 * id but different factors count as equal.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.quantities;

import com.melbevan.etis.runtime.apps.otx.utils.UnitDefinitionFactory;

public class UnitDefinition implements Comparable<UnitDefinition> {

    private String id;
    private String displayName;
    private float factorSiToUnit;
    private float offsetSiToUnit;
    private String physicalDimensionRef;
    /**
     * Filled on the first getBaseUnit call and reused afterwards; it stays null until then.
     */
    private UnitDefinition baseUnit;

    public UnitDefinition(String id, String displayName, float factorSiToUnit, float offsetSiToUnit,
            String physicalDimensionRef) {
        this.id = id;
        this.displayName = displayName;
        this.factorSiToUnit = factorSiToUnit;
        this.offsetSiToUnit = offsetSiToUnit;
        this.physicalDimensionRef = physicalDimensionRef;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public float getFactorSiToUnit() {
        return factorSiToUnit;
    }

    public float getOffsetSiToUnit() {
        return offsetSiToUnit;
    }

    public String getPhysicalDimensionRef() {
        return physicalDimensionRef;
    }

    public UnitDefinition getBaseUnit() {
        // The factory is asked only while the cache is null, so a null answer from it means the
        // lookup repeats on every call.
        if (baseUnit == null) {
            baseUnit = UnitDefinitionFactory.getBaseUnit(this);
        }
        return baseUnit;
    }

    @Override
    public int compareTo(UnitDefinition o) {
        // Orders by plain String comparison of ids, so "kg" sorts before "m"; a null id on either
        // side throws.
        return id.compareTo(o.getId());
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof UnitDefinition && ((UnitDefinition) obj).getId().equals(this.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return "[ID = " + id
                + ", DISPLAY-NAME = " + displayName
                + ", FACTOR-SI-TO-UNIT = " + factorSiToUnit
                + ", OFFSET-SI-TO-UNIT = " + offsetSiToUnit
                + ", PHYSICAL-DIMENSION-REF = " + physicalDimensionRef
                + "]";
    }
}
