/*
 * Command that asks a DtcService receiver to clear every stored DTC and returns no value; failures
 * from the service propagate as DtcServiceException.
 */
package com.melbevan.etis.runtime.apps.otx.utils.command;

import com.melbevan.etis.runtime.apps.otx.utils.exceptions.DtcServiceException;
import com.melbevan.etis.runtime.apps.otx.utils.services.DtcService;
import com.melbevan.otx.command.AbstractCommand;

public class ClearAllDTCs extends AbstractCommand<DtcService, Void, DtcServiceException> {

	@Override
	public Void execute(DtcService receiver) throws DtcServiceException {
		receiver.clearAllDtcs();
		// A Void result type allows only null.
		return null;
	}

}
