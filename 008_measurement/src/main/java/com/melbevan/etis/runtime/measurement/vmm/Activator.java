/*
 * Starts the measurement bundle asynchronously. startBundle hands the initializer a callback and
 * the four service types it needs. The callback later creates one MeasurementDeviceImpl, registers
 * it as a MeasurementDevice service, and binds VMM options and event-listener providers to it in
 * the two factories. The fields filled by the callback are read again by stop, which detaches the
 * device from both factories.
 */
package com.melbevan.etis.runtime.measurement.vmm;

import com.melbevan.etis.runtime.measurement.api.device.MeasurementDevice;
import com.melbevan.etis.runtime.measurement.api.events.MeasurementEventListenerProviderFactory;
import com.melbevan.etis.runtime.measurement.api.measurement.MeasurementOptionsProviderFactory;
import com.melbevan.etis.runtime.measurement.vmm.device.MeasurementDeviceImpl;
import com.melbevan.etis.runtime.measurement.vmm.listener.VmmMeasurementEventListenerProvider;
import com.melbevan.etis.runtime.measurement.vmm.options.VmmMeasurementOptionsProvider;
import com.melbevan.otx.command.invoker.CommandInvoker;
import com.melbevan.otx.osgi.utils.async.AsyncBundleActivator;
import com.melbevan.otx.osgi.utils.async.Initializer;
import com.melbevan.otx.osgi.utils.async.ServiceWaitCallback;
import com.melbevan.otx.services.manager.ServiceManager;

import java.util.Hashtable;
import java.util.Map;

import org.osgi.framework.BundleContext;

public class Activator extends AsyncBundleActivator
{
	private MeasurementDevice measurementDevice;
	private MeasurementOptionsProviderFactory measurementOptionsProviderFactory;
	private MeasurementEventListenerProviderFactory measurementEventListenerProviderFactory;

	@Override
	public void startBundle(final BundleContext bundleContext, final Initializer initializer) throws Exception
	{
		// The callback reads its services from a map keyed by these classes, so each type it looks
		// up with services.get must be listed here; the command invoker goes only to the
		// event-listener provider.
		initializer.waitForServices(new ServiceWaitCallbackImpl(), new Class[]{CommandInvoker.class,
						MeasurementEventListenerProviderFactory.class, MeasurementOptionsProviderFactory.class,
						ServiceManager.class});
	}

	@Override
	public void stop(final BundleContext bundleContext) throws Exception
	{
		// These fields stay null until servicesAvailable has run, so a bundle stopped before its
		// services arrived has nothing to detach and both removals are skipped.
		if (measurementOptionsProviderFactory != null && measurementEventListenerProviderFactory != null && measurementDevice != null)
		{
			measurementOptionsProviderFactory.removeMeasurementDevice(measurementDevice);
			measurementEventListenerProviderFactory.removeMeasurementDevice(measurementDevice);
		}
	}

	private final class ServiceWaitCallbackImpl implements ServiceWaitCallback
	{
		@Override
		public void servicesAvailable(final Map<Class, Object> services, final BundleContext context) throws Exception
		{
			final CommandInvoker commandInvoker = (CommandInvoker) services.get(CommandInvoker.class);
			measurementOptionsProviderFactory =
				(MeasurementOptionsProviderFactory) services.get(MeasurementOptionsProviderFactory.class);
			measurementEventListenerProviderFactory =
				(MeasurementEventListenerProviderFactory) services.get(MeasurementEventListenerProviderFactory.class);
			// One device instance is shared by the service registration and both factory bindings,
			// and stop later passes this same reference to the removal calls.
			measurementDevice = new MeasurementDeviceImpl();

			context.registerService(MeasurementDevice.class, measurementDevice, new Hashtable<String, String>());

			measurementOptionsProviderFactory.setMeasurementOptionsProvider(measurementDevice, new VmmMeasurementOptionsProvider());
			measurementEventListenerProviderFactory.setMeasurementEventListenerProvider(measurementDevice,
							new VmmMeasurementEventListenerProvider(commandInvoker));
		}
	}
}
