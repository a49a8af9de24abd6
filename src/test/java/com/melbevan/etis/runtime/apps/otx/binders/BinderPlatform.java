/*
 * Sets up the program for the binder tests and runs their jobs. start() builds a fresh data folder
 * from the test resources, sets the system properties, launches the program and submits the
 * identified vehicle. run() hands a job to BinderApp through its static fields and launches the
 * application. It then turns what the job threw, or an end other than FINISHED, into an exception
 * on the caller's thread. invoker() and service() look services up through the platform's service
 * manager, which start() has started.
 */
package com.melbevan.etis.runtime.apps.otx.binders;

import com.melbevan.etis.procedure.beans.MDXKey;
import com.melbevan.etis.procedure.beans.ODXKey;
import com.melbevan.etis.runtime.launcher.Launcher;
import com.melbevan.etis.vehicle.beans.PhysicalVehicle;
import com.melbevan.etis.vehicle.beans.Vin;
import com.melbevan.otx.command.invoker.CommandInvoker;
import com.melbevan.otx.platform.ApplicationLauncher;
import com.melbevan.otx.services.deviceconnection.command.CloseVehicleConnection;
import com.melbevan.otx.services.manager.ServiceManagerFactory;
import com.melbevan.otx.services.vehicle.command.SubmitVehicle;
import com.melbevan.service.application.model.ApplicationState;
import com.melbevan.service.application.model.ApplicationStatus;
import com.melbevan.service.vehicle.topology.TopologyReadState;
import com.melbevan.service.vehicle.topology.VehicleTopologyImpl;
import com.melbevan.service.vehicle.topology.node.DLCName;
import com.melbevan.service.vehicle.topology.node.GatewayType;
import com.melbevan.service.vehicle.topology.node.NetworkProtocol;
import com.melbevan.service.vehicle.topology.node.NetworkType;
import com.melbevan.service.vehicle.topology.node.NodeImpl;
import com.melbevan.service.vehicle.topology.node.NodeResponse;
import com.melbevan.service.vehicle.topology.node.NodeResponseImpl;
import com.melbevan.service.vehicle.topology.node.SpecificationCategory;
import com.melbevan.service.vehicle.topology.node.TesterAccessInterface;
import com.melbevan.service.vehicle.topology.node.TesterAccessInterfaceImpl;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.osgi.framework.launch.Framework;

/**
 * Starts the program for the binder tests with a platform data folder holding the application's
 * manifest (src/test/resources/otx/binders) and the PCM's MDX and ODX (the UDS and OBD tests' files) under
 * their content keys, gives the platform's vehicle service an identified vehicle whose topology has
 * the PCM (7E0) on HS-CAN, uses the data folder as the platform's resource cache (an FRF), and runs generated-code jobs in BinderApp as the platform launches it.
 */
final class BinderPlatform {

    /**
     * Content keys that the MDX and ODX files are stored under; OBD_MDX and VID_MDX name two
     * copies of the same OBD file.
     */
    static final String MDX = "PCM-MDX";
    static final String OBD_MDX = "PCM-OBD";
    static final String VID_MDX = "PCM-VID";
    /**
     * Seventeen characters: the VIN of the submitted vehicle, and the value the tests expect back
     * from the PCM.
     */
    static final String VIN = "1FMCU0F70KUA12345";

    private BinderPlatform() {
    }

    static File home() {
        return new File(System.getProperty("melbevan.home", ".")).getAbsoluteFile();
    }

    static Framework start() throws Exception {
        File home = home();
        // A new temporary folder for each start, so the copies below never meet an existing file,
        // which Files.copy without options refuses.
        Path data = Files.createTempDirectory("binders-data");
        Files.createDirectories(data.resolve("manifests"));
        Files.copy(new File(home, "src/test/resources/otx/binders/manifests/BinderApp.properties").toPath(),
                data.resolve("manifests/BinderApp.properties"));
        // Each file is named by its key's fully qualified name plus the extension.
        copy(new File(home, "src/test/resources/uds/pcm.mdx"), data.resolve(new MDXKey(MDX).toFqn() + ".mdx"));
        copy(new File(home, "src/test/resources/uds/uds.odx"), data.resolve(new ODXKey("PCM-ODX").toFqn() + ".odx"));
        copy(new File(home, "src/test/resources/obd/pcm-obd.mdx"), data.resolve(new MDXKey(OBD_MDX).toFqn() + ".mdx"));
        copy(new File(home, "src/test/resources/obd/pcm-obd.mdx"), data.resolve(new MDXKey(VID_MDX).toFqn() + ".mdx"));
        copy(new File(home, "src/test/resources/obd/obd.odx"), data.resolve(new ODXKey("OBD-ODX").toFqn() + ".odx"));
        // Set before Launcher.start; these JVM-wide properties stay set for later test classes in
        // the same JVM.
        System.setProperty("melbevan.data.dir", data.toString());
        System.setProperty("melbevan.log.dir", Files.createTempDirectory("binders-logs").toString());
        System.setProperty("melbevan.ui.suppressed", "true");
        System.setProperty("melbevan.resources", new File(home, "src/test/resources/otx/binders").getPath());
        Framework framework = Launcher.start(home);
        // Submitted only after the start, since the invoker belongs to the started platform.
        invoker().invoke(new SubmitVehicle(vehicle(), null, new SubmitVehicle.SubmitVehicleContext(true)));
        return framework;
    }

