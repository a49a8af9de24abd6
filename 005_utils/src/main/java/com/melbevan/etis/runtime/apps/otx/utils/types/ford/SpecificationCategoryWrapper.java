package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import com.melbevan.service.vehicle.topology.node.SpecificationCategory;

/**
 * Specification category of a vehicle node (GDS, GGDS, ...); its text is the category name.
 */
public class SpecificationCategoryWrapper extends OrderedValue<SpecificationCategory, SpecificationCategoryWrapper>
{
  /**
   * A null value is accepted; ordering and equality still work, but the name getter fails.
   */
  public SpecificationCategoryWrapper(final SpecificationCategory value)
  {
    super(value);
  }

  /**
   * Fails with NullPointerException when no value is held.
   */
  public String getSpecificationCategory()
  {
    return value.name();
  }
}
