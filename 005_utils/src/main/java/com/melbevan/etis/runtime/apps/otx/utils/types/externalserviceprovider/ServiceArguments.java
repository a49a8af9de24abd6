/*
 * Splits a flat set of service arguments into in, out and in-out lists by direction, keeping call
 * order within each list. The getters return these same mutable lists, so changes a caller makes
 * to them change the stored state.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.externalserviceprovider;

import java.util.ArrayList;
import java.util.List;

public class ServiceArguments {

	private final List<ServiceArgument> inArguments = new ArrayList<ServiceArgument>();
	private final List<ServiceArgument> outArguments = new ArrayList<ServiceArgument>();
	private final List<ServiceArgument> inOutArguments = new ArrayList<ServiceArgument>();

	public ServiceArguments(ServiceArgument... serviceArguments) {
		for (ServiceArgument serviceArgument : serviceArguments) {

			// Switching on a null direction throws NullPointerException, so every argument must
			// carry a type.
			switch (serviceArgument.getArgumentType()) {
			case IN:
				inArguments.add(serviceArgument);
				break;
			case OUT:
				outArguments.add(serviceArgument);
				break;
			case IN_OUT:
				inOutArguments.add(serviceArgument);
				break;
			}

		}
	}

	public List<ServiceArgument> getInArguments() {
		return inArguments;
	}

	public List<ServiceArgument> getOutArguments() {
		return outArguments;
	}

	public List<ServiceArgument> getInOutArguments() {
		return inOutArguments;
	}

}
