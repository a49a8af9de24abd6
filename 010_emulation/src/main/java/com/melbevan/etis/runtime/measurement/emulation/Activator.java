/*
 * Starts the emulated measurement device once the command invoker, the two provider factories and
 * the service manager are available. It registers the device and its value container as services,
 * then binds an options provider and an event-listener provider to the device in the two
 * factories. Startup only asks the initializer to wait, and all setup runs later in the callback,
 * which stores the factories and the device in fields. stop reads those fields to remove the
 * device from both factories, and does nothing if the callback never completed.
 */
package com.melbevan.etis.runtime.measurement.emulation;

import com.melbevan.etis.runtime.measurement.api.device.MeasurementDevice;
import com.melbevan.etis.runtime.measurement.api.events.MeasurementEventListenerProviderFactory;
import com.melbevan.etis.runtime.measurement.api.measurement.MeasurementOptionsProviderFactory;
import com.melbevan.etis.runtime.measurement.emulation.device.MeasurementEmulationDevice;
import com.melbevan.etis.runtime.measurement.emulation.listener.MeasurementEventListenerProviderImpl;
import com.melbevan.etis.runtime.measurement.emulation.options.MeasurementOptionsProviderImpl;
import com.melbevan.etis.runtime.measurement.emulation.valuecontainer.DefaultMeasurementEmulationValueContainer;
import com.melbevan.etis.runtime.measurement.emulation.valuecontainer.MeasurementEmulationValueContainer;
import com.melbevan.otx.command.invoker.CommandInvoker;
import com.melbevan.otx.osgi.utils.async.AsyncBundleActivator;
import com.melbevan.otx.osgi.utils.async.Initializer;
import com.melbevan.otx.osgi.utils.async.ServiceWaitCallback;
import com.melbevan.otx.services.manager.ServiceManager;

import java.util.Hashtable;
import java.util.Map;

import org.osgi.framework.BundleContext;

public class Activator extends AsyncBundleActivator {
    /**
     * These three fields are set only by the callback and stay null if the awaited services never
     * arrive, which stop relies on.
     */
    private MeasurementDevice measurementDevice;
    private MeasurementOptionsProviderFactory measurementOptionsProviderFactory;
    private MeasurementEventListenerProviderFactory measurementEventListenerProviderFactory;

    @Override
    public void startBundle(final BundleContext context, final Initializer initializer) throws Exception {
        initializer.waitForServices(new ServiceWaitCallbackImpl(), new Class[]{CommandInvoker.class, MeasurementEventListenerProviderFactory.class,
                MeasurementOptionsProviderFactory.class, ServiceManager.class});
    }

    @Override
    public void stop(final BundleContext bundleContext) throws Exception {
        // The callback sets all three fields, so if any is null the device was never bound and
        // there is nothing to remove.
        if (this.measurementOptionsProviderFactory != null && this.measurementEventListenerProviderFactory != null && this.measurementDevice != null) {
            this.measurementOptionsProviderFactory.removeMeasurementDevice(this.measurementDevice);
            this.measurementEventListenerProviderFactory.removeMeasurementDevice(this.measurementDevice);
        }
    }

    /**
     * Receives the resolved services keyed by the requested types and wires them together in a
     * fixed order.
     */
    private final class ServiceWaitCallbackImpl implements ServiceWaitCallback {
        public void servicesAvailable(final Map<Class, Object> services, final BundleContext context) throws Exception {
            final CommandInvoker commandInvoker = (CommandInvoker) services.get(CommandInvoker.class);

            // The factories are kept in fields before they are used, so stop can later undo the
            // bindings made below.
            Activator.this.measurementOptionsProviderFactory = (MeasurementOptionsProviderFactory) services.get(MeasurementOptionsProviderFactory.class);
            Activator.this.measurementEventListenerProviderFactory = (MeasurementEventListenerProviderFactory) services.get(MeasurementEventListenerProviderFactory.class);

            // Gather up everything involved for the device
            final MeasurementEmulationValueContainer valContainer = new DefaultMeasurementEmulationValueContainer();
            // The same container instance is registered as a service and handed to the device, so
            // emulated values set or cleared through that service are what the device reads.
            context.registerService(MeasurementEmulationValueContainer.class, valContainer, new Hashtable<String, String>());
            Activator.this.measurementDevice = new MeasurementEmulationDevice(valContainer, commandInvoker);
            context.registerService(MeasurementDevice.class, Activator.this.measurementDevice, new Hashtable<String, String>());

            // Each factory maps the device to a fresh provider, and the listener provider shares
            // the device's command invoker.
            Activator.this.measurementOptionsProviderFactory.setMeasurementOptionsProvider(Activator.this.measurementDevice, new MeasurementOptionsProviderImpl());
            Activator.this.measurementEventListenerProviderFactory.setMeasurementEventListenerProvider(Activator.this.measurementDevice, new MeasurementEventListenerProviderImpl(commandInvoker));
        }
    }
}
