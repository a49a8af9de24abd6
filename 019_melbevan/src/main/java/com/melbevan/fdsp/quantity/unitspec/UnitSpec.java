package com.melbevan.fdsp.quantity.unitspec;

import com.melbevan.etis.runtime.mdx.Units;

import java.util.Collection;

/**
 * Read-only view of the whole unit specification: systems, groups, units and the reverse lookup
 * from MDX units.
 */
public interface UnitSpec
{
  /**
   * @return All defined unit systems
   */
  Collection<UnitSystem> getUnitSystems();

  /**
   * Groups built from the group attribute of the units, keyed by that attribute's value.
   */
  Collection<UnitGroup> getUnitGroups();

  /**
   * @return All units in all systems
   */
  Collection<Unit> getAllUnits();

  /**
   * @return A unit registered for the given name
   *
   * @throws NoSuchUnitSpecElementException if no registered unit has the give name
   */
  Unit getUnit(String id)
      throws NoSuchUnitSpecElementException;

  /**
   * @return True if a unit registered for the given name exists
   */
  public boolean hasUnit(String id);

  /**
   * @return An OdxUnit that represents the equivalent meaning that mdxUnit represents
   *
   * @throws NoSuchUnitSpecElementException if no unit can be found that corresponds to the given mdx
   *                                        unit
   */
  Unit getUnitFor(Units mdxUnit)
      throws NoSuchUnitSpecElementException;
}
