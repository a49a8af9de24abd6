/*
 * Keeps a process-wide ConcurrentHashMap from screen variable name to GuardedValue. addVariable
 * registers a variable, getVariable looks it up and returns null when the name is absent, and
 * clear empties the registry. setVariable does not touch the map: it only parses text into an
 * already obtained variable.
 */
package com.melbevan.etis.runtime.apps.otx.utils;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.BooleanVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.FloatVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.IntegerVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.StringVariable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Helper class, that represents wrapper for Map implementation to store and take already defined screen
 * variables. It's a thread safe implementation.
 */
public final class ScreenVariableHelper {
    private static Map<String, GuardedValue> screenVariables = new ConcurrentHashMap<>();

    private ScreenVariableHelper() {
    }

    /**
     * An existing entry with the same key is replaced. ConcurrentHashMap throws
     * NullPointerException for a null key or value.
     */
    public static void addVariable(final String key, final GuardedValue value) {
        screenVariables.put(key, value);
    }

    public static GuardedValue getVariable(final String key) {
        return screenVariables.get(key);
    }

    /**
     * Picks the parser from the variable's runtime type. "yes" sets a BooleanVariable to false,
     * because only "true" (in any case) parses as true. "3.5" makes Integer.parseInt throw
     * NumberFormatException. A variable of any other type is left unchanged. The raw cast lets
     * setValue accept the parsed value.
     */
    public static void setVariable(final GuardedValue<?> variableToModify, final String valueToSet) {
        if (variableToModify instanceof BooleanVariable) {
            ((GuardedValue) variableToModify).setValue(Boolean.parseBoolean(valueToSet));
        } else if (variableToModify instanceof IntegerVariable) {
            ((GuardedValue) variableToModify).setValue(Integer.parseInt(valueToSet));
        } else if (variableToModify instanceof FloatVariable) {
            ((GuardedValue) variableToModify).setValue(Float.parseFloat(valueToSet));
        } else if (variableToModify instanceof StringVariable) {
            ((GuardedValue) variableToModify).setValue(valueToSet);
        }
    }

    public static void clear() {
        screenVariables.clear();
    }
}
