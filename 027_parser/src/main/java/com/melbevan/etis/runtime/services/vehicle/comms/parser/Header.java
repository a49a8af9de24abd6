/*
 * Lookup of header values by name, with a presence test per key.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.parser;

import java.util.Set;

public interface Header {
    public Set<String> getKeySet();
    public boolean isValueSpecified(String name);
    public Object getValue(String name);
}
