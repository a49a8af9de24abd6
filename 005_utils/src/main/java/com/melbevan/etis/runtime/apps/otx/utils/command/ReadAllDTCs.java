/*
 * Command that asks a DtcService receiver for all its DTCs and returns that list as is; any
 * DtcServiceException from the service goes straight to the caller.
 */
package com.melbevan.etis.runtime.apps.otx.utils.command;

import com.melbevan.etis.runtime.apps.otx.utils.exceptions.DtcServiceException;
import com.melbevan.etis.runtime.apps.otx.utils.services.DtcService;
import com.melbevan.etis.vehicle.beans.evis.DTC;
import com.melbevan.otx.command.AbstractCommand;

import java.util.List;

public class ReadAllDTCs extends AbstractCommand<DtcService, List<DTC>, DtcServiceException> {

	@Override
	public List<DTC> execute(DtcService receiver) throws DtcServiceException {
		return receiver.readAllDtcs();
	}

}
