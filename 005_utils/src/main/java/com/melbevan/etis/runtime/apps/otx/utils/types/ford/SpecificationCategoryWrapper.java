package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import com.melbevan.service.vehicle.topology.node.SpecificationCategory;

import java.util.Objects;

/**
 * Specification category of a vehicle node (GDS, GGDS, ...); its text is the category name. Ordered by the enumeration order; a null value sorts first.
 */
public class SpecificationCategoryWrapper implements Comparable<SpecificationCategoryWrapper>
{
  private final SpecificationCategory value;

  public SpecificationCategoryWrapper(final SpecificationCategory value)
  {
    this.value = value;
  }

  /**
   * Fails with NullPointerException when no value is held.
   */
  public String getSpecificationCategory()
  {
    return value.name();
  }

  @Override
  public int compareTo(final SpecificationCategoryWrapper o)
  {
    if (o == null || o.value == null)
    {
      return value == null ? 0 : 1;
    }
    return value == null ? -1 : value.compareTo(o.value);
  }

  @Override
  public boolean equals(final Object o)
  {
    if (this == o) return true;
    if (!(o instanceof SpecificationCategoryWrapper)) return false;
    return Objects.equals(value, ((SpecificationCategoryWrapper) o).value);
  }

  @Override
  public int hashCode()
  {
    return value != null ? value.hashCode() : 0;
  }

  @Override
  public String toString()
  {
    return String.valueOf(value);
  }
}
