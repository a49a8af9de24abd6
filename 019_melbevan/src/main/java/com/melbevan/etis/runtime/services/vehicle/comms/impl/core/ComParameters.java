package com.melbevan.etis.runtime.services.vehicle.comms.impl.core;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactory;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.ConfigParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parameter definitions are shared and static; each instance holds its own defaults and pending
 * values keyed by parameter name.
 */
public class ComParameters {

    private static final Logger LOG = LoggerFactory.getLogger(ComParameters.class);

    /**
     * Filled once by the static block; if a builder throws there, the remaining definitions are
     * skipped and only the ones put before the failure exist.
     */
    private static Map<String, ComParameter> comParameters = new HashMap<>();
    
    final ServiceFactory sf;
    /** Map to store default comParameter values */
    private Map<String, Object> comParameterDefaults = new HashMap<>();
    /** Map to store modified comParameter values */
    private Map<String, Object> comParameterValues = new HashMap<>();

    static {
    	// Create static list of ComParameters for CAN network
        Long[] exceptions = {0xFFFFL};
        try {
        	// Get or Set StminOverride or CP_StMinOverride
        	// Range 0 to 255; Default and allowed exception = 0xFFFF
            new J2534IoctrlConfig.Builder("CP_StMinOverride", ConfigParameter.STMIN_TX, ComParameterScope.CHANNEL)
            		.defaultValue(0xFFFFL)
                    .range(0L, 0xFFL)
                    .rangeExceptions(exceptions)
                    .buildAndPut(comParameters);
            // Get or Set Stmin or CP_StMin
            // Default = 0
            new J2534IoctrlConfig.Builder("CP_StMin", ConfigParameter.ISO15765_STMIN, ComParameterScope.CHANNEL)
                    .defaultValue(0L)
                    .buildAndPut(comParameters);
        } catch (DiagnosticServerException e) {
            if (LOG.isErrorEnabled()) {
                LOG.error("DiagnosticServerException caught building static Com Parameters", e);
            }
        }
    }

    /**
     * This instance has no ServiceFactory and empty value maps, so every get or set by name throws
     * and applying does nothing.
     */
    public ComParameters() throws DiagnosticServerException {
    	this.sf = null;
    }
    
    /**
     * This constructor initializes default comParameterDefaults (map) 
     * values for each ComParameter values and adds them to comParameterValues (map).
     * @param serviceFactory ServiceFactory object used to access the VCI channel.
     * @throws DiagnosticServerException
     */
    public ComParameters(ServiceFactory serviceFactory) throws DiagnosticServerException {
    	this.sf = serviceFactory;
        // Each instance starts with a copy of the static defaults, so values changed through
        // setComParameter begin from the default until changed.
        for (ComParameter comParameter : comParameters.values()) {
        	// Populate default com parameter values in comParameterDefaults map
            comParameterDefaults.put(comParameter.getName(), comParameter.getDefault(sf));
        }
        
        // Add default com parameter values in temporary comParameterValues (map)
        comParameterValues.putAll(comParameterDefaults);
    }
    
    /**
     * Gets com parameter names for the network protocol.
     * @return list of com parameter names.
     */
    public List<String> getComParameterNames() {
        // A new list is returned each call, so callers can modify it without touching the
        // definitions.
        return new ArrayList<>(comParameters.keySet());
    }

    /**
     * This method gets the value of specific com parameter. 
     * A com parameter can be set using setComParameter(String parameterName, Object value) method
     * or the default value which is initially set in comParamterDefaults (map)
     * can be return by using this method.
     * @param parameterName
     * @return value of com parameter
     * @throws DiagnosticServerException
     */
    public Object getComParameter(String parameterName) throws DiagnosticServerException {
    	if (comParameterValues.containsKey(parameterName)) {
            return comParameterValues.get(parameterName);
        } 

        if (LOG.isDebugEnabled()) {
            LOG.debug("Invalid parameter " + parameterName);
        }
        throw new DiagnosticServerException("Invalid parameter " + parameterName);
	}

	/**
	 * This method returns the default value of the com parameter.
	 * @param parameterName
	 * @return default value of com parameter
	 * @throws DiagnosticServerException
	 */
	public Object getComParametersDefault(String parameterName) throws DiagnosticServerException {
    	if (comParameterDefaults.containsKey(parameterName)) {
            return comParameterDefaults.get(parameterName);
        } 

        if (LOG.isDebugEnabled()) {
            LOG.debug("Invalid parameter " + parameterName);
        }
        throw new DiagnosticServerException("Invalid parameter " + parameterName);	}
	
    /**
     * Set a single com parameter value, with validation
     * @param parameterName
     * @param value
     * @throws DiagnosticServerException
     */
    public void setComParameter(String parameterName, Object value) throws DiagnosticServerException {
        // The value is validated before it is stored, so an invalid value leaves the previous one
        // in place.
        ComParameter comParameter = comParameters.get(parameterName);
        if (null != comParameter) {
            comParameter.validateValue(value);
            comParameterValues.put(parameterName, value);
        } else {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Invalid parameter " + parameterName);
            }
            throw new DiagnosticServerException("Invalid parameter " + parameterName);
        }
    }

    /**
     * Apply current com parameter values through the VCI channel.
     * @throws DiagnosticServerException
     * @throws VciDeviceException
     */
    public void applyComParameters() throws DiagnosticServerException, VciDeviceException {
    	
    	// Every stored value is compared with the unit's current value and only differing ones are
    	// written; iteration order follows the HashMap, not definition order.
    	for (Map.Entry<String, Object> entry : comParameterValues.entrySet()) {
    		// Returns com paramter based on parameter name
            ComParameter cp = comParameters.get(entry.getKey());
            // Get current value of the com parameter from the unit
            Object currentValue = cp.getValue(sf);
            // Get new value of the com parameter previously set by using method setComParameter 
            Object newValue = entry.getValue();
            
            if (LOG.isDebugEnabled()) {                    
            	LOG.debug("comParametervalue name = " + entry.getKey());
            	LOG.debug("currentValue  = " + currentValue);
            	LOG.debug("newValue  = " + newValue);
            }
            
            // If current value is not equal to the value to be sent/updated then set com parameter value in unit
            if (!currentValue.equals(newValue)) {
                cp.setValue(sf, newValue);
            }
    	}
    }

}
