/*
 * Mutable group of units filled during loading: addUnit appends in call order, duplicates
 * included, while getUnits hands callers a read-only view of the same list, so later additions
 * show through.
 */
package com.melbevan.fdsp.quantity.unitspec.impl;

import com.melbevan.fdsp.quantity.unitspec.Unit;
import com.melbevan.fdsp.quantity.unitspec.UnitGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class UnitGroupImpl
    implements UnitGroup
{

  private final String id;

  private final ArrayList<Unit> units;

  public UnitGroupImpl(String id)
  {
    units = new ArrayList<Unit>(2);
    this.id = id;
  }

  @Override
  public String getID()
  {
    return id;
  }

  @Override
  public Collection<Unit> getUnits()
  {
    return Collections.unmodifiableCollection(units);
  }

  public void addUnit(Unit u)
  {
    units.add(u);
  }

}
