/*
 * Publishes a MeasurementDeviceManager as an OSGi service only after the ServiceManager it depends
 * on has been resolved. startBundle hands the initializer a callback together with the service
 * types to wait for. When they are available, the callback takes the ServiceManager from the
 * result map, wraps it in an OSGIMeasurementDeviceManager and registers that object under the
 * MeasurementDeviceManager interface with an empty property table.
 */
package com.melbevan.etis.runtime.measurement.management.osgi;

import com.melbevan.etis.runtime.measurement.management.MeasurementDeviceManager;
import com.melbevan.otx.osgi.utils.async.AsyncBundleActivator;
import com.melbevan.otx.osgi.utils.async.Initializer;
import com.melbevan.otx.osgi.utils.async.ServiceWaitCallback;
import com.melbevan.otx.services.manager.ServiceManager;

import java.util.Hashtable;
import java.util.Map;

import org.osgi.framework.BundleContext;

public class Activator extends AsyncBundleActivator {

    @Override
    public void startBundle(BundleContext context, Initializer initializer) throws Exception {
        // Obtain references to OSGI dependencies of this bundle in its own thread. The ServiceWaitCallbackImpl below
        // will then fire once the references have been obtained.
        initializer.waitForServices(new ServiceWaitCallbackImpl(), new Class[]{ServiceManager.class});
    }

    /**
     * Holds no state; its method runs only once every type passed to waitForServices has been
     * resolved.
     */
    private static final class ServiceWaitCallbackImpl implements ServiceWaitCallback {

        @Override
        public void servicesAvailable(
                Map<Class, Object> result, BundleContext context) throws Exception {

            // The result map is keyed by the requested class.
            final ServiceManager serviceManager = (ServiceManager) result.get(ServiceManager.class);

            context.registerService(MeasurementDeviceManager.class,
                    new OSGIMeasurementDeviceManager(serviceManager), new Hashtable<String, Object>());

        }
    }
}
