package com.melbevan.etis.runtime.apps.otx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melbevan.etis.runtime.apps.otx.utils.command.ClearAllDTCs;
import com.melbevan.etis.runtime.apps.otx.utils.command.ReadAllDTCs;
import com.melbevan.etis.runtime.apps.otx.utils.command.RequestDtcData;
import com.melbevan.etis.runtime.apps.otx.utils.services.DtcService;
import com.melbevan.etis.runtime.launcher.Launcher;
import com.melbevan.etis.vehicle.beans.evis.DTC;
import com.melbevan.otx.command.invoker.CommandInvoker;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;
import org.osgi.util.tracker.ServiceTracker;

/**
 * The DTC commands on the program's DtcService, from the started program, against the simulated
 * vehicle: read the PCM's DTCs, clear all, read again.
 */
class DtcCommandsTest {

    private static Framework framework;
    private static CommandInvoker invoker;

    @BeforeAll
    static void start() throws Exception {
        framework = Launcher.start(new File(System.getProperty("melbevan.home", ".")));
        BundleContext context = framework.getBundleContext();
        for (Class<?> service : new Class<?>[] {DtcService.class, CommandInvoker.class}) {
            ServiceTracker<?, ?> tracker = new ServiceTracker<>(context, service.getName(), null);
            tracker.open();
            Object found = tracker.waitForService(10_000);
            if (found instanceof CommandInvoker) {
                invoker = (CommandInvoker) found;
            }
            assertTrue(found != null, service.getSimpleName());
        }
    }

    @AfterAll
    static void stop() throws Exception {
        framework.stop();
        framework.waitForStop(10_000);
    }

    @Test
    void readClearAndReadAgain() throws Exception {
        List<DTC> pcm = invoker.invoke(new RequestDtcData("physical", 0x7E0L));
        assertFalse(pcm.isEmpty());
        assertEquals("7E0", pcm.get(0).getNodeAddress());
        assertFalse(invoker.invoke(new ReadAllDTCs()).isEmpty());
        invoker.invoke(new ClearAllDTCs());
        assertTrue(invoker.invoke(new ReadAllDTCs()).isEmpty());
    }
}
