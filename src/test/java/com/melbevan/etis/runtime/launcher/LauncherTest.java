/*
 * Starts the whole framework from the home directory and checks that every installed bundle
 * reached ACTIVE and that three measurement services are registered. The framework is stopped in a
 * finally block whether the checks pass or fail.
 */
package com.melbevan.etis.runtime.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.melbevan.etis.runtime.measurement.api.events.MeasurementEventListenerProviderFactory;
import com.melbevan.etis.runtime.measurement.api.measurement.MeasurementOptionsProviderFactory;
import com.melbevan.etis.runtime.measurement.management.MeasurementDeviceManager;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;
import org.osgi.util.tracker.ServiceTracker;

class LauncherTest {

    @Test
    void startBringsEveryBundleToActiveAndRegistersTheMeasurementServices() throws Exception {
        Framework framework = Launcher.start(new File(System.getProperty("melbevan.home", ".")));
        try {
            BundleContext context = framework.getBundleContext();
            // Collects the symbolic names of bundles that are not ACTIVE, so a failure lists them
            // by name.
            List<String> notActive = Arrays.stream(context.getBundles())
                    .filter(b -> b.getState() != Bundle.ACTIVE)
                    .map(Bundle::getSymbolicName)
                    .collect(Collectors.toList());
            assertEquals(List.of(), notActive);
            for (Class<?> service : new Class<?>[] {MeasurementEventListenerProviderFactory.class,
                    MeasurementOptionsProviderFactory.class, MeasurementDeviceManager.class}) {
                // Tracks each service by class name, and waitForService waits up to 10 seconds; a
                // null result means the service never appeared, and the class's simple name
                // becomes the failure message.
                ServiceTracker<?, ?> tracker = new ServiceTracker<>(context, service.getName(), null);
                tracker.open();
                assertNotNull(tracker.waitForService(10_000), service.getSimpleName());
                tracker.close();
            }
        } finally {
            framework.stop();
            // OSGi's Framework.stop runs asynchronously, so this waits up to 10 seconds for the
            // stop to complete.
            framework.waitForStop(10_000);
        }
    }
}
