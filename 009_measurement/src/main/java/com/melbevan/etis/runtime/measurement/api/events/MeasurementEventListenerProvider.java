/*
 * Contract for handing out a MeasurementEventListener built from an id and a collection of screen
 * arguments.
 */
package com.melbevan.etis.runtime.measurement.api.events;

import com.melbevan.etis.runtime.services.ui.screens.arguments.Argument;

import java.util.Collection;

/**
 * <p>
 * Provider for {@link MeasurementEventListener}s.
 * </p>
 */
public interface MeasurementEventListenerProvider
{

    MeasurementEventListener getMeasurementEventListener(String id, Collection<Argument> arguments);
}
