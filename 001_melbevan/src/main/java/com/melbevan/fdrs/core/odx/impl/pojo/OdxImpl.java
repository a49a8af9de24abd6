/*
 * Mutable root that the decoder fills by adding to the collections the getters return directly.
 * The list and the two linked maps iterate in the order entries were added.
 */
package com.melbevan.fdrs.core.odx.impl.pojo;

import com.melbevan.fdrs.core.odx.api.Odx;
import com.melbevan.fdrs.core.odx.api.OdxProperty;
import com.melbevan.fdrs.core.odx.api.OdxService;
import com.melbevan.fdrs.core.odx.api.OdxSessionDefault;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The root &lt;odx/&gt; element: services, properties and session defaults.
 */
public class OdxImpl implements Odx, Serializable {

    private static final long serialVersionUID = 8855340770935013526L;

    private final List<OdxService> services = new ArrayList<>();
    private final Map<String, OdxProperty> properties = new LinkedHashMap<>();
    private final Map<String, OdxSessionDefault> sessionDefaults = new LinkedHashMap<>();

    @Override
    public List<OdxService> getServices() {
        return services;
    }

    /**
     * Scans the services in a straight line. If two services share a number the first one wins,
     * and null means no service has that number.
     */
    @Override
    public OdxService getService(int number) {
        for (OdxService service : services) {
            if (service.getNumber() == number) {
                return service;
            }
        }
        return null;
    }

    @Override
    public Map<String, OdxProperty> getProperties() {
        return properties;
    }

    @Override
    public Map<String, OdxSessionDefault> getSessionDefaults() {
        return sessionDefaults;
    }

    public void addProperty(OdxProperty property) {
        putProperty(properties, property);
    }

    /**
     * A property name given more than once is keyed name[1], name[2]... from the second on.
     */
    static void putProperty(Map<String, OdxProperty> map, OdxProperty property) {
        // Tries the plain name first, then name[1], name[2] and so on until a key is free. Three
        // properties named a get the keys a, a[1] and a[2]. If a literal a[1] came first, a later
        // second a takes a[2].
        String key = property.getName();
        for (int n = 1; map.containsKey(key); n++) {
            key = property.getName() + "[" + n + "]";
        }
        map.put(key, property);
    }
}