    private static void copy(File from, Path to) throws Exception {
        // Files.copy needs the target's parent folder to exist.
        Files.createDirectories(to.getParent());
        Files.copy(from.toPath(), to);
    }

    /** The identified vehicle: the PCM at 7E0 answered on HS-CAN (500 kbit/s, pins 6 and 14). */
    static PhysicalVehicle vehicle() throws Exception {
        TesterAccessInterfaceImpl tai = new TesterAccessInterfaceImpl();
        tai.setNetworkType(NetworkType.HS_CAN);
        tai.setNetworkProtocol(NetworkProtocol.CAN);
        tai.setNetworkDataRate(500.0);
        tai.setDlcName(DLCName.SAE_J1962);
        tai.setPins(new HashSet<>(Arrays.asList(6, 14)));
        // The PCM at 0x7E0 in the GGDS category, with no gateway, reachable on HS-CAN.
        NodeImpl pcm = new NodeImpl(SpecificationCategory.GGDS, "PCM", 0x7E0, GatewayType.NONE, "HS-CAN",
                new HashSet<>(Collections.singleton(NetworkType.HS_CAN)), null, null, 0);
        NodeResponseImpl response = new NodeResponseImpl(pcm);
        response.setTesterAccessInterface(Collections.<TesterAccessInterface>singletonList(tai));
        VehicleTopologyImpl topology = new VehicleTopologyImpl();
        // Marks the topology as read successfully, with the PCM's response as its only node.
        topology.setCurrentDidList(TopologyReadState.READ_OK, Collections.<NodeResponse>singleton(response));
        PhysicalVehicle vehicle = PhysicalVehicle.getInstance(new Vin(VIN), null);
        vehicle.setTopology(topology);
        return vehicle;
    }

    static CommandInvoker invoker() throws Exception {
        return ServiceManagerFactory.getInstance().getServiceManager().getService(CommandInvoker.class);
    }

    static <T> T service(Class<T> type) throws Exception {
        return ServiceManagerFactory.getInstance().getServiceManager().getService(type);
    }

    /**
     * Runs the job as the main() of BinderApp, launched as the platform launches an application.
     *
     * @return the application's final status, FINISHED; what the job threw is thrown here
     */
    static ApplicationStatus run(BinderApp.Job job) throws Exception {
        BinderApp.job = job;
        // Cleared so that a failure from an earlier run is not reported for this one.
        BinderApp.failure = null;
        ApplicationStatus status = ApplicationLauncher.launch(BinderApp.class.getName());
        // Read after launch returns; the job stored it before rethrowing.
        Throwable failure = BinderApp.failure;
        // A thrown failure takes precedence over the state, and Errors are rethrown as Errors.
        // Only an end other than FINISHED with nothing thrown becomes an IllegalStateException.
        if (failure instanceof Exception) {
            throw (Exception) failure;
        } else if (failure != null) {
            throw (Error) failure;
        } else if (status.getState() != ApplicationState.FINISHED) {
            throw new IllegalStateException("The application ended " + status.getState() + " before its job failed");
        }
        return status;
    }

    static void stop(Framework framework) throws Exception {
        // Null when start() failed before returning, in which case there is nothing to stop.
        if (framework != null) {
            // frees the simulated device for the next test class in this JVM
            invoker().invoke(new CloseVehicleConnection(true));
            framework.stop();
            // Waits up to 10 seconds for the framework to stop.
            framework.waitForStop(10000);
        }
    }
}
