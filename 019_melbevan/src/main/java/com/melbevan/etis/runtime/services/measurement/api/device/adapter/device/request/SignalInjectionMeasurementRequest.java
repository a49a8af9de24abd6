package com.melbevan.etis.runtime.services.measurement.api.device.adapter.device.request;

import com.bosch.vcmm.measurement.MeasurementException;
import com.melbevan.etis.runtime.services.measurement.api.device.adapter.device.MeasurementDeviceImpl;
import com.melbevan.etis.runtime.services.measurement.api.device.adapter.device.request.utils.MeasurementRequestUtil;
import com.melbevan.etis.runtime.services.measurement.api.device.api.measurement.MeasurementType;
import com.melbevan.etis.runtime.services.measurement.api.device.api.measurement.SignalInjectionMeasurementOptions;
import com.melbevan.etis.runtime.services.measurement.api.utils.quantity.Measurement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Request that drives a signal out on its channel and reads nothing back; performRequest returns
 * an empty valid measurement on success and null on failure.
 */
public class SignalInjectionMeasurementRequest extends MeasurementRequest {

    private static final Logger LOG = LoggerFactory.getLogger(SignalInjectionMeasurementRequest.class);

    /**
     * Constructs a new {@code MeasurementRequest}.
     *
     * @param channelHandle The {@code Long} channel's handle.
     * @param type          The {@code MeasurementType} of the request.
     * @param options       The {@code MeasurementOptions} for the request.
     * @param device        The {@code MeasurementDeviceImpl} that receives the request.
     */
    public SignalInjectionMeasurementRequest(long channelHandle, MeasurementType type,
                                             SignalInjectionMeasurementOptions options, MeasurementDeviceImpl device) {
        super(channelHandle, type, options, device);

    }

    /**
     * This method performs the injection each time a {@code SignalInjectionMeasurementOptions}
     * is received. The Signal injection call is made here to configure and send data.
     *
     * @return An empty valid {@code Measurement} once the signal is injected (no value is read
     *         back), or {@code null} on failure.
     */
    @Override
    protected Measurement performRequest() {

        Measurement measurement = null;

        try {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Requested signal injection.");
                LOG.debug("{}", this.options);
            }

            // Offset is fixed at zero, so samples are clamped to the 0..10 V band of injectSignal
            // without any shift.
            MeasurementRequestUtil.injectSignal(this.device, this.channelHandle,
                (SignalInjectionMeasurementOptions) this.options, 0.000);
            measurement = new Measurement();
            measurement.setValidMeasurement(true);
        } catch (MeasurementException e) {

            // On failure the exception is logged and null is returned instead of a measurement.
            LOG.error(e.getMessage(), e);
        }

        return measurement;
    }

}
