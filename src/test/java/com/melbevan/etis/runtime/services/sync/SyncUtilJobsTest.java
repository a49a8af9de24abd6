/*
 * Starts the framework and waits for the UI screen manager before any test, then exercises the
 * sync software utilities. The tests fetch an install package and copy its file onto a temporary
 * pen-drive folder, pick assembly software ids from a test vehicle by type and subtype, and read
 * install status from a marker file. They also check that a manifest target reaching outside the
 * pen-drive folder is refused. The manifest helper writes the one-entry JSON map that
 * moveInstallPackageToPendrive reads: source file URI as key, target name as value.
 */
package com.melbevan.etis.runtime.services.sync;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melbevan.etis.runtime.services.StartedProgram;
import com.melbevan.etis.runtime.services.TestVehicles;
import com.melbevan.etis.runtime.services.sync.util.SyncSoftwarePlugin;
import com.melbevan.etis.runtime.services.sync.util.SyncSoftwareUtil;
import com.melbevan.etis.runtime.services.sync.util.SyncSoftwareUtilCommon;
import com.melbevan.etis.runtime.services.ui.UIPlugin;
import com.melbevan.etis.vehicle.beans.Vehicle;
import com.melbevan.otx.services.sync.InstallPackageParamsWrapper.InstallPackageWrapperListParameters;
import com.melbevan.otx.services.sync.InstallPackageParamsWrapper.InstallPackageWrapperMandatoryParameters;
import com.melbevan.otx.services.sync.InstallPackageParamsWrapper.InstallPackageWrapperStringParameters;
import com.melbevan.service.vehicle.flash.SoftwareType;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.launch.Framework;

/** 017 from the started program: install package, assembly software, install status, pen drive. */
class SyncUtilJobsTest {

    private static Framework framework;

    @BeforeAll
    static void start() throws Exception {
        framework = StartedProgram.start();
        // Setup blocks until the UI plugin yields its screen manager, so every test starts with
        // that service already available.
        StartedProgram.await(UIPlugin.getDefault()::getScreenManagerService);
    }

    @AfterAll
    static void stop() throws Exception {
        StartedProgram.stop(framework);
    }

    @Test
    void getInstallPackageGoesThroughGetInstallPackageAndMovesToThePenDrive() throws Exception {
        SyncSoftwareUtil util = StartedProgram.await(SyncSoftwarePlugin.getDefault()::getSyncSoftwareUtilService);
        // Parameters come in three groups: four mandatory ids; string options, where only the role
        // DEALER and the value 60 are set; and lists, where only the second list is given, holding
        // the test image id. The result is a manifest file that the next step consumes.
        File manifest = util.getInstallPackage(
                new InstallPackageWrapperMandatoryParameters("1FA6P8TH0J5100001", "EMSN1", "HW-1", "IPN-1"),
                new InstallPackageWrapperStringParameters("DEALER", null, null, 60L, null, null, null, null),
                new InstallPackageWrapperListParameters(null, Arrays.asList(TestVehicles.IMAGE), null));

        // A fresh temporary directory stands in for the pen drive so each run starts empty; it is
        // not deleted afterwards.
        Path penDrive = Files.createTempDirectory("pendrive");
        // Returns true on success; the copied file is expected under SyncMyRide/ with the source
        // file's own name.
        assertTrue(SyncSoftwareUtilCommon.moveInstallPackageToPendrive(manifest, penDrive.toFile()));
        File image = StartedProgram.testData("software/" + TestVehicles.IMAGE + ".bin");
        // The copy is compared byte for byte with the test data file, so any change to the content
        // during the move fails here.
        assertArrayEquals(Files.readAllBytes(image.toPath()),
                Files.readAllBytes(penDrive.resolve("SyncMyRide/" + image.getName())));
    }

    @Test
    void findAssemblySoftwareMatchesTypeSubTypeAndSupportingSoftware() throws Exception {
        Vehicle vehicle = TestVehicles.syncVehicle();
        // The subtype is a filter: FULL matches the image, while DELTA gives an empty list rather
        // than null. The calls for application and primary bootloader pass no subtype at all.
        assertEquals(Arrays.asList(TestVehicles.IMAGE),
                SyncSoftwareUtilCommon.findAssemblySoftwareIds(vehicle, null, "7D0", SoftwareType.IMAGE, "FULL"));
        assertEquals(Collections.emptyList(),
                SyncSoftwareUtilCommon.findAssemblySoftwareIds(vehicle, null, "7D0", SoftwareType.IMAGE, "DELTA"));
        assertEquals(Arrays.asList(TestVehicles.APPLICATION),
                SyncSoftwareUtilCommon.findAssemblySoftwareIds(vehicle, null, "7D0", SoftwareType.APPLICATION));
        assertEquals(Arrays.asList(TestVehicles.BOOTLOADER),
                SyncSoftwareUtilCommon.findAssemblySoftwareIds(vehicle, null, "7D0", SoftwareType.PRIMARY_BOOTLOADER));
    }

    @Test
    void readInstallationStatusLooksForTheOldAutoinstallFile() throws Exception {
        Path folder = Files.createTempDirectory("sync-install");
        // An empty folder reads as not installed; the same folder reads as installed once a file
        // named autoinstall.old exists in it.
        assertFalse(SyncSoftwareUtilCommon.readInstallationStatus(folder.toFile()));
        Files.createFile(folder.resolve("autoinstall.old"));
        assertTrue(SyncSoftwareUtilCommon.readInstallationStatus(folder.toFile()));
    }

    @Test
    void moveInstallPackageToPendriveRefusesANameLeavingThePenDrive() throws Exception {
        File image = StartedProgram.testData("software/" + TestVehicles.IMAGE + ".bin");
        Path penDrive = Files.createTempDirectory("pendrive");
        // The target name "../escaped.bin" would resolve to a sibling of the pen-drive folder
        // rather than a file inside it.
        File manifest = manifest("../escaped.bin", image);

        // The move must return false, and nothing may be written at that sibling path.
        assertFalse(SyncSoftwareUtilCommon.moveInstallPackageToPendrive(manifest, penDrive.toFile()));
        assertFalse(Files.exists(penDrive.resolveSibling("escaped.bin")));
    }

    private static File manifest(String target, File source) throws Exception {
        File manifest = Files.createTempFile("install-manifest", ".json").toFile();
        // The JSON is built by plain concatenation and written as UTF-8 to a new temporary file.
        Files.write(manifest.toPath(), ("{\"" + source.toURI() + "\":\"" + target + "\"}").getBytes("UTF-8"));
        return manifest;
    }
}
