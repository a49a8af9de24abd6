package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response;

import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;

/**
 * Defining an API for DTC responses so that we can work with a broad set of responses and process those
 * generically.  Reply implementations should implement this API.
 */
public interface ReadDtcResponse extends Response {

    /**
     * Allows access to the report type field in the DTC response.
     *
     * @return Byte of report type that this response is a result of.
     */
    Byte getReportType();
}
