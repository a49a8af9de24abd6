/*
 * Takes one current reading from a multimeter channel and returns it as a Measurement, or null
 * when any step fails. It switches the channel mode, optionally runs the probe-zeroing step
 * through the device, then reads a DmmValue. The result is built with createMeasurementObject from
 * the DC value and its validity and range flags.
 */
package com.melbevan.etis.runtime.services.measurement.api.device.adapter.device.request;

import com.bosch.vcmm.measurement.MeasurementException;
import com.bosch.vcmm.measurement.vo.DmmValue;
import com.bosch.vcmm.measurement.vo.JMmApiConstants;
import com.melbevan.etis.runtime.services.measurement.api.device.adapter.device.MeasurementDeviceImpl;
import com.melbevan.etis.runtime.services.measurement.api.device.adapter.device.request.utils.MeasurementRequestUtil;
import com.melbevan.etis.runtime.services.measurement.api.device.api.events.probe.ProbeEvent;
import com.melbevan.etis.runtime.services.measurement.api.device.api.events.probe.ProbeEventType;
import com.melbevan.etis.runtime.services.measurement.api.device.api.measurement.MeasurementOptions;
import com.melbevan.etis.runtime.services.measurement.api.device.api.measurement.MeasurementType;
import com.melbevan.etis.runtime.services.measurement.api.utils.exceptions.MeasureException;
import com.melbevan.etis.runtime.services.measurement.api.utils.quantity.Measurement;
import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.BootstrapDeviceConnectionException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.UnknownDeviceTypeException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CurrentMeasurementRequest extends MeasurementRequest {
    private static final Logger LOG = LoggerFactory.getLogger(CurrentMeasurementRequest.class);

    public CurrentMeasurementRequest(long channelHandle,
                                     MeasurementType type,
                                     MeasurementOptions options,
                                     MeasurementDeviceImpl device) {
        super(channelHandle, type, options, device);
    }

    @Override
    protected Measurement performRequest() {
        Measurement measurement = null;
        try {
            LOG.debug("Requested current measurement.");
            LOG.debug("{}", options);
            // The channel mode is switched first, so the zeroing step and the reading below both
            // run after this call.
            MeasurementRequestUtil.setDmmMode(device, channelHandle, JMmApiConstants.DMM_MODE.DMM_VOLTAGE);
            // When this static switch is on, listeners learn whether zeroing is required or only
            // optional, and the zero utility runs. The probe state is then checked again, and a
            // probe that is still not zeroed aborts the reading.
            if (MeasurementDeviceImpl.USE_CURRENT_ZERO_UTIL) {
                if (!device.isProbeZeroed()) {
                    device.notifyProbeEventListeners(new ProbeEvent(ProbeEventType.PRB_ZERO_REQUIRED));
                }
                else {
                    device.notifyProbeEventListeners(new ProbeEvent(ProbeEventType.PRB_ZERO_OPTIONAL));
                }
                device.getProbeZeroUtilImpl().runProbeZeroUtil(device.getjMmApiInterface(), channelHandle, type);
                if (!device.isProbeZeroed()) {
                    // This is caught below like the other failures, so the caller gets null rather
                    // than an exception.
                    throw new MeasureException("Probe not zeroed");
                }
            }
            DmmValue dmmValue = MeasurementRequestUtil.retrieveDmmValue(device, channelHandle);
            // A DC validity flag of exactly 1 marks the reading valid; any other value, such as 0,
            // gives an invalid measurement.
            measurement = createMeasurementObject(VcmmUnits.CURRENT,
                                                  dmmValue.getDcValue(),
                                                  dmmValue.getTimeStampValue(),
                                                  dmmValue.getDcValid() == 1,
                                                  dmmValue.geteOor());
        } catch (MeasurementException e) {
            LOG.error(e.getMessage(), e);
        } catch (InterruptedException e) {
            LOG.error(e.getMessage(), e);
        } catch (BootstrapDeviceConnectionException e) {
            e.printStackTrace();
        } catch (UnknownDeviceTypeException e) {
            e.printStackTrace();
        } catch (MeasureException e) {
            e.printStackTrace();
        }
        // Stays null if any caught exception ended the try block before the assignment.
        return measurement;
    }

}
