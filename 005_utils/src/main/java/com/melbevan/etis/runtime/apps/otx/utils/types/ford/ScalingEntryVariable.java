/*
 * Guarded holder for a ScalingEntry. Its two getters read the byte size and scaling type straight
 * from the held entry, so an entry must have been set first.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

public class ScalingEntryVariable extends GuardedValue<com.melbevan.etis.runtime.apps.otx.utils.types.ford.ScalingEntry>
{
  private static final long serialVersionUID = 1L;

  public ScalingEntryVariable(ScalingEntry scalingEntry) {
    super(scalingEntry);
  }

  public ScalingEntryVariable()
  {
    this(null);
  }

  public byte getScalingType() {
      return this.getValue().getScalingType();
  }

  public int getByteSize() {
    return this.getValue().getByteSize();
  }


}
