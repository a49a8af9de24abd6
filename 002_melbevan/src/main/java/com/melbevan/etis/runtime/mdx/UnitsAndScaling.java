package com.melbevan.etis.runtime.mdx;

import java.util.List;

/**
 * Container exposing the list of unit and scaling definitions; no setter.
 */
public interface UnitsAndScaling extends MdxObject {

    List<UnitAndScalingDefinition> getUnitAndScalingDefinition();

}
