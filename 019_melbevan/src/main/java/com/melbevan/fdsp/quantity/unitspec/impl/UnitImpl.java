/*
 * Holds one unit definition and the links the loader attaches to it: the systems it belongs to,
 * equivalent units keyed by system ID, an optional MDX unit name with a direction flag, and at
 * most one preference group. The loader sets these links through the public add and set methods
 * after construction, and the interface getters then read them. getJavaUnit resolves the
 * javax.measure unit on first use and caches it.
 */
package com.melbevan.fdsp.quantity.unitspec.impl;

import com.melbevan.etis.runtime.mdx.Units;
import com.melbevan.fdsp.quantity.unitspec.NoSuchUnitSpecElementException;
import com.melbevan.fdsp.quantity.unitspec.Unit;
import com.melbevan.fdsp.quantity.unitspec.UnitGroup;
import com.melbevan.fdsp.quantity.unitspec.UnitSpecSystem;
import com.melbevan.fdsp.quantity.unitspec.UnitSystem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnitImpl
    implements Unit
{
  private static final Logger LOG = LoggerFactory.getLogger(UnitImpl.class);

  private final String id;

  private final String displayName;

  private String mdxUnit = null;

  //whether the unit can be a source (ie, mapped from mdx unit to DTC unit)
  private boolean mdxMappingBidirectional = true;

  private javax.measure.Unit<?> javaUnit = null;

  private final List<UnitSystem> systems;

  /**
   * Keyed by system ID string rather than by UnitSystem object; each list holds equivalents in the
   * order added and is never empty once created, because addEquivalentUnit creates a list only to
   * add to it.
   */
  private final Map<String, List<Unit>> equivalentUnits;

  private String unitGroup = null;

  private UnitGroupImpl preferenceGroup;

  public UnitImpl(String id, String displayName)
  {
    this.id = id;
    this.displayName = displayName;
    systems = new ArrayList<UnitSystem>(1);
    equivalentUnits = new HashMap<String, List<Unit>>();
  }

  @Override
  public String getID()
  {
    return id;
  }

  @Override
  public String getDisplayName()
  {
    return displayName;
  }

  @Override
  public boolean hasEquivalentUnit(UnitSystem sys)
  {
    // Matches by ID, so any UnitSystem with the same ID counts; a present key always has a
    // non-empty list, so true here means getEquivalentUnit will return rather than throw.
    return equivalentUnits.containsKey(sys.getID());
  }

  @Override
  public Unit getEquivalentUnit(UnitSystem sys)
      throws NoSuchUnitSpecElementException
  {

    if (equivalentUnits.containsKey(sys.getID()))
    {
      List<Unit> units = equivalentUnits.get(sys.getID());
      if (units != null && !units.isEmpty())
      {
        // When several equivalents share a system the last one added wins; e.g. after adding B and
        // then C for system S, this returns C.
        return units.get(units.size() - 1);
      }
    }
    throw new NoSuchUnitSpecElementException(
        "No equivalent unit of " + id + " for system " + sys.getID());

  }

  @Override
  public Collection<Unit> getEquivalentUnits()
  {
    List<Unit> units = new ArrayList<Unit>();

    // Flattens every system's list into a new list; the order between systems follows HashMap
    // iteration and is not defined.
    for(List<Unit> item : equivalentUnits.values() )
    {
      units.addAll(item);
    }
    return Collections.unmodifiableCollection(units);
  }

  /**
   * @param systemId The system of the new mapping.
   * @param unit     The equivalent unit in that system. The unit must already be defines.
   */
  public void addEquivalentUnit(String systemId, Unit unit)
  {

    List<Unit> units = equivalentUnits.get(systemId);
    if (units == null)
    {
      units = new ArrayList<Unit>();
      equivalentUnits.put(systemId, units);
    }
    units.add(unit);

  }

  @Override
  public List<UnitSystem> getUnitSystems()
  {
    return Collections.unmodifiableList(systems);
  }

  public void addSystem(UnitSystem sys)
  {
    systems.add(sys);
  }

  @Override
  public boolean isMdxUnit()
  {
    return mdxUnit != null;
  }

  public void setMdxUnitName(String mdx)
  {
    this.mdxUnit = mdx;
  }

  @Override
  public Units getMdxUnit()
      throws NoSuchUnitSpecElementException
  {
    return Units.getByName(mdxUnit);
  }

  @Override
  public synchronized javax.measure.Unit<?> getJavaUnit()
  {
    // The lookup is synchronized so that concurrent callers resolve it once; a null result is not
    // cached, so the lookup repeats on the next call.
    if (javaUnit == null)
    {
      javaUnit =  UnitSpecSystem.getUnit(id);
    }
    return javaUnit;
  }

  @Override
  public boolean hasPreferenceGroup()
  {
    return preferenceGroup != null;
  }

  @Override
  public UnitGroup getPreferenceGroup()
      throws NoSuchUnitSpecElementException
  {
    if (preferenceGroup == null)
    {
      throw new NoSuchUnitSpecElementException("No group defined for unit=" + this);
    }
    return preferenceGroup;
  }

  public void setPreferenceGroup(UnitGroupImpl preferenceGroup)
  {
    // A unit may join only one preference group; a second call throws even if it passes the same
    // group.
    if (this.preferenceGroup != null)
    {
      throw new IllegalStateException("Preference group already set");
    }
    this.preferenceGroup = preferenceGroup;
  }


  public boolean isMdxMappingBidirectional()
  {
    return mdxMappingBidirectional;
  }

  /**
   * Sets whether there's a mapping from this unit to its mdx equivalent, if it exists. A mapping
   * used to assign a unit type may be unidirectional, from mdx to the odx unit. This avoids issues
   * where the units cited are of similar, but different, types.
   *
   * @param mdxMappingBidirectional
   */
  public void setMdxMappingBidirectional(boolean mdxMappingBidirectional)
  {
    this.mdxMappingBidirectional = mdxMappingBidirectional;
  }

  @Override
  public String toString()
  {
    return "ODX Unit(ID=" + id + ")";
  }

}
