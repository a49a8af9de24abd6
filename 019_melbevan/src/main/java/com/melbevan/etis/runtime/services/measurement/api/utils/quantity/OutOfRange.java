/*
 * Out-of-range markers, each with an integer id. A static map, filled once when the enum class
 * loads, looks markers up by id.
 */
package com.melbevan.etis.runtime.services.measurement.api.utils.quantity;

import java.util.HashMap;
import java.util.Map;

// Possible values for Out Of Range
public enum OutOfRange {

  NOT_OOR(0), OOR_HIGH(1), OOR_LOW(2);

  private int id;

  private static final Map<Integer, OutOfRange> idToOutOfRangeMap = new HashMap<>();


  OutOfRange(int id) {
    this.id = id;
  }

  // return value for this selection
  public int getId() {
    return id;
  }

  public static OutOfRange getOutOfRangeById(int id) {

    // Ids with no marker, such as 3, are not in the map, so the lookup returns null.
    return idToOutOfRangeMap.get(id);
  }

  static {
    for (OutOfRange o : OutOfRange.values()) {
      idToOutOfRangeMap.put(o.getId(), o);
    }
  }
}
