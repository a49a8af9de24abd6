/*
 * Checked exception for failures in measurement-device management; each constructor hands its
 * message and cause straight to Exception.
 */
package com.melbevan.etis.runtime.measurement.management;

public class MeasurementManagementException extends Exception {
    /**
     * A fixed serial version keeps serialized instances compatible across builds.
     */
    private static final long serialVersionUID = -1366551180260144732L;

    public MeasurementManagementException() {
        super();
    }

    public MeasurementManagementException(String message, Throwable cause) {
        super(message, cause);
    }

    public MeasurementManagementException(String message) {
        super(message);
    }
}
