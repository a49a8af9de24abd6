/*
 * Takes one resistance reading. It switches the channel to resistance mode and picks the hardware
 * scaling from the options: auto-ranging, or a fixed maximum range in micro-ohms. It then
 * optionally runs the probe-zeroing step, reads a DmmValue and builds the result from its DC value
 * and flags. Every checked failure is caught, so the caller gets null instead of an exception.
 */
package com.melbevan.etis.runtime.services.measurement.api.device.adapter.device.request;

import com.bosch.vcmm.measurement.MeasurementException;
import com.bosch.vcmm.measurement.vo.DmmValue;
import com.bosch.vcmm.measurement.vo.JMmApiConstants;
import com.melbevan.etis.runtime.services.measurement.api.device.adapter.device.MeasurementDeviceImpl;
import com.melbevan.etis.runtime.services.measurement.api.device.adapter.device.request.utils.MeasurementRequestUtil;
import com.melbevan.etis.runtime.services.measurement.api.device.api.events.probe.ProbeEvent;
import com.melbevan.etis.runtime.services.measurement.api.device.api.events.probe.ProbeEventType;
import com.melbevan.etis.runtime.services.measurement.api.device.api.measurement.MeasurementType;
import com.melbevan.etis.runtime.services.measurement.api.device.api.measurement.ResistanceMeasurementOptions;
import com.melbevan.etis.runtime.services.measurement.api.utils.exceptions.MeasureException;
import com.melbevan.etis.runtime.services.measurement.api.utils.quantity.Measurement;
import com.melbevan.etis.runtime.services.measurement.api.utils.types.runtime.ResistanceParameterTypeValues;
import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.BootstrapDeviceConnectionException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.UnknownDeviceTypeException;

import java.math.BigInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResistanceMeasurementRequest extends MeasurementRequest {

    /**
     * Passed to setHwScaling whenever no usable fixed range is given.
     */
    private final long AUTO_RANGING = 0; //AUTO_RANGING resistance; no pin scaling

    private static final Logger LOG = LoggerFactory.getLogger(ResistanceMeasurementRequest.class);

    public ResistanceMeasurementRequest(long channelHandle,
                                        MeasurementType type,
                                        ResistanceMeasurementOptions options,
                                        MeasurementDeviceImpl device) {
        super(channelHandle, type, options, device);
    }

    @Override
    protected Measurement performRequest() {
        Measurement measurement = null;
        try {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Requested resistance measurement.");
                LOG.debug("{}", options);
            }

            // Resistance mode is selected before the scaling below is applied.
            MeasurementRequestUtil.setDmmMode(device, channelHandle, JMmApiConstants.DMM_MODE.DMM_RESISTANCE);

            // The factory rejects null options for RESISTANCE, but a direct constructor call can
            // still pass null, and that falls back to auto-ranging.
            if (options == null) {
                if (LOG.isWarnEnabled()) {
                    LOG.warn("Resistance Measurement Options is null. Falling back to using AUTO_RANGING!");
                }
                device.setHwScaling(BigInteger.valueOf(AUTO_RANGING)); //AUTO_RANGING resistance; no pin scaling
            }
            else {
                // The cast matches the constructor's parameter type, since options is declared
                // with the wider MeasurementOptions type in the base class.
                ResistanceParameterTypeValues parameterTypeValues =
                    ((ResistanceMeasurementOptions) options).getResistanceParameterTypeValues();
                if (parameterTypeValues.isAutoRange()) {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("Resistance Measurement Options to use AUTO_RANGING.");
                    }
                    device.setHwScaling(BigInteger.valueOf(AUTO_RANGING)); // AUTO_RANGING resistance; no pin scaling
                }
                else {
                    Float maxGuideRange = parameterTypeValues.getMaxGuideRange();
                    // Converts ohms to micro-ohms in float arithmetic, so 2.5f gives 2,500,000. A
                    // float keeps only about seven significant digits, so large ranges are rounded
                    // before the cast. The placeholder for the null case is never used, because
                    // the check below sends null to auto-ranging.
                    long maxGuideRangeMicroOhms = maxGuideRange == null ? 0xFFFFFFFFL : (long) ((maxGuideRange) * 1e6f);
                    // Ranges below 1.0, such as 0.5, ranges above the 0xFFFFFFFF limit (compared
                    // as float), and null all fall back to auto-ranging.
                    if (maxGuideRange == null || maxGuideRange < 1.0f || maxGuideRange > 0xFFFFFFFFL) {
                        if (LOG.isWarnEnabled()) {
                            LOG.warn("Resistance Measurement Options to use AUTO_RANGING as range is either null" +
                                " or range <= 0 or range > maximum supported by the device!");
                        }
                        device.setHwScaling(BigInteger.valueOf(AUTO_RANGING)); // AUTO_RANGING resistance; no pin scaling
                    }
                    else {
                        if (LOG.isDebugEnabled()) {
                            LOG.debug("Resistance Measurement Options to use fixed max guide range of " +
                                maxGuideRangeMicroOhms + " microohms.");
                        }
                        // The micro-ohm value becomes the hardware scaling, for example 2,500,000
                        // for 2.5 ohms.
                        device.setHwScaling(BigInteger.valueOf(maxGuideRangeMicroOhms));
                    }
                }
            }

            // Uses the same zeroing sequence as the current request, under its own static switch.
            // Listeners are told whether zeroing is required or optional, the utility runs, and a
            // probe that is still not zeroed aborts the reading.
            if (MeasurementDeviceImpl.USE_RESISTANCE_ZERO_UTIL) {
                if (!device.isProbeZeroed()) {
                    device.notifyProbeEventListeners(new ProbeEvent(ProbeEventType.PRB_ZERO_REQUIRED));
                }
                else {
                    device.notifyProbeEventListeners(new ProbeEvent(ProbeEventType.PRB_ZERO_OPTIONAL));
                }
                device.getProbeZeroUtilImpl().runProbeZeroUtil(device.getjMmApiInterface(), channelHandle, type);
                if (!device.isProbeZeroed()) {
                    throw new MeasureException("Probe not zeroed");
                }
            }
            DmmValue dmmValue = MeasurementRequestUtil.retrieveDmmValue(device, channelHandle);
            // A DC validity flag of exactly 1 marks the reading valid.
            measurement = createMeasurementObject(VcmmUnits.RESISTANCE,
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
        // Null whenever a caught exception ended the try block, including the probe-not-zeroed
        // MeasureException.
        return measurement;
    }

}
