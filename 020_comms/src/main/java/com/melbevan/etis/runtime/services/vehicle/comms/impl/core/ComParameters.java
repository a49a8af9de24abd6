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
 * The Com Parameters class.  This will:
 * - Store all the supported Com Parameters for the Service Factory
 * - Re-read and re-apply all the com parameters if a device is re-connected.
 *
 * Defaults are read from the device when the class is constructed, which ensures
 * that re-connection will reset all values to default.  Unless they are overwritten
 * by using setComParameter()
 *
 * If a Com Parameter is changed during a connection, then it must be applied using
 * applyComParameters(), as otherwise it will only be applied if re-connection
 * occurs.
 */
public class ComParameters
{
    private static final Logger LOG = LoggerFactory.getLogger(ComParameters.class);

    /**
     * Static and shared by every instance, filled once in the static block; per-instance state is
     * only the defaults and values maps.
     */
    private static Map<String, ComParameter> comParameters = new HashMap<>();

    // Transient device object
    final ServiceFactory sf;

    // Defaults are stored at device construction
    private Map<String, Object> comParameterDefaults = new HashMap<>();
    // Values are stored until applied
    private Map<String, Object> comParameterValues = new HashMap<>();

    static
    {
        // Values accepted outside the configured range; 0xFFFF means the override is off.
        Long[] exceptions = {0xFFFFL};
        try
        {
            new J2534IoctrlConfig.Builder("CP_StMinOverride", ConfigParameter.STMIN_TX, ComParameterScope.CHANNEL)
                    .defaultValue(0xFFFFL) // default is an exception value (i.e. the override will not be enabled)
                    .range(0L, 255L) // the configurable range is 0 to 255
                    .rangeExceptions(exceptions) // 0xFFFF is a special value (exception) that indicates the override is not enabled
                    .buildAndPut(comParameters);
            new J2534IoctrlConfig.Builder("CP_StMin", ConfigParameter.ISO15765_STMIN, ComParameterScope.CHANNEL)
                    .defaultValue(0L)
                    .buildAndPut(comParameters);
        }
        catch (DiagnosticServerException e)
        {
            if (LOG.isErrorEnabled())
            {
                LOG.error("DiagnosticServerException caught building static Com Parameters", e);
            }
        }
    }

    /**
     * No factory is kept and no defaults are read, so both maps stay empty and every get or set of
     * a registered name either throws or has no effect on apply.
     */
    public ComParameters() throws DiagnosticServerException
    {
        sf = null;
    }

    public ComParameters(ServiceFactory sf) throws DiagnosticServerException
    {
        this.sf = sf;
        for (ComParameter comParameter : comParameters.values())
        {
            // Defaults are read from the device once here; a device error aborts construction.
            comParameterDefaults.put(comParameter.getName(), comParameter.getDefault(sf));
        }
        // Values start equal to defaults, so a first apply changes nothing until setComParameter
        // is called.
        comParameterValues.putAll(comParameterDefaults);
    }

    /**
     * Lists the names of the com parameters.
     * @return list of com parameter names.
     */
    public List<String> getComParameterNames() {
        return new ArrayList<>(comParameters.keySet());
    }

    /**
     * Gets the current configured value of the requested Com Parameter
     * @param parameterName the Com Parameter to read
     * @return the current configured value of the Com Parameter
     * @throws DiagnosticServerException
     */
    public Object getComParameter(String parameterName) throws DiagnosticServerException
    {
        if (comParameterValues.containsKey(parameterName))
        {
            return comParameterValues.get(parameterName);
        }
        if (LOG.isDebugEnabled())
        {
            LOG.debug("Invalid parameter " + parameterName);
        }
        throw new DiagnosticServerException("Invalid parameter " + parameterName);
    }

    /**
     * Gets the default value of the Com Parameter
     * @param parameterName the Com Parameters
     * @return the default value of the Com Parameter
     * @throws DiagnosticServerException
     */
    public Object getComParametersDefault(String parameterName) throws DiagnosticServerException
    {
        if (comParameterDefaults.containsKey(parameterName))
        {
            return comParameterDefaults.get(parameterName);
        }
        if (LOG.isDebugEnabled())
        {
            LOG.debug("Invalid parameter " + parameterName);
        }
        throw new DiagnosticServerException("Invalid parameter " + parameterName);
    }

    /**
     * Sets the current configured value of the Com Parameter
     * <p>
     * Parameter is checked for validity, but not applied.
     * applyComParameters() must be used to apply the parameters.
     * </p>
     * @param parameterName the Com Parameter to set
     * @param value the value for the Com Parameter
     * @throws DiagnosticServerException
     */
    public void setComParameter(String parameterName, Object value) throws DiagnosticServerException
    {
        ComParameter comParameter = comParameters.get(parameterName);
        if (null != comParameter)
        {
            // Validation throws before storing, so an invalid value never replaces the current
            // one.
            comParameter.validateValue(value); // Validate that the value is allowed
            comParameterValues.put(parameterName, value); // Test would pass, so set the value internally
            return;
        }
        if (LOG.isDebugEnabled())
        {
            LOG.debug("Invalid parameter " + parameterName);
        }
        throw new DiagnosticServerException("Invalid parameter " + parameterName);
    }

    /**
     * Applies any updated Com Parameters that have been configured
     * <p>
     * Parameters are only applied if the current configuration differs from the new one.
     * </p>
     * @throws DiagnosticServerException
     * @throws VciDeviceException
     */
    public void applyComParameters() throws DiagnosticServerException, VciDeviceException
    {
        // Walks every stored value, not only changed ones, so each parameter is read from the
        // device on every apply.
        for (Map.Entry<String, Object> entry : comParameterValues.entrySet())
        {
            ComParameter cp = comParameters.get(entry.getKey());
            // currentValue must not be null or the equals check below throws NullPointerException.
            Object currentValue = cp.getValue(sf);
            Object newValue = entry.getValue();
            if (LOG.isDebugEnabled())
            {
                LOG.debug("comParametervalue name = " + entry.getKey());
                LOG.debug("currentValue  = " + currentValue);
                LOG.debug("newValue  = " + newValue);
            }
            // Compares with equals, so type matters: a Long 0 and an Integer 0 differ and would
            // cause a write.
            if (!currentValue.equals(newValue))
            { // Will only set value if it is different
                cp.setValue(sf, newValue);
            }
        }
    }
}
