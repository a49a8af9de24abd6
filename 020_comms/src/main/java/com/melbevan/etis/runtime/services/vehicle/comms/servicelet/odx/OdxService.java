/*
 * Builds a service from its API form: its transactions, keyed by id and linked back to this
 * service, its multi-valued properties, its name, its number and its singleton flag. The parent
 * Odx is set from outside through setParent.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx;

import com.melbevan.fdrs.core.odx.api.OdxProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OdxService extends OdxElement implements Serializable {
    public static final String CHANNEL_BUFFER_SIZE = "channel-buffer-size";
    private static final long serialVersionUID = 1553712157825808987L;
    private int number;
    private boolean singleton = false;
    /**
     * Each property name maps to all of its values, in the order they were added.
     */
    private HashMap<String,List<String>> properties = new HashMap<>(4);
    private Odx parent;
    /**
     * Keyed by transaction id, so a later transaction with the same id replaces the earlier one.
     */
    private Map<String,OdxTransaction> odxTransactions = new HashMap<>();

    public OdxService(com.melbevan.fdrs.core.odx.api.OdxService service) {

        Map<String, com.melbevan.fdrs.core.odx.api.OdxTransaction> transactions = service.getTransactions();

        if(transactions != null) {
            for(com.melbevan.fdrs.core.odx.api.OdxTransaction transaction : transactions.values()) {
                addTransaction(new OdxTransaction(transaction));
            }
        }

        Map<String, OdxProperty> properties = service.getProperties();

        if(properties != null) {
            for(OdxProperty property : properties.values()) {
                addProperty(new Property(property));
            }
        }

        if(service.getName() != null) {
            setName(service.getName());
        }

        setNumber(service.getNumber());
        setSingleton(service.isSingleton());
    }

    public OdxTransaction getTransaction(String name) {
        return odxTransactions.get(name);
    }

    protected void addTransaction(OdxTransaction odxTransaction) {
        odxTransactions.put(odxTransaction.getId(), odxTransaction);
        odxTransaction.setParent(this);
    }

    /**
     * Appends the value to the list for the property's name, creating a one-slot list the first
     * time, so a repeated name collects several values.
     */
    void addProperty(Property property) {
        List<String> list = properties.get(property.getName());
        if(list == null)
            list = new ArrayList<>(1);
        list.add(property.getValue());
        properties.put(property.getName(), list);
    }

    void setName(String name) { setId(name); }
    public String getName() { return getId(); }

    public int getNumber() { 
    	return this.number; 
    }

	public Map<String,List<String>> getProperties() { 
		return this.properties;
	}

	/**
	 * Returns the stored list, or a new one-element list holding defaultValue when the name is
	 * absent. That new list is not stored, so adding to it does not change the service.
	 */
	public List<String> getProperty(String name, String defaultValue) { 
		List<String> reply = this.properties.get(name); 
		if(reply == null) {
			reply = new ArrayList<String>(1);
			reply.add(defaultValue);
		}
		return reply;
	}

	void setNumber(int number) {
		this.number = number;
	}

    public boolean isSingleton() { return singleton; }
    protected void setSingleton(boolean singleton) { this.singleton = singleton; }

    public Map<String, OdxTransaction> getTransactions() { return odxTransactions; }

    public final Odx getParent() { return parent; }

    public void setParent(Odx parent) { this.parent = parent; }
}
