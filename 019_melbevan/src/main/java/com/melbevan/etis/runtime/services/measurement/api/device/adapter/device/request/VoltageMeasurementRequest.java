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

/**
 * Single-channel DC voltage reading: set voltage mode, fix the range, then read the value.
 */
public class VoltageMeasurementRequest extends MeasurementRequest {

    private static final Logger LOG = LoggerFactory.getLogger(VoltageMeasurementRequest.class);

    /**
     * Constructs a new {@code MeasurementRequest}.
     *
     * @param channelHandle The {@code Long} channel's handle.
     * @param type          The {@code MeasurementType} of the request.
     * @param options       The {@code MeasurementOptions} for the request.
     * @param device        The {@code MeasurementDeviceImpl} that receives the request.
     */
    public VoltageMeasurementRequest(long channelHandle, MeasurementType type,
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
            // Logged at info level on every request, whatever the debug setting.
            LOG.info("Requested voltage measurement.");

            if (LOG.isDebugEnabled()) {
                LOG.debug("Requested voltage measurement.");
                LOG.debug("{}", this.options);
            }

            // The mode must be set before the read, or the DMM returns a value in whatever mode it
            // was last left in.
            MeasurementRequestUtil.setDmmMode(this.device, this.channelHandle,
                    JMmApiConstants.DMM_MODE.DMM_VOLTAGE);
            this.device.setHwScaling(VOLTAGE_FIXED_RANGE);

            DmmValue dmmValue = MeasurementRequestUtil.retrieveDmmValue(this.device, this.channelHandle);

            // The result is in microvolts; the valid flag is true only when getDcValid() equals 1.
            measurement = createMeasurementObject(VcmmUnits.VOLTAGE, dmmValue.getDcValue(),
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
