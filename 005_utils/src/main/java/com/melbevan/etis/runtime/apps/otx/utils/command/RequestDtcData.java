/*
 * Command that fixes a VIN and a time value at construction and passes both to the receiver's
 * requestDtcData, returning the DTC list it gets back.
 */
package com.melbevan.etis.runtime.apps.otx.utils.command;

import com.melbevan.etis.runtime.apps.otx.utils.exceptions.DtcServiceException;
import com.melbevan.etis.runtime.apps.otx.utils.services.DtcService;
import com.melbevan.etis.vehicle.beans.evis.DTC;
import com.melbevan.otx.command.AbstractCommand;

import java.util.List;

public class RequestDtcData extends AbstractCommand<DtcService, List<DTC>, DtcServiceException> {
    private final String vin;
    /**
     * This is a boxed Long, so null is accepted and is handed to the service unchanged.
     */
    private final Long time;

    public RequestDtcData(String vin, Long time){
        this.vin = vin;
        this.time = time;
    }

    @Override
    public List<DTC> execute(DtcService receiver) throws DtcServiceException {
        return receiver.requestDtcData(vin, time);
    }
}
