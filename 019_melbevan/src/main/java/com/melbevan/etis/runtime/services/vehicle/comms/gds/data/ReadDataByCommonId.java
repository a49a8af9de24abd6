/*
 * Declares the read-by-common-identifier service tagged 0x22 in two forms: a blocking request and
 * an asynchronous one. Both take a Did and yield a SimpleDataResponse carrying a DidValue. The
 * blocking form declares server, device and decoding exceptions. The asynchronous form declares
 * none and hands back an AsyncTransaction instead.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.data;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.async.AsyncTransaction;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.GDSService;

/**
 * Like every service here, it inherits from GDSService the option key for the suppress positive
 * response indication bit.
 */
@ServiceID(0x22)
public interface ReadDataByCommonId extends GDSService
{
	/**
	 * @see #asyncRequest(Did)
	 */
	TransactionResult<SimpleDataResponse<DidValue> >request(Did did) throws DiagnosticServerException, VciDeviceException, DataDecodingException;

	/**
	 * NOTE: user of this method should check raw data and data identifier
	 * because responses may disagree in these values.
	 */
	AsyncTransaction<SimpleDataResponse<DidValue>> asyncRequest(Did did);
}
