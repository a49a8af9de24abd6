/*
 * Starts the program once for the whole class, waits until its DtcService and CommandInvoker are
 * registered, and then drives everything through that single invoker. DTC commands read and clear
 * fault codes, and the ODX channel and service factories build a diagnostic service that is
 * executed with named request and response parameters. The framework and invoker are static state
 * set by start() and released by stop(), so every test relies on start() having run first.
 */
package com.melbevan.etis.runtime.apps.otx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melbevan.etis.runtime.apps.otx.utils.command.ClearAllDTCs;
import com.melbevan.etis.runtime.apps.otx.utils.command.ReadAllDTCs;
import com.melbevan.etis.runtime.apps.otx.utils.command.RequestDtcData;
import com.melbevan.etis.runtime.apps.otx.utils.services.DtcService;
import com.melbevan.etis.runtime.apps.otx.utils.types.common.ByteFieldVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.StringLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.ComChannel;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.ComChannelVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.DiagService;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.ODXComChannelFactory;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.ODXDiagServiceFactory;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.RequestParameter;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.RequestParameters;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.ResponseParameter;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.ResponseParameters;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.ResultState;
import com.melbevan.etis.runtime.launcher.Launcher;
import com.melbevan.etis.vehicle.beans.evis.DTC;
import com.melbevan.otx.command.invoker.CommandInvoker;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;
import org.osgi.util.tracker.ServiceTracker;

/**
 * The DTC commands on the program's DtcService, and 005's DServer diagnostic service over the
 * platform's UCL comms server, from the started program, against the simulated vehicle.
 */
class DtcCommandsTest {

    /**
     * Held so stop() can shut down the same framework that start() launched.
     */
    private static Framework framework;
    private static CommandInvoker invoker;

    @BeforeAll
    static void start() throws Exception {
        // The program home comes from the melbevan.home system property, falling back to the
        // working directory.
        framework = Launcher.start(new File(System.getProperty("melbevan.home", ".")));
        BundleContext context = framework.getBundleContext();
        // Both services are awaited in turn, each for up to 10 seconds, so setup can take about 20
        // seconds before it fails.
        for (Class<?> service : new Class<?>[] {DtcService.class, CommandInvoker.class}) {
            ServiceTracker<?, ?> tracker = new ServiceTracker<>(context, service.getName(), null);
            tracker.open();
            Object found = tracker.waitForService(10_000);
            // Only the invoker is kept; the DtcService lookup just proves that service is
            // registered before the tests run.
            if (found instanceof CommandInvoker) {
                invoker = (CommandInvoker) found;
            }
            // A missing service fails the setup with its simple class name as the message, and no
            // test runs.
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
        // Reads the codes of the node at 0x7E0 by physical addressing; the node address comes back
        // as the hex string "7E0" with no prefix.
        List<DTC> pcm = invoker.invoke(new RequestDtcData("physical", 0x7E0L));
        assertFalse(pcm.isEmpty());
        assertEquals("7E0", pcm.get(0).getNodeAddress());
        // The clear must come between the two ReadAllDTCs calls: the first shows stored codes
        // exist, and the second shows the clear removed all of them.
        assertFalse(invoker.invoke(new ReadAllDTCs()).isEmpty());
        invoker.invoke(new ClearAllDTCs());
        assertTrue(invoker.invoke(new ReadAllDTCs()).isEmpty());
    }

    @Test
    void dserverServiceReadsTheVinFromThePcm() throws Exception {
        // The channel is looked up by the address "7E0" here and by "0x7E0" in the failure test,
        // so both spellings reach the PCM.
        ComChannelVariable channel = ODXComChannelFactory.getComChannel("7E0", invoker);
        DiagService service = ODXDiagServiceFactory.createDiagcomServiceByName(
                new ComChannel(channel.getIdentifier()), "ReadDataByIdentifier", invoker).getValue();
        ByteFieldVariable data = new ByteFieldVariable();
        service.execute(false, false, new RequestParameters(new RequestParameter("DID", new StringLiteral("F190"))),
                new ResponseParameters(new ResponseParameter("DATA", data)));
        assertEquals(ResultState.POSITIVE, service.getFirstResult().getResultState());
        // 0x62 is the UDS positive response to ReadDataByIdentifier, 0x22 plus 0x40.
        assertEquals(0x62, service.getFirstResult().getFirstResponse().getParameterByPath("SID_PR").getParameterValueAsInteger());
        // Skips the first two bytes of the DATA field and decodes the next 17, the length of a
        // VIN, as ASCII.
        assertEquals("1FMCU0F70KUA12345", new String(data.primitive(), 2, 17, StandardCharsets.US_ASCII));
    }

    @Test
    void dserverServiceFailsOnAMissingResponseParameterAndAnUnknownService() throws Exception {
        ComChannelVariable channel = ODXComChannelFactory.getComChannel("0x7E0", invoker);
        // Here the service is named by its hex id instead of its ODX name.
        DiagService service = ODXDiagServiceFactory.createDiagcomServiceByName(
                new ComChannel(channel.getIdentifier()), "0x3E", invoker).getValue();
        service.execute(false, false, new RequestParameters(new RequestParameter("SUB", new StringLiteral("00"))),
                new ResponseParameters(new ResponseParameter("NRC", new ByteFieldVariable())));
        // The requested NRC output has nothing to fill from the response, and execute reports this
        // as a FAILED result instead of throwing.
        assertEquals(ResultState.FAILED, service.getFirstResult().getResultState());
        // An unknown service name already fails when the service is created, before anything is
        // sent.
        assertThrows(RuntimeException.class, () -> ODXDiagServiceFactory.createDiagcomServiceByName(
                new ComChannel(channel.getIdentifier()), "NoSuchService", invoker));
    }
}
