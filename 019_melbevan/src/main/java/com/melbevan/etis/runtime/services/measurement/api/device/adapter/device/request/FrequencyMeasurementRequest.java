/*
 * Takes one frequency reading from the channel. It switches the channel mode, reads a DmmValue,
 * turns its nanosecond period into a whole number of hertz, and wraps that with the frequency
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

public class FrequencyMeasurementRequest extends MeasurementRequest {

    private static final Logger LOG = LoggerFactory.getLogger(FrequencyMeasurementRequest.class);

    public FrequencyMeasurementRequest(long channelHandle,
                                       MeasurementType type,
                                       MeasurementOptions options,
                                       MeasurementDeviceImpl device) {
        super(channelHandle, type, options, device);
    }

    @Override
    protected Measurement performRequest() {
        Measurement measurement = null;
        try {
            LOG.debug("Requested frequency measurement.");
            LOG.debug("{}", options);
            MeasurementRequestUtil.setDmmMode(device, channelHandle, JMmApiConstants.DMM_MODE.DMM_VOLTAGE);
            DmmValue dmmValue = MeasurementRequestUtil.retrieveDmmValue(device, channelHandle);
            // The period is narrowed to long before it is used, so any fractional part of the
            // device value is dropped here.
            long periodValue = dmmValue.getPeriodValue().longValue();
            // The period is given in nanoseconds, so it is converted to a frequency
            if (periodValue != 0) {
                // Long division truncates. A period of 20,000,000 ns gives 1,000,000,000 /
                // 20,000,000 = 50 Hz, while 300,000,000 ns gives 3 Hz, not 3.33. A zero period
                // skips this step to avoid ArithmeticException, and 0 is reported.
                periodValue = 1000000000L / dmmValue.getPeriodValue().longValue();
            }
            // Validity comes from the frequency flag, not the DC flag, and the flag must equal 1.
            measurement = createMeasurementObject(VcmmUnits.FREQUENCY, periodValue, dmmValue.getTimeStampValue(),
                    dmmValue.getFreqValid() == 1, dmmValue.geteOor());
        } catch (MeasurementException e) {
            LOG.error(e.getMessage(), e);
        }
        // Null when the mode switch or the read threw.
        return measurement;
    }

}
