/*
 * A mutable holder for one service. Name, number and singleton flag are set through setters, while
 * transactions and properties are filled through the maps the getters return or through
 * addProperty. Both maps are LinkedHashMaps, so iterating them follows insertion order.
 * addProperty hands each property to OdxImpl.putProperty, which chooses the key under which it is
 * stored.
 */
package com.melbevan.fdrs.core.odx.impl.pojo;

import com.melbevan.fdrs.core.odx.api.OdxProperty;
import com.melbevan.fdrs.core.odx.api.OdxService;
import com.melbevan.fdrs.core.odx.api.OdxTransaction;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A &lt;service/&gt; element: name, number, singleton flag, transactions and properties.
 */
public class OdxServiceImpl implements OdxService, Serializable {

    private static final long serialVersionUID = -3922406151796950725L;

    private String name;
    /**
     * Stays 0 until setNumber is called, so an unset service number reads as 0.
     */
    private int number;
    private boolean singleton;
    /**
     * Keyed by transaction name, in insertion order; the getter hands out this map itself.
     */
    private final Map<String, OdxTransaction> transactions = new LinkedHashMap<>();
    /**
     * Keyed by property name, in insertion order; a plain put here would replace an earlier entry
     * of the same key.
     */
    private final Map<String, OdxProperty> properties = new LinkedHashMap<>();

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    @Override
    public boolean isSingleton() {
        return singleton;
    }

    public void setSingleton(boolean singleton) {
        this.singleton = singleton;
    }

    @Override
    public Map<String, OdxTransaction> getTransactions() {
        return transactions;
    }

    @Override
    public Map<String, OdxProperty> getProperties() {
        return properties;
    }

    /**
     * Adds a property; a name given again is kept under name[n] so that no value is lost.
     */
    public void addProperty(OdxProperty property) {
        // Goes through the shared helper instead of properties.put, which would drop the earlier
        // value when a name repeats.
        OdxImpl.putProperty(properties, property);
    }
}
