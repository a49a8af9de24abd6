package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.ScalingEntry;

import java.util.Iterator;
import java.util.List;

/**
 * Response to a read scaling data by identifier request. It pairs the DID that was asked for with
 * the list of scaling entries parsed for it, which can be read as a list or walked with an
 * iterator.
 */
public interface ReadScalingDataByIdentifierResponse extends Response {

    /**
     * Get the DID used to retrieve the scaling data in the response.
     *
     * @return The DID used for the scaling data response
     */
    Did getDid();

    /**
     * Getting the scaling information.
     *
     * @return The list of scaling entries
     */
    List<ScalingEntry> getScalings();

    /**
     * Getting the iterator for the scaling information.
     *
     * @return The scaling entry iterator.
     */
    Iterator<ScalingEntry> getIterator();
}
