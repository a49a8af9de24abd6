/*
 * Publishes default measurement event listener provider and options provider factories as OSGi
 * services when the bundle starts. startBundle only hands a callback to the initializer. The two
 * registrations run later inside that callback's servicesAvailable, one after the other, each
 * under its factory interface with an empty property table.
 */
package com.melbevan.etis.runtime.measurement;

import com.melbevan.etis.runtime.measurement.api.events.DefaultMeasurementEventListenerProviderFactory;
import com.melbevan.etis.runtime.measurement.api.events.MeasurementEventListenerProviderFactory;
import com.melbevan.etis.runtime.measurement.api.measurement.DefaultMeasurementOptionsProviderFactory;
import com.melbevan.etis.runtime.measurement.api.measurement.MeasurementOptionsProviderFactory;
import com.melbevan.otx.osgi.utils.async.AsyncBundleActivator;
import com.melbevan.otx.osgi.utils.async.Initializer;
import com.melbevan.otx.osgi.utils.async.ServiceWaitCallback;

import java.util.Hashtable;
import java.util.Map;

import org.osgi.framework.BundleContext;

/**
 * Measure activator.
 *
 */
public class Activator extends AsyncBundleActivator {

    @Override
    public void startBundle(BundleContext context, Initializer initializer) throws Exception {
        // Registration is deferred: nothing is published until the initializer calls
        // servicesAvailable on this callback.
        initializer.waitForServices(new ServiceWaitCallbackImpl());
    }

    private final class ServiceWaitCallbackImpl implements ServiceWaitCallback {

        @Override
        public void servicesAvailable(Map<Class, Object> services, BundleContext context) throws Exception {
            MeasurementEventListenerProviderFactory providerFactory = new DefaultMeasurementEventListenerProviderFactory();
            // Registering under the interface class lets consumers look the service up by
            // MeasurementEventListenerProviderFactory; the empty Hashtable adds no service
            // properties.
            context.registerService(MeasurementEventListenerProviderFactory.class, providerFactory, new Hashtable<String, Object>());

            MeasurementOptionsProviderFactory optionsProviderFactory = new DefaultMeasurementOptionsProviderFactory();
            context.registerService(MeasurementOptionsProviderFactory.class, optionsProviderFactory, new Hashtable<String, Object>());
        }
    }
}
