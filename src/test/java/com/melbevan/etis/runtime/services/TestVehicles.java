package com.melbevan.etis.runtime.services;

import com.melbevan.etis.vehicle.beans.PhysicalVehicle;
import com.melbevan.etis.vehicle.beans.Vin;
import com.melbevan.service.vehicle.flash.Assembly;
import com.melbevan.service.vehicle.flash.EU5AssemblyImpl;
import com.melbevan.service.vehicle.flash.EU5AssemblySoftwareImpl;
import com.melbevan.service.vehicle.flash.EU5FlashActionImpl;
import com.melbevan.service.vehicle.flash.FlashAction;
import com.melbevan.service.vehicle.flash.SoftwareType;
import com.melbevan.service.vehicle.topology.TopologyReadState;
import com.melbevan.service.vehicle.topology.VehicleTopologyImpl;

import java.util.Arrays;

/**
 * A vehicle whose topology has one flash action for the SYNC node 7D0. Its assembly holds the
 * image GB5T-14G381-AA (sub type FULL), the application DB5T-14G381-BB and the strategy
 * ST5T-14G381-CC, which is supported by the bootloader KB5T-14C366-CA. Only the image, the
 * application and the bootloader have files under src/test/resources/services/software.
 */
public final class TestVehicles {

    /**
     * The SyncUtil and FastDownloader tests look these ids up and build file names from them, so
     * changing one breaks those tests.
     */
    public static final String IMAGE = "GB5T-14G381-AA";
    public static final String APPLICATION = "DB5T-14G381-BB";
    public static final String STRATEGY = "ST5T-14G381-CC";
    public static final String BOOTLOADER = "KB5T-14C366-CA";

    private TestVehicles() {
    }

    /**
     * Builds a vehicle with a single flash action and a single assembly. Each type occurs once, so
     * every type lookup in SyncUtilJobsTest expects exactly one id.
     */
    public static PhysicalVehicle syncVehicle() {
        EU5AssemblySoftwareImpl image = new EU5AssemblySoftwareImpl(IMAGE, SoftwareType.IMAGE, null);
        // A lookup for sub type FULL must match this image, and a lookup for DELTA must find
        // nothing.
        image.setSubType("FULL");
        EU5AssemblySoftwareImpl application = new EU5AssemblySoftwareImpl(APPLICATION, SoftwareType.APPLICATION, null);
        application.setAvailable(Boolean.TRUE);
        EU5AssemblySoftwareImpl strategy = new EU5AssemblySoftwareImpl(STRATEGY, SoftwareType.STRATEGY, null);
        // The bootloader is not in the assembly's own list. It is reachable only as supporting
        // software of the strategy, and that is where the PRIMARY_BOOTLOADER lookup finds it.
        strategy.addSupportingSoftware(new EU5AssemblySoftwareImpl(BOOTLOADER, SoftwareType.PRIMARY_BOOTLOADER, null));

        // Tests address this node as the string "7D0".
        EU5AssemblyImpl assembly = new EU5AssemblyImpl(0x7D0, Assembly.AssemblyType.MR, "current", "available", null, null);
        assembly.addSoftware(Arrays.asList(image, application, strategy));
        EU5FlashActionImpl flashAction = new EU5FlashActionImpl("SYNC");
        flashAction.addAssembly(assembly);

        VehicleTopologyImpl topology = new VehicleTopologyImpl();
        topology.setFlashActionList(TopologyReadState.READ_OK, Arrays.<FlashAction>asList(flashAction));
        PhysicalVehicle vehicle = PhysicalVehicle.getInstance(new Vin("1FA6P8TH0J5100001"), null);
        vehicle.setTopology(topology);
        return vehicle;
    }
}
