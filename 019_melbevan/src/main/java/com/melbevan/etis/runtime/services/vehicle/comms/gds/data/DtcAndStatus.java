package com.melbevan.etis.runtime.services.vehicle.comms.gds.data;

import com.melbevan.etis.runtime.mdx.Dtc;
import com.melbevan.etis.runtime.mdx.DtcStatusInfo;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

import java.util.Set;

/**
 * Item of result returned by {@link ReadDTCByStatus}.
 * Holds DTC Info and DTC Status Info.
 */
public interface DtcAndStatus
{
	/**
	 * Description of DTC.
	 * <p>
	 * Returns {@code null} if DTC Number wasn't found in database
	 * (raw DTC number can be obtained by {@link #getRawDtcNumber()}).
	 */
	Dtc getDtc();
	
	/**
	 * Raw DTC Number. <br>
	 * Can be used to identify an undefined DTC (when {@link #getDtc()} returns {@code null}).
	 */
	Integer getRawDtcNumber();
	
	/**
	 * DTC Status Info encoded in bit mask.
	 * <p>
	 * Returns {@code null} if bit is set which is not defined in database
	 * (raw status can be obtained by {@link #getRawStatus()}).
	 */
	Set<DtcStatusInfo> getStatus();
	
	/**
	 * Raw DTC Status Info. <br>
	 * Can be used to get undefined DTC Status Info (when {@link #getStatus()} returns {@code null}).
	 */
	ByteCollection getRawStatus();
}
