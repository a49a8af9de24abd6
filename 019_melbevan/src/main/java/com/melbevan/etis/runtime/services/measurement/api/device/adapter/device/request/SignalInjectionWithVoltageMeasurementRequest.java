/*
 * Reads a voltage for a signal-injection request and returns it as a Measurement, or null if a
 * MeasurementException is caught and logged. It puts two channels into DMM voltage mode: the
 * monitor channel, taken from the device's active channel refs, and the request's own output
 * channel. It then sets the fixed voltage hardware scaling. The value returned comes from the
 * output channel, while the monitor channel is read only to log it.
 */
package com.melbevan.etis.runtime.services.measurement.api.device.adapter.device.request;

import com.bosch.vcmm.measurement.MeasurementException;
import com.bosch.vcmm.measurement.vo.DmmValue;
import com.bosch.vcmm.measurement.vo.JMmApiConstants;
import com.melbevan.etis.runtime.services.measurement.api.device.adapter.device.MeasurementDeviceImpl;
import com.melbevan.etis.runtime.services.measurement.api.device.adapter.device.request.utils.MeasurementRequestUtil;
import com.melbevan.etis.runtime.services.measurement.api.device.api.measurement.MeasurementType;
import com.melbevan.etis.runtime.services.measurement.api.device.api.measurement.SignalInjectionMeasurementOptions;
import com.melbevan.etis.runtime.services.measurement.api.utils.quantity.Measurement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SignalInjectionWithVoltageMeasurementRequest extends MeasurementRequest {

    private static final Logger LOG =
            LoggerFactory.getLogger(SignalInjectionWithVoltageMeasurementRequest.class);

    /**
     * Constructs a new {@code MeasurementRequest}.
     *
     * @param channelHandle The {@code Long} channel's handle.
     * @param type          The {@code MeasurementType} of the request.
     * @param options       The {@code MeasurementOptions} for the request.
     * @param device        The {@code MeasurementDeviceImpl} that receives the request.
     */
    public SignalInjectionWithVoltageMeasurementRequest(long channelHandle,
                                                        MeasurementType type,
                                                        SignalInjectionMeasurementOptions options,
                                                        MeasurementDeviceImpl device) {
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
            if (LOG.isDebugEnabled()) {
                LOG.debug("Requested signal injection with voltage measurement.");
                LOG.debug("{}", this.options);
            }
            // Index 1 needs at least two active channel refs; a shorter array throws
            // ArrayIndexOutOfBoundsException, which the MeasurementException catch does not
            // handle.
            long monitorChannel = (device.getActiveChannelRefs()[1].intValue());
            long outputChannel = channelHandle;


            // Both channels get their mode IOCTL before the scaling is set and before any read, so
            // each read sees voltage mode.
            MeasurementRequestUtil.setDmmMode(this.device, monitorChannel,
                    JMmApiConstants.DMM_MODE.DMM_VOLTAGE);
            MeasurementRequestUtil.setDmmMode(this.device, outputChannel,
                    JMmApiConstants.DMM_MODE.DMM_VOLTAGE);

            // VOLTAGE_FIXED_RANGE is inherited from MeasurementRequest and is applied before
            // either read.
            device.setHwScaling(VOLTAGE_FIXED_RANGE);
            // Read the DMM value
            if (LOG.isDebugEnabled()) {
                // This monitor read happens only with debug logging on; if it fails, the whole
                // request still ends in the catch and returns null.
                DmmValue dmmValue = MeasurementRequestUtil.retrieveDmmValue(device, monitorChannel);
                LOG.debug("MeasurementRequest performRequest : raw read chan : {}",
                        dmmValue.getDcValue());
            }

            DmmValue dmmValue = MeasurementRequestUtil.retrieveDmmValue(device, outputChannel);
            if (LOG.isDebugEnabled()) {
                LOG.debug("MeasurementRequest performRequest : raw gen chan : {}",
                        dmmValue.getDcValue());
            }
            // The value is tagged with microvolt units; only a DC valid flag of exactly 1 marks
            // the measurement valid.
            measurement = createMeasurementObject(VcmmUnits.VOLTAGE, dmmValue.getDcValue(),
                    dmmValue.getTimeStampValue(), dmmValue.getDcValid() == 1, dmmValue.geteOor());

        } catch (MeasurementException e) {

            // Callers get null here rather than an exception, so they must check for it.
            LOG.error(e.getMessage(), e);
        }

        return measurement;
    }
}
