/*
 * Runs DiagCom services against the simulated PCM and checks the bytes and result states they
 * return. Most tests build a channel through pcm inside an application on the shared platform.
 * They then look up a service by name or by MDX path through DiagServiceFactory and execute it
 * with request and response parameters. One test leaves the application out and takes the ODX
 * channel and service factories straight to the platform's command invoker, reading the VIN first
 * with a supported DID and then with an unsupported one. Another test shows that an unknown
 * service name is refused on a reference built from a name alone.
 */
package com.melbevan.etis.runtime.apps.otx.binders;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.melbevan.etis.runtime.apps.otx.core.BaseApplication;
import com.melbevan.etis.runtime.apps.otx.core.BinderComms;
import com.melbevan.etis.runtime.apps.otx.utils.types.common.ByteFieldVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.StringVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.ComChannel;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.DiagService;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.DiagServiceFactory;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.ODXComChannelFactory;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.ODXDiagServiceFactory;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.RequestParameter;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.RequestParameters;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.ResponseParameter;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.ResponseParameters;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.ResultState;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.ResultVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.MdxKey;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.MdxKeyVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.NetworkTypeVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.ServiceFactoryReference;
import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.otx.command.invoker.CommandInvoker;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.launch.Framework;

/**
 * 005's DiagCom services from a running application on the simulated PCM: DiagServiceFactory's
 * services on a GGDS004 session, and the DServer path over the platform's UCL comms server.
 */
class DiagComTest {

    /**
     * Handed to createCommsChannelByMdxRef, which takes a logger.
     */
    private static final Logger LOG = Logger.getLogger(DiagComTest.class);

    private static Framework framework;

    @BeforeAll
    static void start() throws Exception {
        framework = BinderPlatform.start();
    }

    @AfterAll
    static void stop() throws Exception {
        BinderPlatform.stop(framework);
    }

    /**
     * Builds a channel to the PCM at 7E0 over HS-CAN from the test MDX; it needs the running
     * application, so it is only called inside BinderPlatform.run.
     */
    private static ServiceFactoryReference pcm(BaseApplication app) throws FordEtisRuntimeException {
        return new ServiceFactoryReference(BinderComms.createCommsChannelByMdxRef(app, LOG, new StringVariable("7E0"),
                new MdxKeyVariable(new MdxKey(BinderPlatform.MDX)), new NetworkTypeVariable("HS-CAN")));
    }

    /**
     * Resolves a service by bare name or by MDX path on the given channel through the platform's
     * invoker, and unwraps the variable the factory returns.
     */
    private static DiagService service(ServiceFactoryReference channel, String name) throws Exception {
        return DiagServiceFactory.createDiagcomServiceByName(channel, name, BinderPlatform.invoker()).getValue();
    }

    @Test
    void readDataByIdentifierServiceGivesTheDidBytes() throws Exception {
        ByteFieldVariable engineSpeed = new ByteFieldVariable();
        // DID DD02 is passed as hex text. The expected value holds only the two data bytes, with
        // no DID echoed in front, unlike the DServer read below, which keeps F190 ahead of the
        // VIN.
        BinderPlatform.run(app -> service(pcm(app), "ReadDataByIdentifier").execute(false, false,
                new RequestParameters(new RequestParameter("DID", new StringVariable("DD02"))),
                new ResponseParameters(new ResponseParameter("", engineSpeed))));
        assertEquals(ByteCollection.parse("0B B8"), engineSpeed.getValue());
    }

    @Test
    void testerPresentServiceStartsAndStopsOnTheSessionAndMdxFree() throws Exception {
        // Holds one result state per execute, in this order: by-path service ON then OFF, then
        // bare-name service ON then OFF.
        List<ResultState> states = new ArrayList<>();
        BinderPlatform.run(app -> {
            ServiceFactoryReference channel = pcm(app);
            // by MDX path: the session's own TesterPresent; by bare name: the MDX-free one
            for (String name : new String[] {"/MDX/PROTOCOL/APPLICATION_LAYER/SERVICES_SUPPORTED/SERVICE[NAME='TesterPresent']",
                    "TesterPresent"}) {
                DiagService testerPresent = service(channel, name);
                // Each service is switched ON and then OFF, so its periodic tester present is
                // stopped again before the next service is tried.
                for (String onOff : new String[] {"ON", "OFF"}) {
                    ResultVariable result = new ResultVariable();
                    testerPresent.execute(false, false, new RequestParameters(
                            new RequestParameter("TESTER_PRESENT_ON_OFF", new StringVariable(onOff)),
                            new RequestParameter("TESTER_PRESENT_PERIOD", new StringVariable("100"))), null, result);
                    states.add(result.getValue().getResultState());
                    // The 250 ms pause lets the started tester present run before the next call
                    // changes it.
                    Thread.sleep(250);
                }
            }
        });
        // All four calls, on both the session's service and the MDX-free one, must be POSITIVE.
        assertEquals(List.of(ResultState.POSITIVE, ResultState.POSITIVE, ResultState.POSITIVE, ResultState.POSITIVE), states);
    }

    @Test
    void unknownServiceNameIsRefused() throws Exception {
        FordEtisRuntimeException refused = assertThrows(FordEtisRuntimeException.class,
                () -> service(new ServiceFactoryReference("Physical"), "ReadMemoryByAddress"));
        assertEquals("Could not find given service type: ReadMemoryByAddress", refused.getMessage());
    }

    @Test
    void dserverServiceReadsTheVinThroughTheCommsServer() throws Exception {
        // No application is run here; the channel and the service come straight from the ODX
        // factories through the invoker.
        CommandInvoker invoker = BinderPlatform.invoker();
        // The channel is found by the address text "7E0" alone.
        ComChannel channel = ODXComChannelFactory.getComChannel("7E0", invoker).getValue();
        DiagService read = ODXDiagServiceFactory.createDiagcomServiceByName(channel, "ReadDataByIdentifier", invoker).getValue();
        ByteFieldVariable data = new ByteFieldVariable();
        ResultVariable result = new ResultVariable();
        read.execute(false, false, new RequestParameters(new RequestParameter("DID", new StringVariable("F190"))),
                new ResponseParameters(new ResponseParameter("DATA", data)), result);
        assertEquals(ResultState.POSITIVE, result.getValue().getResultState());
        // the DID, then the VIN
        assertEquals("F190" + ByteCollection.createWrap(BinderPlatform.VIN.getBytes()).toString(true, null, null, null),
                data.getValue().toString(true, null, null, null));

        // a DID the PCM lacks: the negative response (7F 22 31) has no DATA, so the result fails
        ResultVariable refused = new ResultVariable();
        // The same service and data variable are reused, and only the result variable is new; its
        // state is what gets checked.
        read.execute(false, false, new RequestParameters(new RequestParameter("DID", new StringVariable("1234"))),
                new ResponseParameters(new ResponseParameter("DATA", data)), refused);
        assertEquals(ResultState.FAILED, refused.getValue().getResultState());
    }
}
