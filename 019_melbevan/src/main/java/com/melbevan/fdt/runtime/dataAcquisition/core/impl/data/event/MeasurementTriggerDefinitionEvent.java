/*
 * Declares the accessors of a measurement trigger definition: nullable minimum and maximum bounds,
 * a measurement type and a channel id.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event;

import com.bosch.vcmm.measurement.vo.JMmApiConstants;
import com.melbevan.fdt.runtime.dataAcquisition.core.channel.MeasurementType;

public interface MeasurementTriggerDefinitionEvent extends NotRealtimeEvent {
    Integer getMin();

    Integer getMax();

    MeasurementType getMeasurementType();

    JMmApiConstants.MM_API_CH_ID getChannel();
}
