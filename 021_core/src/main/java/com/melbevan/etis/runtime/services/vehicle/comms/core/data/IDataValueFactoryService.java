/*
 * Service interface that hands out the DataValueFactory, and obtaining it may fail with the
 * declared exception.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core.data;

import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;

public interface IDataValueFactoryService
{
    DataValueFactory getDataValueFactory() throws FordEtisRuntimeException;
}
