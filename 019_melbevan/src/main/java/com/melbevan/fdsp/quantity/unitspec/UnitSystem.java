package com.melbevan.fdsp.quantity.unitspec;

import java.util.List;

/**
 * A country unit system, holding the units listed for it in document order.
 */
public interface UnitSystem
{

  /**
   * @return A string identifier for this unit system
   */
  String getID();

  /**
   * @return All units that belong to this system
   */
  List<Unit> getUnits();
}
