/*
 * Takes one pressure reading. It switches the channel mode, reads a DmmValue, converts its DC
 * value from the PRESSURE_microPSI unit to the PRESSURE unit, and builds the result with the DC
 * validity and range flags. A MeasurementException is logged and yields null.
 */
package com.melbevan.etis.runtime.services.measurement.api.device.adapter.device.request;

import com.bosch.vcmm.measurement.MeasurementException;
import com.bosch.vcmm.measurement.vo.DmmValue;
import com.bosch.vcmm.measurement.vo.JMmApiConstants;
import com.melbevan.etis.runtime.services.measurement.api.device.adapter.device.MeasurementDeviceImpl;
import com.melbevan.etis.runtime.services.measurement.api.device.adapter.device.request.utils.MeasurementRequestUtil;
import com.melbevan.etis.runtime.services.measurement.api.device.api.measurement.MeasurementOptions;
import com.melbevan.etis.runtime.services.measurement.api.device.api.measurement.MeasurementType;
import com.melbevan.etis.runtime.services.measurement.api.utils.quantity.Measurement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PressureMeasurementRequest extends MeasurementRequest {

    private static final Logger LOG = LoggerFactory.getLogger(PressureMeasurementRequest.class);

    public PressureMeasurementRequest(long channelHandle,
                                      MeasurementType type,
                                      MeasurementOptions options,
                                      MeasurementDeviceImpl device) {
        super(channelHandle, type, options, device);
    }

    @Override
    protected Measurement performRequest() {
        Measurement measurement = null;
        try {
            LOG.debug("Requested pressure measurement.");
            LOG.debug("{}", options);
            MeasurementRequestUtil.setDmmMode(device, channelHandle, JMmApiConstants.DMM_MODE.DMM_VOLTAGE);
            DmmValue dmmValue = MeasurementRequestUtil.retrieveDmmValue(device, channelHandle);
            // Only this request treats the raw DC value as micro-PSI; the current and resistance
            // requests store it directly.
            long microPSIValue = dmmValue.getDcValue();
            // The javax.measure converter between the two VcmmUnits does the scaling and returns a
            // double.
            double requiredValue = VcmmUnits.PRESSURE_microPSI.getConverterTo(VcmmUnits.PRESSURE)
                .convert(microPSIValue);
            // The cast to long drops the fraction toward zero, so a converted 12.9 is stored as 12
            // and -0.7 as 0. The quantity is built from this truncated value as well.
            measurement = createMeasurementObject(VcmmUnits.PRESSURE,
                                                  (long) requiredValue,
                                                  dmmValue.getTimeStampValue(),
                                                  dmmValue.getDcValid() == 1,
                                                  dmmValue.geteOor());
        } catch (MeasurementException e) {
            LOG.error(e.getMessage(), e);
        }
        // Null when the mode switch or the read threw.
        return measurement;
    }

}
