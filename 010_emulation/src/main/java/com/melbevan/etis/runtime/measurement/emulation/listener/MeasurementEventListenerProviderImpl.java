/*
 * Builds a listener for each service request. It binds the listener to the shared command invoker
 * and to the measurement variable and validity argument resolved from the request's arguments, and
 * passes the service name through so the listener can pick its message texts.
 */
package com.melbevan.etis.runtime.measurement.emulation.listener;

import com.melbevan.etis.runtime.apps.otx.utils.types.ford.MeasurementVariable;
import com.melbevan.etis.runtime.measurement.api.events.MeasurementEventListener;
import com.melbevan.etis.runtime.measurement.api.events.MeasurementEventListenerProvider;
import com.melbevan.etis.runtime.measurement.util.MeasurementArgumentResolver;
import com.melbevan.etis.runtime.services.ui.screens.arguments.Argument;
import com.melbevan.otx.command.invoker.CommandInvoker;

import java.util.Collection;

public class MeasurementEventListenerProviderImpl implements MeasurementEventListenerProvider {
  private final CommandInvoker commandInvoker;

  public MeasurementEventListenerProviderImpl(CommandInvoker commandInvoker) {
    this.commandInvoker = commandInvoker;
  }

  /**
   * Each call returns a new listener; if the validity argument resolves to null, the listener
   * skips setting it.
   */
  public MeasurementEventListener getMeasurementEventListener(String service, Collection<Argument> arguments) {

    MeasurementVariable measurementVariable = MeasurementArgumentResolver
        .resolveMeasurementVariable(arguments);
    Argument isValidMeasurement = MeasurementArgumentResolver
        .resolveIsValidMeasurementArgument(arguments);

    return new MeasurementEventListenerImpl(commandInvoker, measurementVariable,
        isValidMeasurement, service);
  }
}
