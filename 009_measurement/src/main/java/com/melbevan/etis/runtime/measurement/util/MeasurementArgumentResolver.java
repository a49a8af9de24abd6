/*
 * Looks up UI screen arguments by their fixed category strings and returns either the matching
 * Argument or its value as the expected variable type. Every public method delegates to one shared
 * linear search, so they all share its first-match and null-on-absence rules.
 */
package com.melbevan.etis.runtime.measurement.util;

import com.melbevan.etis.runtime.apps.otx.utils.types.core.BooleanVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.MeasurementVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.ProbeTypeVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.SignalInjectionParameterTypeVariable;
import com.melbevan.etis.runtime.services.ui.screens.arguments.Argument;

import java.util.Collection;

public final class MeasurementArgumentResolver {
    /**
     * Only static lookups are offered, so the private constructor keeps the class from being
     * instantiated.
     */
    private MeasurementArgumentResolver() {
    }

    /**
     * Scans in the collection's iteration order and returns the first argument whose category
     * matches, so any later duplicates are ignored. Returns null when nothing matches or the
     * collection is empty. A null arguments collection throws NullPointerException from the loop,
     * and calling equals on the literal avoids a failure on arguments whose category is null.
     */
    private static Argument resolveBindingArgument(String category, Collection<Argument> arguments) {
        for (Argument arg : arguments) {
            if (category.equals(arg.getCategory())) {
                return arg;
            }
        }
        return null;
    }

    public static Argument resolveMeasurementArgument(Collection<Argument> arguments) {
        return resolveBindingArgument("MEASUREMENT", arguments);
    }

    public static MeasurementVariable resolveMeasurementVariable(Collection<Argument> arguments) {
        // Class.cast throws ClassCastException if the value is non-null and not a
        // MeasurementVariable, while a null value passes through as null.
        return (resolveMeasurementArgument(arguments) != null) ? MeasurementVariable.class.cast(resolveMeasurementArgument(arguments).getValue()) : null;
    }

    public static Argument resolveIsValidMeasurementArgument(Collection<Argument> arguments) {
        return resolveBindingArgument("IS_VALID_MEASUREMENT", arguments);
    }

    public static Argument resolveDisplayParametersArgument(Collection<Argument> arguments) {
        return resolveBindingArgument("DISPLAY_PARAMETERS", arguments);
    }

    public static Argument resolveSignalInjectionArgument(Collection<Argument> arguments) {
        return resolveBindingArgument("SIG_INJ", arguments);
    }

    public static SignalInjectionParameterTypeVariable resolveSignalInjectionVariable(Collection<Argument> arguments) {
        return (resolveSignalInjectionArgument(arguments) != null) ? SignalInjectionParameterTypeVariable.class.cast(resolveSignalInjectionArgument(arguments).getValue()) : null;
    }

    public static Argument resolveProbeType1Argument(Collection<Argument> arguments) {
        return resolveBindingArgument("PROBE_TYPE_1", arguments);
    }

    public static ProbeTypeVariable resolveProbeType1Variable(Collection<Argument> arguments) {
        return (resolveProbeType1Argument(arguments) != null) ? resolveProbeType1Argument(arguments).getValue(ProbeTypeVariable.class) : null;
    }

    public static Argument resolveProbeType2Argument(Collection<Argument> arguments) {
        return resolveBindingArgument("PROBE_TYPE_2", arguments);
    }

    public static ProbeTypeVariable resolveProbeType2Variable(Collection<Argument> arguments) {
        return (resolveProbeType2Argument(arguments) != null) ? resolveProbeType2Argument(arguments).getValue(ProbeTypeVariable.class) : null;
    }

    public static BooleanVariable resolveLowStimulusVariable(Collection<Argument> arguments) {
        // A null result means no UNDER_20_OHMS argument was supplied, which callers must keep
        // apart from a BooleanVariable that holds false.
        return (resolveBindingArgument("UNDER_20_OHMS", arguments) != null) ? resolveBindingArgument("UNDER_20_OHMS", arguments).getValue(BooleanVariable.class) : null;
    }
}
