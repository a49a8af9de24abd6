/*
 * Unit system identified by a string ID whose unit list grows through addUnit during loading;
 * getUnits returns a read-only live view, so callers cannot add units but do see any appended
 * later.
 */
package com.melbevan.fdsp.quantity.unitspec.impl;

import com.melbevan.fdsp.quantity.unitspec.Unit;
import com.melbevan.fdsp.quantity.unitspec.UnitSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnitSystemImpl
    implements UnitSystem
{
  private final String id;

  private final List<Unit> units;

  public UnitSystemImpl(String id)
  {
    this.units = new ArrayList<Unit>();
    this.id = id;
  }

  @Override
  public String getID()
  {
    return id;
  }

  @Override
  public List<Unit> getUnits()
  {
    return Collections.unmodifiableList(units);
  }

  public void addUnit(Unit u)
  {
    units.add(u);
  }
}
