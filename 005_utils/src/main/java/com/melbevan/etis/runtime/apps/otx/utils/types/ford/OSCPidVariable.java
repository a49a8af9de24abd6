/*
 * Guarded holder for an OSCPid that forwards each getter and setter to the held object. The
 * setters do not replace the held OSCPid. Instead they change the flag and value variables it
 * shares, so the change is visible wherever that OSCPid or its variables are referenced.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.BooleanVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.FloatVariable;

public class OSCPidVariable extends GuardedValue<OSCPid>
{
  private static final long serialVersionUID = 1L;

  public OSCPidVariable(final OSCPid value) { super(value); }

  public OSCPidVariable() { this(null); }

  public boolean isShowMinMax()
  {
    return getValue().isShowMinMax();
  }

  public float getMinRange()
  {
    return getValue().getMinRange();
  }

  public float getMaxRange()
  {
    return getValue().getMaxRange();
  }

  public BooleanVariable isOscPidControlled()
  {
    return getValue().isOscPidControlled();
  }

  public float getIncrement()
  {
    return getValue().getIncrement();
  }

  public FloatVariable getOscPidControlledValue()
  {
    return getValue().getOscPidControlledValue();
  }

  /**
   * Requires a held OSCPid; the no-argument constructor stores none.
   */
  public void setOscPidControlled(final boolean controlled)
  {
    getValue().setOscPidControlled(controlled);
  }

  public void setOscPidControlledValue(final float controlledValue)
  {
    getValue().setOscPidControlledValue(controlledValue);
  }
}
