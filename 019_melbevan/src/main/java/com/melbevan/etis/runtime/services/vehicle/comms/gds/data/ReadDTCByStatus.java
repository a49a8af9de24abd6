package com.melbevan.etis.runtime.services.vehicle.comms.gds.data;

import com.melbevan.etis.runtime.mdx.Dtc;
import com.melbevan.etis.runtime.mdx.DtcStatusInfo;
import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.KeyedDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.ListDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.async.AsyncTransaction;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.GDSService;

import java.util.Set;

/**
 * Identifier 0x18; the deprecated keyed variants lose entries when an ECU repeats a DTC, so prefer
 * the list-returning methods.
 */
@ServiceID(0x18)
public interface ReadDTCByStatus extends GDSService
{
	/**
	 * Returned objects
	 * {@link KeyedDataResponse} provide access 
	 * to the result directly by matching DTC Number to DTC Status Info.
	 * <p>
	 * Note: user of this API should make sure that DTCs and the corresponding
	 * DTC Status Info in ECU response are not duplicated!
	 * <p>
	 * Description of ECU response standard is given for example in SAE J2190.
	 * 
	 * @see #requestStatus(Byte, Integer)
	 */
	@Deprecated
	TransactionResult<KeyedDataResponse<Dtc, Set<DtcStatusInfo>>> request(Byte mask, Integer group) throws DiagnosticServerException, VciDeviceException, DataDecodingException;

	/**
	 * NOTE: This method works correctly with receipt of multiple DTC Status Info
	 * containers from the same DTC Number.
	 * <p>
	 * Description of ECU response standard is given for example in SAE J2190.
	 */
	TransactionResult<ListDataResponse<DtcAndStatus>> requestStatus(Byte mask, Integer group) throws DiagnosticServerException, VciDeviceException, DataDecodingException;

	/**
	 * Returned DTC Status Info is mapped to DTC Number.
	 * <p>
	 * Description of ECU response standard is given for example in SAE J2190.
	 * 
	 * @see #asyncRequestStatus(Byte, Integer)
	 */
	@Deprecated
	AsyncTransaction<KeyedDataResponse<Dtc, Set<DtcStatusInfo>>> asyncRequest(Byte mask, Integer group);

	/**
	 * Description of ECU response standard is given for example in SAE J2190.
	 */
	AsyncTransaction<ListDataResponse<DtcAndStatus>> asyncRequestStatus(Byte mask, Integer group);
}
