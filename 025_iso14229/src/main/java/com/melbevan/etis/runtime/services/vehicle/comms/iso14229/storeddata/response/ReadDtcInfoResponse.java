package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response;

import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;

/**
 * Defining an API for DTC responses so that we can work with a broad set of responses and process those
 * generically.  Reply implementations should implement this API.
 */
public interface ReadDtcInfoResponse extends Response {

    /**
     * Allows access to the report type field in the DTC response.
     *
     * @return Short of report type that this response is a result of.
     */
    Short getReportType();
}
