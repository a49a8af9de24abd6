package com.melbevan.etis.runtime.apps.otx.core.listener;

import com.melbevan.etis.runtime.apps.otx.core.SharedLibrary;
import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValueChangeEvent;
import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValueChangeListener;

/**
 * This class defines a listener that resumes/pauses (accept/decline) the measurement process,
 * once the shared variable VDL is changed to false/true.
 */
public class AcceptMeasurementVariableListener implements GuardedValueChangeListener {

    public void valueChanged(GuardedValueChangeEvent event) {
        // Any value is read through its string form, so only "true" (ignoring case) pauses; every
        // other non-null value resumes.
        Boolean bValue = event.getNewValue().getValue() == null ? null
            : Boolean.valueOf(String.valueOf(event.getNewValue().getValue()));
        // A null value toggles rather than sets the state.
        if (bValue == null) {
            // no value -> toggle the current measurement state
            if (SharedLibrary.isMeasurementPaused()) {
                SharedLibrary.resumeMeasurement();
            } else {
                SharedLibrary.pauseMeasurement();
            }
        } else if (bValue) {
            SharedLibrary.pauseMeasurement();
        } else {
            SharedLibrary.resumeMeasurement();
        }
    }

}
