/*
 * Gives each acquisition event kind an integer value and maps values back to kinds through a
 * lookup table built on first use.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.data.events;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Types of data acquisition events, each with a numeric value
 */
public enum EventType {

    COMMS_SAMPLE(0),
    NEGATIVE_RESPONSE(1),
    NO_RESPONSE(2),
    ERROR(3),
    TRIGGER_STATUS(4),
    RECORDING(5),
    TRIGGER_COLLECTION_CHANGE(6),
    J2534_ERROR(7),
    MEASUREMENT_SAMPLE(8),
    RAPID_DATA_STOP(9),
    MEASUREMENT_ERROR(10),
    MEASUREMENT_EVENT(11),
    METADATA_EVENT(12),
    MEASUREMENT_TRIGGER_DEFINITION_EVENT(13),
    MEASUREMENT_TRIGGER_SAMPLE(14),
    ;

    public final int value;

    EventType(int id) {
        this.value = id;
    }

    /**
     * Stays null until the first byValue call, then holds an unmodifiable value-to-constant map
     * that is never rebuilt.
     */
    private static Map<Integer, EventType> VALUE_CACHE = null;

    /**
     * Synchronized so that cache building and reading do not race; an id with no constant, such as
     * 15 or -1, returns null.
     */
    public static synchronized EventType byValue(int id) {
        if (VALUE_CACHE == null) {
            Map<Integer, EventType> tmp = new HashMap<>();
            for (EventType evt : values()) {
                tmp.put(evt.value, evt);
            }
            VALUE_CACHE = Collections.unmodifiableMap(tmp);
        }
        return VALUE_CACHE.get(id);
    }

}
