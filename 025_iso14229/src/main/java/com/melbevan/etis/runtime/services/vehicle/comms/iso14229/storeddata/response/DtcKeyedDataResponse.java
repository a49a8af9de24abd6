package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response;

import com.melbevan.etis.runtime.mdx.Dtc;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.KeyedDataResponse;

/**
 * Response for a request with sub-function of the Read Dtc info service.
 */
public interface DtcKeyedDataResponse extends ReadDtcResponse, KeyedDataResponse<Dtc, Byte> {
}
