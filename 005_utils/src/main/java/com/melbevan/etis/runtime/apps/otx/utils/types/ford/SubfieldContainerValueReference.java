/*
 * Holds a SubfieldContainerValueWrapper in a GuardedValue. Each setValue path wraps the given
 * container value before storing it, and getEncodedValue reads its bytes back.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.SubFieldContainerValue;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

public class SubfieldContainerValueReference extends GuardedValue<SubfieldContainerValueWrapper> {
    private static final long serialVersionUID = 1L;

    public SubfieldContainerValueReference() {
        super((SubfieldContainerValueWrapper) null);
    }

    public SubfieldContainerValueReference(SubfieldContainerValueWrapper value) {
        super(value);
    }

    @Override
    public void setValue(Object instance) {
        setValue((SubFieldContainerValue) instance);
    }

    public void setValue(SubFieldContainerValue instance) {
        super.setValue(new SubfieldContainerValueWrapper(instance));
    }

    public ByteCollection getEncodedValue() {
        return getValue().getEncodedValue();
    }
}
