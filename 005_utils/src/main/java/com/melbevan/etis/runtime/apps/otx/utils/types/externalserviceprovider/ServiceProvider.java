/*
 * Contract for running a named service with grouped arguments; implementations must also define an
 * ordering.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.externalserviceprovider;

public interface ServiceProvider extends Comparable<ServiceProvider> {

	void executeService(String service, ServiceArguments serviceArguments);

}
