package com.melbevan.etis.runtime.services.datasources;

import com.melbevan.otx.osgi.utils.async.AsyncBundleActivator;
import com.melbevan.otx.osgi.utils.async.Initializer;
import com.melbevan.otx.osgi.utils.async.ServiceWaitCallback;

import java.util.Map;

import org.osgi.framework.BundleContext;

/**
 * Bundle activator for the DataSources component. Once the bundle is started
 * asynchronously, the bundle context is handed to the {@link DataSourcesPlugin}.
 * 
 *
 */
public class Activator extends AsyncBundleActivator {
    
    public Activator() {
        super();
    }

	/*
	 *  (non-Javadoc)
	 * @see com.melbevan.otx.osgi.utils.async.AsyncBundleActivator#startBundle(org.osgi.framework.BundleContext, com.melbevan.otx.osgi.utils.async.Initializer)
	 */
	
	@Override
	public void startBundle(BundleContext bundleContext, Initializer init) {
		// The callback only hands the bundle context to the plugin; until it fires, every plugin
		// lookup fails with an IllegalStateException.
		final ServiceWaitCallback svcCallback = new ServiceWaitCallbackImpl();
		// An empty class array means no services are awaited, so the callback is driven by the
		// async start alone.
		init.waitForServices(svcCallback, new Class[0]);
	}
	
	private static final class ServiceWaitCallbackImpl implements ServiceWaitCallback {
		@SuppressWarnings("rawtypes")
		@Override
		public void servicesAvailable(Map<Class, Object> services, BundleContext bundleContext) throws Exception {
			DataSourcesPlugin.getDefault().setContext(bundleContext);
		}
	}

}
