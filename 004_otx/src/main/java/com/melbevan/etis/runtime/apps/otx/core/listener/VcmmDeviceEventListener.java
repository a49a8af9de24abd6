/*
 * Handles device events for a measurement device by supplying the two device-specific actions its
 * inherited listener base class calls: resetting the device and its measurement connection before
 * a restart, and aborting every running application. The device, command invoker and async setting
 * are passed to the base class and read back through its getters.
 */
package com.melbevan.etis.runtime.apps.otx.core.listener;

import com.melbevan.etis.runtime.measurement.api.device.AbstractDeviceEventListener;
import com.melbevan.etis.runtime.measurement.api.device.MeasurementDevice;
import com.melbevan.otx.command.invoker.CommandInvoker;
import com.melbevan.otx.services.application.AbortFailedException;
import com.melbevan.otx.services.application.command.AbortApplication;
import com.melbevan.otx.services.application.command.GetRunningApplications;
import com.melbevan.otx.services.application.model.Application;
import com.melbevan.otx.services.deviceconnection.command.CloseMeasurementConnection;
import com.melbevan.otx.services.deviceconnection.command.GetMeasurementConnection;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * DeviceEvent listener for VCMM devices.
 */
public class VcmmDeviceEventListener extends AbstractDeviceEventListener {

    private static final Logger LOG = Logger.getLogger(VcmmDeviceEventListener.class);

    /**
     * @param measurementDevice device on which events will be handled.
     * @param commandInvoker    invoker for executing commands.
     * @param executeAsync      defines whether to execute events asynchronously.
     */
    public VcmmDeviceEventListener(MeasurementDevice measurementDevice, CommandInvoker commandInvoker,
                                   boolean executeAsync) {
        super(measurementDevice, commandInvoker, executeAsync);
    }

    @Override
    public void prepareDeviceForMeasurementRestart() throws Exception {
        // Deinitialises the device first, then closes the measurement connection and requests a
        // new one, so the restart begins on a fresh connection; an exception from any step leaves
        // the later steps undone and goes to the caller.
        getMeasurementDevice().deinitMeasurementDevice(true);
        getCommandInvoker().invoke(new CloseMeasurementConnection());
        getCommandInvoker().invoke(new GetMeasurementConnection(true));
    }

    /**
     * Aborts all running applications.
     */
    @Override
    public void handleAbort() {
        final CommandInvoker commandInvoker = getCommandInvoker();
        final List<Application> applications = commandInvoker.invoke(new GetRunningApplications());
        for (Application application : applications) {
            // Each abort is tried on its own: an AbortFailedException for one application is
            // logged and the loop moves on to the next, while any other exception stops the loop.
            try {
                commandInvoker.invoke(new AbortApplication(application));
            } catch (AbortFailedException e) {
                LOG.error("Aborting application failed.", e);
            }
        }
    }
}
