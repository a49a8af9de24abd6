/*
 * Builds a fresh event listener for each request. It resolves from the screen arguments the
 * measurement variable that will receive values and the validity argument. It hands both on,
 * together with the shared command invoker and the service name.
 */
package com.melbevan.etis.runtime.measurement.vmm.listener;

import com.melbevan.etis.runtime.apps.otx.utils.types.ford.MeasurementVariable;
import com.melbevan.etis.runtime.measurement.api.events.MeasurementEventListener;
import com.melbevan.etis.runtime.measurement.api.events.MeasurementEventListenerProvider;
import com.melbevan.etis.runtime.measurement.util.MeasurementArgumentResolver;
import com.melbevan.etis.runtime.services.ui.screens.arguments.Argument;
import com.melbevan.otx.command.invoker.CommandInvoker;

import java.util.Collection;

public class VmmMeasurementEventListenerProvider implements MeasurementEventListenerProvider {

	private final CommandInvoker commandInvoker;

	public VmmMeasurementEventListenerProvider(CommandInvoker commandInvoker) {
		this.commandInvoker = commandInvoker;
	}

	@Override
	public MeasurementEventListener getMeasurementEventListener(String service,
																Collection<Argument> screenArguments) {
		// Resolved on every call, so each listener writes to the variables of the screen that
		// asked for it. The validity argument may be null, and the listener checks for that before
		// using it.
		MeasurementVariable measurementVariable = MeasurementArgumentResolver.resolveMeasurementVariable(screenArguments);
		Argument isValidMeasurement = MeasurementArgumentResolver.resolveIsValidMeasurementArgument(screenArguments);
		return new VmmMeasurementEventListener(commandInvoker, measurementVariable, isValidMeasurement, service);
	}
}
