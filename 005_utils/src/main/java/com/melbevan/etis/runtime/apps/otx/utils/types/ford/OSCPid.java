/*
 * Holds a display range, a flag for showing min and max, a step increment, and two variable
 * objects for the controlled flag and the controlled value. The range, increment and flag are
 * fixed at construction. The two setters write into the held BooleanVariable and FloatVariable
 * rather than replacing them.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import com.melbevan.etis.runtime.apps.otx.utils.types.core.BooleanVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.FloatVariable;

public class OSCPid implements Comparable<com.melbevan.etis.runtime.apps.otx.utils.types.ford.OSCPid>
{
  private boolean showMinMax;

  private float minRange;

  private float maxRange;

  /**
   * Stored as passed in, not copied, so a write through setOscPidControlled is seen by every
   * holder of the same BooleanVariable.
   */
  private BooleanVariable controlled;

  private float increment;

  /**
   * Also shared: setOscPidControlledValue updates this FloatVariable in place.
   */
  private FloatVariable controlledValue;

  public OSCPid(final boolean showMinMax, final float minRange, final float maxRange, final BooleanVariable controlled, final float increment, final FloatVariable controlledValue)
  {
    this.showMinMax = showMinMax;
    this.minRange = minRange;
    this.maxRange = maxRange;
    this.controlled = controlled;
    this.increment = increment;
    this.controlledValue = controlledValue;
  }

  public boolean isShowMinMax()
  {
    return showMinMax;
  }

  public float getMinRange()
  {
    return minRange;
  }

  public float getMaxRange()
  {
    return maxRange;
  }

  public BooleanVariable isOscPidControlled()
  {
    return controlled;
  }

  public float getIncrement()
  {
    return increment;
  }

  public FloatVariable getOscPidControlledValue()
  {
    return controlledValue;
  }

  public void setOscPidControlled(final boolean controlled)
  {
    this.controlled.setValue(controlled);
  }

  public void setOscPidControlledValue(final float controlledValue)
  {
    this.controlledValue.setValue(controlledValue);
  }

  /**
   * Every pair compares as equal, so this imposes no ordering.
   */
  @Override
  public int compareTo(final com.melbevan.etis.runtime.apps.otx.utils.types.ford.OSCPid o)
  {
    return 0;
  }
}
