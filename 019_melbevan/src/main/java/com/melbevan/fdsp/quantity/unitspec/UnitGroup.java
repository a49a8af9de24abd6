/*
 * Names a preference group by ID and exposes the units assigned to it.
 */
package com.melbevan.fdsp.quantity.unitspec;

import java.util.Collection;

public interface UnitGroup
{
  String getID();

  Collection<Unit> getUnits();
}
