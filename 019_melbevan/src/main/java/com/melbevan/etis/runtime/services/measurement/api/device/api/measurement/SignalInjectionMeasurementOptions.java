/*
 * Signal-injection options that pair the inherited pooled flag with injection parameters, stored
 * exactly as passed to the constructor. Two instances are equal when the pooled flag matches and
 * the parameter objects are equal. hashCode is built from those same two values.
 */
package com.melbevan.etis.runtime.services.measurement.api.device.api.measurement;

import com.melbevan.etis.runtime.services.measurement.api.utils.types.runtime.SignalInjectionParameterTypeValues;

import java.util.Objects;

public class SignalInjectionMeasurementOptions extends MeasurementOptionsAdaptor {

    /**
     * Kept as given with no default; equals calls equals on this object, so comparisons need it
     * non-null.
     */
    private SignalInjectionParameterTypeValues signalInjectionParameterTypeValues;

    public SignalInjectionMeasurementOptions(boolean polled,
            SignalInjectionParameterTypeValues signalInjectionParameterTypeValues) {
        super(polled);
        this.signalInjectionParameterTypeValues = signalInjectionParameterTypeValues;
    }

    public SignalInjectionParameterTypeValues getSignalInjectionParameterTypeValues() {
        return this.signalInjectionParameterTypeValues;
    }

    @Override
    public boolean equals(Object o) {

        if (o == this) {
            return true;
        }

        // instanceof also admits subclasses, so a subclass instance with the same flag and
        // parameters equals a base instance.
        if (!(o instanceof SignalInjectionMeasurementOptions)) {
            return false;
        }
        SignalInjectionMeasurementOptions signalInjectionMeasurementOptions = (SignalInjectionMeasurementOptions) o;
        SignalInjectionParameterTypeValues localParameterTypeValues = getSignalInjectionParameterTypeValues();
        SignalInjectionParameterTypeValues compareParameterTypeValues = signalInjectionMeasurementOptions
                .getSignalInjectionParameterTypeValues();

        return isPooled() == signalInjectionMeasurementOptions.isPooled()
                && localParameterTypeValues.equals(compareParameterTypeValues);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.isPooled(), this.getSignalInjectionParameterTypeValues());
    }
}
