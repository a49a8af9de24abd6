package com.melbevan.etis.runtime.apps.otx.utils.types.runtime;

/**
 * Types of user display for client
 */
public enum DisplayType {
    BAR,     // Minimum, maximum and standard which are displayed as coloured bar
    DIGITAL, // Minimum, maximum and standard which are displayed as text
    POINTER, //Minimum, maximum and standard which are displayed in a radial dial
    XYPLOT,  // X Axis = Time, Y Axis = Parameter value
    /**
     * Renaming any constant changes the name() text used by DisplayParameterValues ordering.
     */
    HISTOGRAM,
}
