package com.melbevan.etis.runtime.services.vehicle.comms.impl.core;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactory;

/**
 * This interface is used to implement Com Parameters
 */
public interface ComParameter
{
    /**
     * Returns the name of the ComParameter
     * @return the name of the ComParameter
     */
    String getName();

    /**
     * Returns the scope of the ComParameter
     *
     * @return the scope of the ComParameter
     */
    ComParameterScope getScope();

    /**
     * Checks that the value is in accordance with the valid range of the ComParameter
     *
     * @param value the value to check
     * @throws com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException if the value is not valid
     */
    void validateValue(Object value) throws DiagnosticServerException;

    /**
     * Returns the value read from the service factory for the ComParameter
     *
     * @param serviceFactory the service factory on which the value is read
     * @return the value read from the service factory for the ComParameter
     * @throws DiagnosticServerException
     * @throws VciDeviceException
     */
    Object getValue(ServiceFactory serviceFactory) throws DiagnosticServerException, VciDeviceException;

    /**
     * Returns the default value for the device
     * @param serviceFactory the service factory against which the default is set
     * @return the default value for the device
     * @throws DiagnosticServerException
     */
    Object getDefault(ServiceFactory serviceFactory) throws DiagnosticServerException;

    /**
     * Sets the value of the ComParameter in the service factory
     *
     * @param serviceFactory the service factory against which the value is set
     * @param value the value to set
     * @throws DiagnosticServerException
     * @throws VciDeviceException
     */
    void setValue(ServiceFactory serviceFactory, Object value) throws DiagnosticServerException, VciDeviceException;
}
