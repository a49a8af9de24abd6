package com.melbevan.etis.runtime.services.datasources;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * A plug-in for the DataSources component.
 * 
 *
 */
public class DataSourcesPlugin {
	/**
	 * Eagerly created singleton; the Activator fills in its context at startup.
	 */
	private static final DataSourcesPlugin INSTANCE = new DataSourcesPlugin();

	private ApplicationDiscovery appDiscovery;
	private DataSource dataSource;
	private SoftwareDownloadSource softwareDownloadSource;
	private PackageLocator packageLocator;
	
	private ApplicationCoordination applicationCoordination;
	private BundleContext context;

	/**
	 * Returns an instance of the DataSourcesPlugin.
	 * 
	 * @return
	 */
	public static DataSourcesPlugin getDefault() {
		return INSTANCE;
	}
	
	/**
	 * Returns a SoftwareDownloadSource instance.
	 * 
	 * @return
	 */
	public SoftwareDownloadSource getSoftwareDownloadSource() {
		// The service is looked up on first use and cached, so it is never re-resolved if the
		// registration changes later. Fields are unsynchronized, so concurrent first calls may
		// each look it up.
		if(this.softwareDownloadSource == null) {
			this.softwareDownloadSource = (SoftwareDownloadSource) lookup(SoftwareDownloadSource.class);
		}
		
		return this.softwareDownloadSource;
	}

	/**
	 * Returns a DataSource instance.
	 * 
	 * @return
	 */
	public DataSource getDataSource() {
		if(this.dataSource == null) {
			this.dataSource = (DataSource) lookup(DataSource.class);
		}
		
		return this.dataSource;
	}

	/**
	 * Returns an ApplicationDiscovery instance.
	 * 
	 * @return
	 */
	public ApplicationDiscovery getApplicationDiscovery() {
		if(this.appDiscovery == null) {
			this.appDiscovery = (ApplicationDiscovery) lookup(ApplicationDiscovery.class);
		}
		
		return this.appDiscovery;
	}

	/**
	 * Returns a handle to a packageLocator instance
	 * @return
	 */
	public PackageLocator getPackageLocator(){
		if(this.packageLocator == null) {
			this.packageLocator = (PackageLocator) lookup(PackageLocator.class);
		}
		
		return this.packageLocator;
	}
	
	/**
	 * Return the interface for the application coordination
	 * @return
	 */
	public ApplicationCoordination getApplicationCoordination(){
		if (this.applicationCoordination == null) {
			this.applicationCoordination = (ApplicationCoordination) lookup(ApplicationCoordination.class);
		}
		
		return this.applicationCoordination;
	}
	/**
	 * Lookup the OSGI service for the given interface class.
	 * 
	 * @param interfaceClass
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	private Object lookup(final Class interfaceClass) {
		// Thrown when a getter is called before the Activator has set the context.
		if (context == null) {
			throw new IllegalStateException("Null bundle context");
		}

		// When several services match, OSGi returns the one with the highest ranking, ties going
		// to the lowest service id.
		final ServiceReference ref = context.getServiceReference(interfaceClass);
		if (ref != null) {
			return context.getService(ref);
		}

		// A missing service fails fast rather than returning null, so getters never hand out null.
		throw new IllegalStateException("No service registered for " + interfaceClass);
	}

	/**
	 * Must be called before any getter; passing null makes later first-time lookups fail.
	 */
	public void setContext(BundleContext context) {
		this.context = context;
	}
}
