/*
 * Defines four trigger status codes spaced ten apart, with a lookup from a numeric code back to
 * its constant.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.trigger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public enum TriggerStatus {
        CREATED(0),
        ARMED(10),
        CONDITION_MET(20),
        DISARMED(30);

        public final int value;

        TriggerStatus(int id) {
            this.value = id;
        }

        private static Map<Integer, TriggerStatus> VALUE_CACHE = null;
        /**
         * Builds the unmodifiable code map on the first call, under the class lock; a code with no
         * constant, such as 15, returns null.
         */
        public static synchronized TriggerStatus byValue(int id) {
            if (VALUE_CACHE == null) {
                Map<Integer, TriggerStatus> tmp = new HashMap<>();
                for (TriggerStatus evt : TriggerStatus.values()) {
                    tmp.put(evt.value, evt);
                }
                VALUE_CACHE = Collections.unmodifiableMap(tmp);
            }
            return VALUE_CACHE.get(id);
        }
    }
