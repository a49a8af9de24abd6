/*
 * Logs a marker describing the connected VCI when a vehicle connection notification reports a
 * connection without battery voltage, or a disconnection; other notifications are ignored.
 */
package com.melbevan.etis.runtime.apps.otx.core.listener;

import com.melbevan.otx.command.invoker.CommandInvoker;
import com.melbevan.otx.log.utils.VCILogMarkerFactory;
import com.melbevan.otx.services.deviceconnection.command.GetConnectedVci;
import com.melbevan.otx.services.deviceconnection.notifications.VehicleConnectionNotification;
import com.melbevan.otx.services.notifier.command.PushNotificationListener;

import org.apache.log4j.Logger;

public class VCIConnectionListener implements PushNotificationListener<VehicleConnectionNotification> {

    private static final Logger LOG = Logger.getLogger(VCIConnectionListener.class);
    private final CommandInvoker commandInvoker;

    public VCIConnectionListener(CommandInvoker commandInvoker) {
        this.commandInvoker = commandInvoker;
    }

    @Override
    public void notify(VehicleConnectionNotification value) {
        // Since && binds tighter than ||, this reads (CONNECTED and no battery voltage) or
        // DISCONNECTED, so a CONNECTED notification that carries a voltage logs nothing.
        if (VehicleConnectionNotification.ConnectionState.CONNECTED.equals(value.getConnectionState())
            && value.getBatteryVoltage() == null
            || VehicleConnectionNotification.ConnectionState.DISCONNECTED.equals(value.getConnectionState())) {
            // The VCI is queried through the invoker at notification time, not taken from the
            // notification itself.
            LOG.info(VCILogMarkerFactory.createMarker(commandInvoker.invoke(new GetConnectedVci())));
        }
    }
}
