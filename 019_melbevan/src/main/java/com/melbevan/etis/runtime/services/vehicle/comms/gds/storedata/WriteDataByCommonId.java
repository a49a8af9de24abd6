package com.melbevan.etis.runtime.services.vehicle.comms.gds.storedata;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.SubFieldContainerValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.GDSService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

/**
 * <h1>Write Data By Common Id</h1>
 * <p>
 * The purpose of the Write Data By Common Identifier service is to allow a
 * client to write read-write data by common identifier. The common identifier
 * is an identifier which has standardized meaning across all the module
 * databases. It represents the identifier available for writing of data. For
 * more information refer to the appropriate data IM's associated with the
 * module.
 * </p>
 * <p>
 * Client:
 * <pre>
 * {@code
 * Vci vci;
 * 
 * vci.writeDataByCommonId().request( ... );
 * 
 * }
 * </pre>
 * </p>
 * 
 * 
 */
@ServiceID ( 0x2E )
public interface WriteDataByCommonId extends GDSService
{
	/**
	 * 
	 * @param commonId
	 * @param data
	 * @return
	 * @throws DiagnosticServerException
	 * @throws VciDeviceException
	 */
	TransactionResult<SimpleDataResponse<ByteCollection>> request( Integer commonId, ByteCollection data )
			throws DiagnosticServerException, VciDeviceException;

	/**
	 * 
	 * @param did
	 * @param data
	 * @return
	 * @throws DiagnosticServerException
	 * @throws VciDeviceException
	 */
	TransactionResult<SimpleDataResponse<ByteCollection>> request( Did did, ByteCollection data )
			throws DiagnosticServerException, VciDeviceException;

	/**
	 * 
	 * @param did
	 * @param values
	 * @return
	 * @throws DiagnosticServerException
	 * @throws VciDeviceException
	 */
	TransactionResult<SimpleDataResponse<ByteCollection>> request( Did did, SubFieldContainerValue<Did> values )
			throws DiagnosticServerException, VciDeviceException;
}
