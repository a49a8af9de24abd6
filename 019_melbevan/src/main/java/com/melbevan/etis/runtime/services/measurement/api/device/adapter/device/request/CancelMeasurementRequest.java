/*
 * Asks the measurement implementation obtained from MeasurementFactory to cancel the operation
 * identified by phMX. A MeasurementException is logged rather than rethrown, so run never fails on
 * that error.
 */
package com.melbevan.etis.runtime.services.measurement.api.device.adapter.device.request;

import com.bosch.vcmm.measurement.MeasurementException;
import com.bosch.vcmm.measurement.factory.MeasurementFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CancelMeasurementRequest extends ARunnableDeviceRequest {

    private static final Logger LOG = LoggerFactory.getLogger(CancelMeasurementRequest.class);
    private long phMX;

    /**
     * The int argument is widened into the long field.
     */
    public CancelMeasurementRequest(int phMX) {
        this.phMX = phMX;
    }

    @Override
    protected void performRequest() {
        try {
            MeasurementFactory.getMeasurementImpl().JMMCancelMX(phMX);
        } catch (MeasurementException e) {
            LOG.error(e.getMessage(), e);
        }
    }
}
