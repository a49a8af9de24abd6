/*
 * Hook applied to a freshly built TimingData to adjust its values in place.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.core.timing;

import com.melbevan.etis.runtime.services.vehicle.comms.core.TimingData;

public interface Overrider {
    void calculateOverrides(TimingData current);
}
