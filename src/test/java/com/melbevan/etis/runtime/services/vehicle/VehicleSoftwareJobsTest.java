/*
 * Starts the framework and takes the CommandInvoker from the service manager once, then sends
 * eight software commands through it and compares results with test data files. The first test
 * fetches software by id, lists what a test vehicle still needs, and downloads part of it. The
 * second fills the queue, downloads the queued software, looks up a file location and clears the
 * queue at the end. The third calls DefaultVehicleSoftwareHelper directly: it flattens a vehicle
 * topology into assembly software, picks out the pre-downloadable entries, and checks that an
 * empty topology is rejected. All tests share one invoker and the framework's providers.
 */
package com.melbevan.etis.runtime.services.vehicle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melbevan.etis.runtime.services.StartedProgram;
import com.melbevan.etis.runtime.services.TestVehicles;
import com.melbevan.etis.runtime.services.vehicle.software.provider.DefaultVehicleSoftwareHelper;
import com.melbevan.etis.runtime.services.vehicle.software.provider.SoftwareUnavailableException;
import com.melbevan.etis.runtime.services.vehicle.software.provider.command.AddVehicleSoftwareToQueue;
import com.melbevan.etis.runtime.services.vehicle.software.provider.command.ClearVehicleSoftwareQueue;
import com.melbevan.etis.runtime.services.vehicle.software.provider.command.DownloadQueuedVehicleSoftware;
import com.melbevan.etis.runtime.services.vehicle.software.provider.command.DownloadVehicleSoftware;
import com.melbevan.etis.runtime.services.vehicle.software.provider.command.GetQueuedVehicleSoftwareList;
import com.melbevan.etis.runtime.services.vehicle.software.provider.command.GetQueuedVehicleSoftwareLocation;
import com.melbevan.etis.runtime.services.vehicle.software.provider.command.GetVehicleSoftware;
import com.melbevan.etis.runtime.services.vehicle.software.provider.command.GetVehicleSoftwareToDownload;
import com.melbevan.etis.vehicle.beans.PhysicalVehicle;
import com.melbevan.etis.vehicle.beans.Vehicle;
import com.melbevan.otx.command.invoker.CommandInvoker;
import com.melbevan.otx.services.manager.ServiceManagerFactory;
import com.melbevan.service.vehicle.flash.AssemblySoftware;
import com.melbevan.service.vehicle.topology.VehicleTopologyImpl;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.launch.Framework;

/** 028 from the started program: the eight commands on the platform's providers, and the helper. */
class VehicleSoftwareJobsTest {

    private static Framework framework;
    /**
     * Looked up once in start and shared by every test.
     */
    private static CommandInvoker invoker;

    @BeforeAll
    static void start() throws Exception {
        framework = StartedProgram.start();
        invoker = StartedProgram.await(() -> ServiceManagerFactory.getInstance().getServiceManager().getService(CommandInvoker.class));
    }

    @AfterAll
    static void stop() throws Exception {
        StartedProgram.stop(framework);
    }

    @Test
    void vehicleSoftwareCommandsReachTheProvider() throws Exception {
        File imageFile = StartedProgram.testData("software/" + TestVehicles.IMAGE + ".bin");
        // The command yields an InputStream of the part's bytes, which try-with-resources closes
        // after the compare.
        try (InputStream in = invoker.invoke(new GetVehicleSoftware(TestVehicles.IMAGE))) {
            assertTrue(Arrays.equals(Files.readAllBytes(imageFile.toPath()), in.readAllBytes()));
        }
        // An unknown part id raises SoftwareUnavailableException rather than returning null or an
        // empty stream.
        assertThrows(SoftwareUnavailableException.class, () -> invoker.invoke(new GetVehicleSoftware("NO-SUCH-PART")));

        Vehicle vehicle = TestVehicles.syncVehicle();
        List<AssemblySoftware> vehicleSoftware = new DefaultVehicleSoftwareHelper().getSoftwareList(vehicle);
        // At first three items need downloading: the image, application and strategy that the
        // helper lists for this vehicle.
        assertEquals(3, invoker.invoke(new GetVehicleSoftwareToDownload(vehicle)).size());
        // subList(0, 2) takes the first two in helper order, the image and the application,
        // leaving only the strategy to download.
        invoker.invoke(new DownloadVehicleSoftware(vehicleSoftware.subList(0, 2)));
        assertEquals(Arrays.asList(TestVehicles.STRATEGY), ids(invoker.invoke(new GetVehicleSoftwareToDownload(vehicle))));
        // the strategy has no file, so making the whole vehicle available fails
        assertThrows(SoftwareUnavailableException.class, () -> invoker.invoke(new DownloadVehicleSoftware(vehicle)));
    }

