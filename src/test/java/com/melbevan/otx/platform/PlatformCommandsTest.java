/*
 * Starts the program's OSGi framework once for the whole class, looks up its CommandInvoker and
 * sends command objects through it. The tests cover a choice dialog answered from a replaced
 * standard input, a J2534 vehicle connection that is fetched, checked and closed, and push
 * notifications routed by type to registered listeners. All tests share the static framework and
 * invoker, which start() sets before any test and stop() shuts down after the last one.
 */
package com.melbevan.otx.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melbevan.etis.runtime.launcher.Launcher;
import com.melbevan.etis.runtime.services.ui.dialog.MessageType;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.DeviceConnectionProvider;
import com.melbevan.etis.runtime.vci.j2534.api.device.DeviceConnection;
import com.melbevan.otx.command.invoker.CommandInvoker;
import com.melbevan.otx.services.deviceconnection.command.CloseVehicleConnection;
import com.melbevan.otx.services.deviceconnection.command.GetVehicleConnection;
import com.melbevan.otx.services.manager.ServiceManagerFactory;
import com.melbevan.otx.services.notifier.PushNotificationType;
import com.melbevan.otx.services.notifier.command.DeregisterPushNotificationListener;
import com.melbevan.otx.services.notifier.command.PushNotification;
import com.melbevan.otx.services.notifier.command.RegisterPushNotificationListener;
import com.melbevan.otx.services.notifier.notifications.VehicleNotification;
import com.melbevan.otx.services.ui.command.DisplayChoiceDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.launch.Framework;

/**
 * The platform stand-in's commands, sent through the started program's CommandInvoker.
 */
class PlatformCommandsTest {

    private static Framework framework;
    private static CommandInvoker invoker;

    @BeforeAll
    static void start() throws Exception {
        // The program home comes from the melbevan.home system property and falls back to the
        // working directory.
        framework = Launcher.start(new File(System.getProperty("melbevan.home", ".")));
        // The invoker can only be looked up once the framework has started.
        invoker = ServiceManagerFactory.getInstance().getServiceManager().getService(CommandInvoker.class);
    }

    @AfterAll
    static void stop() throws Exception {
        framework.stop();
        // Waits at most 10 seconds for the framework to finish stopping.
        framework.waitForStop(10000);
    }

    /**
     * Returns the index of the chosen option. The answer is fed in as UTF-8 bytes on standard
     * input.
     */
    private static int choose(String input, String defaultOption) {
        InputStream stdin = System.in;
        System.setIn(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)));
        try {
            return invoker.invoke(new DisplayChoiceDialog("Device lost", "Retry or abort?",
                    MessageType.ERRORYESNO_QUESTION, defaultOption, new String[] {"Retry", "Abort"}));
        } finally {
            // Restoring in finally puts the original stream back even when invoke throws, so later
            // code still reads the real standard input.
            System.setIn(stdin);
        }
    }

    @Test
    void choiceDialogTakesTheAnswerFromStandardInput() {
        // Option "1" and the text "abort" both give index 1, which is "Abort". The dialog
        // therefore accepts either an index or the option's text, even in a different case.
        assertEquals(1, choose("1\n", null));
        assertEquals(1, choose("abort\n", null));
    }

    @Test
    void vehicleConnectionProvidesTheJ2534DeviceConnection() throws Exception {
        DeviceConnectionProvider provider = invoker.invoke(new GetVehicleConnection(null, DeviceConnection.class, false));
        DeviceConnection connection = provider.getConnection(DeviceConnection.class);
        assertNotNull(connection);
        assertTrue(connection.isOpen());
        assertSame(connection, provider.getDeviceConnection());
        // Closes the connection opened above.
        invoker.invoke(new CloseVehicleConnection(true));
    }

    @Test
    void pushNotificationReachesOnlyListenersOfItsType() throws Exception {
        List<String> vins = new ArrayList<>();
        // The returned id is what later deregisters this listener.
        UUID id = invoker.invoke(new RegisterPushNotificationListener(PushNotificationType.VEHICLE,
                (VehicleNotification n) -> vins.add(n.getVin())));
        // The test expects 1 here while exactly one VEHICLE listener is registered.
        assertEquals(1, (int) invoker.invoke(new PushNotification(PushNotificationType.VEHICLE,
                new VehicleNotification("1FTEX1", "", VehicleNotification.EventType.READ_VIN))));
        // Goes to DOWNLOAD listeners only, so the VEHICLE lambda is never called with this String
        // payload.
        invoker.invoke(new PushNotification(PushNotificationType.DOWNLOAD, "other"));
        invoker.invoke(new DeregisterPushNotificationListener(id));
        // Sent after deregistering, so "1FTEX2" must not reach the list.
        invoker.invoke(new PushNotification(PushNotificationType.VEHICLE,
                new VehicleNotification("1FTEX2", "", VehicleNotification.EventType.READ_VIN)));
        assertEquals(List.of("1FTEX1"), vins);
    }
}
