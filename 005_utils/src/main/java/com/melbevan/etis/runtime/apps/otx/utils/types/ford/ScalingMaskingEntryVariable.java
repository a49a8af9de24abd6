/*
 * Holds a ScalingMaskingEntry inside a GuardedValue and exposes its format byte and mask bytes as
 * direct getters; the no-argument constructor starts with no entry.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

public class ScalingMaskingEntryVariable extends GuardedValue<ScalingMaskingEntry> {
    private static final long serialVersionUID = 1L;

    public ScalingMaskingEntryVariable(ScalingMaskingEntry scalingMaskingEntry) {
        super(scalingMaskingEntry);
    }

    public ScalingMaskingEntryVariable() {
        this(null);
    }

    /**
     * Both getters read through getValue(), so an entry must be held before either is called.
     */
    public byte getScalingMaskingFormat() {
        return getValue().getScalingMaskingFormat();
    }

    public ByteCollection getScalingMaskValues() {
        return getValue().getScalingMaskValues();
    }

}
