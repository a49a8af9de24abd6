/*
 * Exercises three binders against one platform that is started once for the class and stopped
 * after it. The first test sends a seed-to-key request and checks it against the same request sent
 * straight to the platform's invoker. The second reads flash-session data from a channel whose FRF
 * file name is set by hand. The third invokes a complex tool while an asynchronous task plays the
 * platform's side. Each binder call runs inside BinderPlatform.run, which hands the lambda an
 * application and returns an object whose state the tests read. The flash test also checks that
 * the session is no longer usable once that application has ended.
 */
package com.melbevan.etis.runtime.apps.otx.binders;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melbevan.etis.runtime.apps.otx.core.BinderComms;
import com.melbevan.etis.runtime.apps.otx.core.BinderFlash;
import com.melbevan.etis.runtime.apps.otx.core.BinderOtxLinking;
import com.melbevan.etis.runtime.apps.otx.core.BinderSecurity;
import com.melbevan.etis.runtime.apps.otx.utils.types.common.ByteFieldVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.IntegerVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.StringVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.flash.AudienceVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.flash.FlashSessionVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.ServiceFactoryReference;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.ServiceFactoryWrapper;
import com.melbevan.otx.command.exception.FdrsRuntimeException;
import com.melbevan.otx.services.application.ApplicationService;
import com.melbevan.otx.services.application.model.Application;
import com.melbevan.otx.services.security.command.KeyFromSeedRequest;
import com.melbevan.otx.services.security.command.KeyFromSeedResponse;
import com.melbevan.otx.services.vehicle.VehicleService;
import com.melbevan.otx.services.web.WebService;
import com.melbevan.service.application.model.ApplicationState;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.launch.Framework;

/**
 * BinderSecurity on the platform's key server, BinderFlash on the platform's OTXFlash stand-in and
 * BinderOtxLinking with the platform's application service, from a running application.
 */
class BinderSecurityFlashLinkingTest {

    /**
     * Shared by every test in the class; set in start and handed back to BinderPlatform.stop.
     */
    private static Framework framework;

    @BeforeAll
    static void start() throws Exception {
        framework = BinderPlatform.start();
    }

    @AfterAll
    static void stop() throws Exception {
        BinderPlatform.stop(framework);
    }

    @Test
    void keyFromSeedComesFromTheKeyServer() throws Exception {
        ByteFieldVariable key = new ByteFieldVariable();
        // The binder is given "pcm" while the direct request below uses "PCM", and the assertion
        // expects the same key from both.
        BinderPlatform.run(app -> BinderSecurity.etisRequest(BinderPlatform.VIN, "pcm", "JX7A-12A650-AB", "1", "11 22 33", key));
        // the same key the server gives for that seed when asked directly
        KeyFromSeedResponse direct = BinderPlatform.invoker().invoke(
                new KeyFromSeedRequest(BinderPlatform.VIN, "PCM", "JX7A-12A650-AB", "1", "11 22 33"));
        // The server's key string is compared with its spaces removed against the byte field's hex
        // text, and the key must hold three bytes, as the seed does.
        assertEquals(direct.getSecurityKey().replace(" ", ""), key.getValue().toString(true, null, null, null));
        assertEquals(3, key.getValue().getSize());
    }

    @Test
    void flashSessionIsReadFromTheChannelsFrf() throws Exception {
        // Collects values from inside the application so they can be asserted after run returns:
        // the session names first, then the block count, the block id and the start address.
        List<Object> read = new ArrayList<>();
        BinderPlatform.run(app -> {
            ServiceFactoryReference channel = new ServiceFactoryReference(BinderComms.getCommsChannelByParams(app,
                    "7E0", "7E8", "UDS", "HSCAN", "SAE_J1962", 500000, 0L));
            ((ServiceFactoryWrapper) channel.getValue()).setComParameter("FRF_file_name", "PCMFLASH.frf");
            List<String> sessions = BinderFlash.getListOfValidFlashSessions(app, channel, new AudienceVariable()).getValue();
            read.addAll(sessions);
            // Only the first session is opened; the expected list shows it is the only one,
            // PCM_APP.
            FlashSessionVariable session = BinderFlash.getFlashSession(app, new StringVariable(sessions.get(0)));
            read.add(BinderFlash.getNumberOfBlocks(app, session).getValue());
            read.add(BinderFlash.getLogicalBlockId(app, session, new IntegerVariable(0)).getValue());
            // Both index arguments are 0, so this is the first start address of the first block.
            read.add(BinderFlash.getStartAddress(app, session, new IntegerVariable(0), new IntegerVariable(0)).getValue());
        });
        // The single session name is followed by a block count of 1, that block's logical id and
        // its start address, all as Long values.
        assertEquals(List.of("PCM_APP", 1L, "LB_APP", 0x00100000L), read);
        // the application's end released the FRF
        FdrsRuntimeException released = assertThrows(FdrsRuntimeException.class,
                () -> BinderFlash.getFlashSession(null, new StringVariable("PCM_APP")));
        // A call with a null application after run has returned must fail with the not-initialized
        // message and must not hand back the session.
        assertTrue(released.getMessage().startsWith("OTX Flash not initialized"), released.getMessage());
    }

    @Test
    void invokeComplexToolReturnsWhenTheToolStops() throws Exception {
        // The tool is added to the vehicle service under the same name and description that the
        // binder is given below.
        Application tool = new Application("ChildTool", "Child tool");
        BinderPlatform.service(VehicleService.class).addApplication(tool, false);
        ApplicationService applications = BinderPlatform.service(ApplicationService.class);
        // the platform side: once the window shows the tool, the tool runs and stops
        CompletableFuture<Void> platform = CompletableFuture.runAsync(() -> {
            try {
                WebService web = BinderPlatform.service(WebService.class);
                // Polls every 20 ms until the web service lists the tool as started; the loop has
                // no timeout of its own, so platform.get below bounds the whole wait at 10
                // seconds.
                while (!web.getStartedTools().contains("ChildTool")) {
                    Thread.sleep(20);
                }
                Thread.sleep(200);
                // The tool is launched and then stopped with FINISHED, and invokeComplexTool is
                // expected to return only after that stop.
                applications.launch(Object.class, tool);
                applications.stopApplication(tool, ApplicationState.FINISHED, true);
            } catch (Exception e) {
                // Wrapping the exception makes the failure surface from platform.get as an
                // ExecutionException, so it is not lost.
                throw new IllegalStateException(e);
            }
        });
        List<Application> children = new ArrayList<>();
        ApplicationState state = BinderPlatform.run(app -> {
            new BinderOtxLinking(app).invokeComplexTool("ChildTool", "Child tool", new Class<?>[0]);
            // Read after invokeComplexTool has returned but while the application is still active,
            // so the tool must already be listed as its child.
            children.addAll(applications.getChildApplications(applications.getActiveApplication(BinderApp.class)));
        }).getState();
        // Rethrows any failure from the platform side, and throws TimeoutException if that side
        // has not finished within 10 seconds.
        platform.get(10, TimeUnit.SECONDS);
        assertEquals(ApplicationState.FINISHED, state);
        assertEquals(List.of(tool), children);
    }
}
