package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data.response;

import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;

/**
 * The PeriodicDataResponse interface designates responses carrying
 * DID values received as periodic data.
 *
 */
public interface PeriodicDataResponse extends SimpleDataResponse<DidValue>
{
}
