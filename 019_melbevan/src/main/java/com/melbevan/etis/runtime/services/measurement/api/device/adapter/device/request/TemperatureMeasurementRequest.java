package com.melbevan.etis.runtime.services.measurement.api.device.adapter.device.request;

import com.bosch.vcmm.measurement.MeasurementException;
import com.bosch.vcmm.measurement.vo.DmmValue;
import com.melbevan.etis.runtime.services.measurement.api.device.adapter.device.MeasurementDeviceImpl;
import com.melbevan.etis.runtime.services.measurement.api.device.adapter.device.request.utils.MeasurementRequestUtil;
import com.melbevan.etis.runtime.services.measurement.api.device.api.measurement.MeasurementOptions;
import com.melbevan.etis.runtime.services.measurement.api.device.api.measurement.MeasurementType;
import com.melbevan.etis.runtime.services.measurement.api.utils.quantity.Measurement;

import java.math.BigInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads a temperature from the channel's current DMM mode; no mode is set here, so the channel
 * must already be configured.
 */
public class TemperatureMeasurementRequest extends MeasurementRequest {

    /**
     * This logger is registered under the VoltageMeasurementRequest name, so its output appears in
     * that category.
     */
    private static final Logger LOG = LoggerFactory.getLogger(VoltageMeasurementRequest.class);

    /**
     * Constructs a new {@code MeasurementRequest}.
     *
     * @param channelHandle The {@code Long} channel's handle.
     * @param type          The {@code MeasurementType} of the request.
     * @param options       The {@code MeasurementOptions} for the request.
     * @param device        The {@code MeasurementDeviceImpl} that receives the request.
     */
    public TemperatureMeasurementRequest(long channelHandle, MeasurementType type,
                                         MeasurementOptions options, MeasurementDeviceImpl device) {
        super(channelHandle, type, options, device);
    }

    /**
     * A VcmmAG specific implementation of performing the measurement request.
     *
     * @return A {@code Measurement} based on the request's {@code MeasurementOptions}.
     */
    @Override
    protected Measurement performRequest() {

        Measurement measurement = null;

        try {
            LOG.debug("Requested temperature measurement.");
            LOG.debug("{}", this.options);

            // Scaling is set to Integer.MAX_VALUE rather than the fixed voltage range used by the
            // voltage requests.
            this.device.setHwScaling(BigInteger.valueOf(Integer.MAX_VALUE));

            // Read the DMM value
            DmmValue dmmValue = MeasurementRequestUtil.retrieveDmmValue(this.device,
                    this.channelHandle);

            // A reading counts as valid only when getDcValid() is exactly 1; the value is taken as
            // micro degrees Celsius.
            measurement = createMeasurementObject(VcmmUnits.TEMPERATURE, dmmValue.getDcValue(),
                    dmmValue.getTimeStampValue(),
                    dmmValue.getDcValid() == 1,
                    dmmValue.geteOor());

        } catch (MeasurementException e) {

            // On failure the exception is logged and null is returned instead of a measurement.
            LOG.error(e.getMessage(), e);

        }

        return measurement;
    }
}