    @Test
    void queuedSoftwareCommandsReachTheQueueProvider() throws Exception {
        List<AssemblySoftware> vehicleSoftware = new DefaultVehicleSoftwareHelper().getSoftwareList(TestVehicles.syncVehicle());
        // The queue is filled with the same three assembly software entries the helper lists.
        invoker.invoke(new AddVehicleSoftwareToQueue(vehicleSoftware));
        // The queued ids come back in the order they were added.
        assertEquals(ids(vehicleSoftware), ids(invoker.invoke(new GetQueuedVehicleSoftwareList())));
        // Before the queue is downloaded, asking for a queued file's location throws.
        assertThrows(SoftwareUnavailableException.class,
                () -> invoker.invoke(new GetQueuedVehicleSoftwareLocation(TestVehicles.IMAGE)));

        // A LinkedHashMap keeps the expected entries readable in order, but Map equality ignores
        // order, so only the keys and flags are checked.
        Map<String, Boolean> expected = new LinkedHashMap<>();
        expected.put(TestVehicles.IMAGE, true);
        expected.put(TestVehicles.APPLICATION, true);
        expected.put(TestVehicles.STRATEGY, false);
        // Each queued id maps to whether its download succeeded; the strategy has no file, so it
        // gets false.
        assertEquals(expected, invoker.invoke(new DownloadQueuedVehicleSoftware()));
        // After the download, the image's location is the absolute path of its test data file.
        assertEquals(StartedProgram.testData("software/" + TestVehicles.IMAGE + ".bin").getAbsolutePath(),
                invoker.invoke(new GetQueuedVehicleSoftwareLocation(TestVehicles.IMAGE)));

        // Clearing runs last in this test, so the queue is left empty when the test passes.
        invoker.invoke(new ClearVehicleSoftwareQueue());
        assertTrue(invoker.invoke(new GetQueuedVehicleSoftwareList()).isEmpty());
    }

    @Test
    void helperFlattensTheTopologyAndKeepsPreDownloadableSoftwareWithItsSupport() throws Exception {
        DefaultVehicleSoftwareHelper helper = new DefaultVehicleSoftwareHelper();
        List<AssemblySoftware> all = helper.getSoftwareList(TestVehicles.syncVehicle());
        // Flattening keeps topology order: image, application, strategy.
        assertEquals(Arrays.asList(TestVehicles.IMAGE, TestVehicles.APPLICATION, TestVehicles.STRATEGY), ids(all));
        // The result holds the strategy plus the bootloader, which is not among the three listed
        // entries, so supporting software is added alongside the pre-downloadable one.
        assertEquals(Arrays.asList(TestVehicles.STRATEGY, TestVehicles.BOOTLOADER), ids(helper.extractPreDownloadableSoftware(all)));

        PhysicalVehicle unread = TestVehicles.syncVehicle();
        // A vehicle whose topology is empty makes getSoftwareList throw instead of returning an
        // empty list.
        unread.setTopology(new VehicleTopologyImpl());
        assertThrows(SoftwareUnavailableException.class, () -> helper.getSoftwareList(unread));
    }

    /**
     * Collects ids in iteration order. It takes an Iterable so it works on both the helper's lists
     * and the lists returned by the invoker.
     */
    private static List<String> ids(Iterable<AssemblySoftware> software) {
        List<String> ids = new ArrayList<>();
        for (AssemblySoftware s : software) {
            ids.add(s.getId());
        }
        return ids;
    }
}
