package com.melbevan.etis.beans;

import java.io.Serializable;

/**
 * The G number that identifies a TSB document, e.g. "G1234".
 * Equal when the identifiers are equal; toString gives the identifier.
 */
public class GNumber implements Serializable {
  private static final long serialVersionUID = 5260127925932287341L;

  private final String id;

  public GNumber(final String id) {
    // Rejected here so that equals, hashCode and toString can use id without a null check.
    if (id == null) {
      throw new IllegalArgumentException("A G number needs an identifier");
    }
    this.id = id;
  }

  @Override
  public boolean equals(final Object obj) {
    // Exact, case-sensitive comparison, so "G1234" and "g1234" are different numbers.
    return obj instanceof GNumber && id.equals(((GNumber) obj).id);
  }

  @Override
  public int hashCode() {
    return id.hashCode();
  }

  @Override
  public String toString() {
    return id;
  }
}
