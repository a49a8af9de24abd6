package com.melbevan.fdsp.quantity.unitspec;

import com.melbevan.etis.runtime.mdx.Units;

import java.util.Collection;
import java.util.List;

/**
 * One physical unit from the unit specification, with its equivalents in other unit systems, its
 * optional MDX mapping and its optional preference group.
 */
public interface Unit
{
  /**
   * @return The unique identifier for this physical unit.
   */
  String getID();

  /**
   * @return A human readable name for presentation of this unit
   */
  String getDisplayName();

  /**
   * @return Units equivalent to this Unit in other systems, included in the UnitSpec
   *         definition.
   */
  Collection<Unit> getEquivalentUnits();

  /**
   * @param sys The system of interest
   *
   * @return true if {@link Unit#getEquivalentUnit} would return a non-null vale for a given
   *         system
   */
  boolean hasEquivalentUnit(UnitSystem sys);

  /**
   * @param sys The system to derive an equivalent to
   *
   * @return The unit equivalent to this Unit in the given system, included in the UnitSpec
   *         definition.
   *
   * @throws NoSuchUnitSpecElementException if no equivalent unit can be found in the given
   *                                        system
   */
  Unit getEquivalentUnit(UnitSystem sys)
      throws NoSuchUnitSpecElementException;

  /**
   * @return The unit systems this unit is supported by
   */
  List<UnitSystem> getUnitSystems();

  /**
   * @return true if there's a direct mapping between this Unit and an MDX unit
   */
  boolean isMdxUnit();

  /**
   * @return The MDX unit equivalent of this Unit, if it can be mapped, or null if it cannot
   *
   * @throws NoSuchUnitSpecElementException if no unit can be found that corresponds to the given mdx
   *                                        unit
   */
  Units getMdxUnit()
      throws NoSuchUnitSpecElementException;

  /**
   * @return The javax.measure.Unit representation of this system
   */
  javax.measure.Unit<?> getJavaUnit();

  /**
   * @return True if this Unit is part of a preferred unit group
   */
  boolean hasPreferenceGroup();

  /**
   * @return A unit group that represents the preferred grouping of units that contain this one.
   *
   * @throws NoSuchUnitSpecElementException if {@link Unit#hasPreferenceGroup()} returns false.
   */
  UnitGroup getPreferenceGroup()
      throws NoSuchUnitSpecElementException;
}
