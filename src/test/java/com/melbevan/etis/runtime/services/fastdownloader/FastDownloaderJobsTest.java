/*
 * Starts the program once for the class and waits for the command invoker and the UI screen
 * manager, because both are registered late. The tests then drive the static fast-download
 * service: a full download of a test vehicle's queued software, an abort during a running
 * transfer, a missing image file, and a UI-thread command. The tests share the service's status,
 * so each one checks the status its own action left behind.
 */
package com.melbevan.etis.runtime.services.fastdownloader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melbevan.etis.runtime.services.StartedProgram;
import com.melbevan.etis.runtime.services.TestVehicles;
import com.melbevan.etis.runtime.services.sync.fastdownloader.FastdownloaderResult;
import com.melbevan.etis.runtime.services.sync.fastdownloader.FastdownloaderService;
import com.melbevan.etis.runtime.services.sync.fastdownloader.FastdownloaderStatus;
import com.melbevan.etis.runtime.services.sync.fastdownloader.command.RunDisplayUIThread;
import com.melbevan.etis.runtime.services.ui.UIPlugin;
import com.melbevan.etis.runtime.services.vehicle.software.provider.DefaultVehicleSoftwareHelper;
import com.melbevan.etis.runtime.services.vehicle.software.provider.command.AddVehicleSoftwareToQueue;
import com.melbevan.etis.runtime.services.vehicle.software.provider.command.DownloadQueuedVehicleSoftware;
import com.melbevan.etis.vehicle.beans.Vehicle;
import com.melbevan.otx.command.invoker.CommandInvoker;
import com.melbevan.otx.services.manager.ServiceManagerFactory;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.launch.Framework;

/**
 * 016 from the started program, on the simulated SBDL device (libsbdl_dlo_x86.so, built by
 * stubs/build-native.sh into target/native).
 */
class FastDownloaderJobsTest {

    private static Framework framework;
    private static CommandInvoker invoker;

    @BeforeAll
    static void start() throws Exception {
        framework = StartedProgram.start();
        // Polls until the service manager hands out the invoker, for at most 10 s.
        invoker = StartedProgram.await(() -> ServiceManagerFactory.getInstance().getServiceManager().getService(CommandInvoker.class));
        // The result is discarded; this only blocks until the screen manager exists, as the first
        // test reads a screen from it.
        StartedProgram.await(UIPlugin.getDefault()::getScreenManagerService);
    }

    @AfterAll
    static void stop() throws Exception {
        StartedProgram.stop(framework);
    }

    @Test
    void startDownloadSendsTheSyncImageOfTheVehicleToTheDevice() throws Exception {
        Vehicle vehicle = TestVehicles.syncVehicle();
        // The vehicle's software list is queued and then downloaded before startDownload, which
        // needs the files to be in place.
        invoker.invoke(new AddVehicleSoftwareToQueue(new DefaultVehicleSoftwareHelper().getSoftwareList(vehicle)));
        invoker.invoke(new DownloadQueuedVehicleSoftware());

        // The second argument is passed as null.
        assertTrue(FastdownloaderService.startDownload(vehicle, null));
        assertSame(FastdownloaderStatus.COMPLETED, FastdownloaderService.checkStatus());
        assertNotNull(UIPlugin.getDefault().getScreenManagerService().getScreen("SimpleProgress"));
    }

    @Test
    void abortDownloadStopsARunningTransfer() throws Exception {
        String image = StartedProgram.testData("software/" + TestVehicles.IMAGE + ".bin").getPath();
        // The download runs on another thread so this thread can watch the status and abort while
        // it runs; checked exceptions are wrapped because supplyAsync takes a Supplier.
        CompletableFuture<FastdownloaderResult> download = CompletableFuture.supplyAsync(() -> {
            try {
                return FastdownloaderService.startDownloadWithFile(image);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // The lambda returns null until the status is DOWNLOADING, and await keeps polling while
        // it gets null, so the abort comes only after the transfer has begun.
        StartedProgram.await(() -> FastdownloaderService.checkStatus() == FastdownloaderStatus.DOWNLOADING ? true : null);

        assertTrue(FastdownloaderService.abortDownload());
        // Waits up to 20 s for the aborted download; an abort is reported as OTHER_DLL_ERROR, not
        // as a separate result.
        assertEquals(FastdownloaderResult.OTHER_DLL_ERROR, download.get(20, TimeUnit.SECONDS));
        assertSame(FastdownloaderStatus.ERROR, FastdownloaderService.checkStatus());
    }

    @Test
    void aMissingImageFileEndsInNoFileSpecified() throws Exception {
        assertEquals(FastdownloaderResult.NO_FILE_SPECIFIED,
                FastdownloaderService.startDownloadWithFile(StartedProgram.testData("software/missing.bin").getPath()));
        // A missing file also leaves the status at ERROR.
        assertSame(FastdownloaderStatus.ERROR, FastdownloaderService.checkStatus());
    }

    @Test
    void runDisplayUIThreadRunsOnThePlatformsUiThreadAndWaits() throws Exception {
        AtomicReference<Thread> ranOn = new AtomicReference<>();
        // invoke must wait for the runnable to finish, because ranOn is read right after it
        // without any wait.
        invoker.invoke(new RunDisplayUIThread(() -> ranOn.set(Thread.currentThread())));
        assertNotNull(ranOn.get());
        assertFalse(ranOn.get() == Thread.currentThread());
        // The runnable must run on the thread named platform-display-ui, not on the caller's
        // thread.
        assertEquals("platform-display-ui", ranOn.get().getName());
    }
}
