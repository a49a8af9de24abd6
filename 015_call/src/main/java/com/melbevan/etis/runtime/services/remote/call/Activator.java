/*
 * Hooks the remote-call plugin into OSGi bundle start. A callback waits for a ServiceManager and
 * hands it to the shared RemoteCallPlugin instance once it is available; until then, plugin
 * lookups throw IllegalStateException.
 */
package com.melbevan.etis.runtime.services.remote.call;

import com.melbevan.otx.osgi.utils.async.AsyncBundleActivator;
import com.melbevan.otx.osgi.utils.async.Initializer;
import com.melbevan.otx.osgi.utils.async.ServiceWaitCallback;
import com.melbevan.otx.services.manager.ServiceManager;

import java.util.Map;

import org.osgi.framework.BundleContext;

public class Activator extends AsyncBundleActivator {

    @Override
    public void startBundle(BundleContext context, Initializer initializer) throws Exception {
        initializer.waitForServices(new ServiceWaitCallback() {
            @Override
            public void servicesAvailable(Map<Class, Object> serviceRefs, BundleContext context) throws Exception {
                getServices(serviceRefs);
            }

            private void getServices(Map<Class, Object> serviceRefs) {
                // The map is keyed by the classes listed in the wait request, so
                // ServiceManager.class is the key here.
                ServiceManager serviceManager = (ServiceManager) serviceRefs.get(ServiceManager.class);
                RemoteCallPlugin.getDefault().setServiceManager(serviceManager);
            }
        }, new Class[]{ServiceManager.class});
    }
}
