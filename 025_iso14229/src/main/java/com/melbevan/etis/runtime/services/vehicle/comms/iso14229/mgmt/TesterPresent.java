/*
 * Declares the ISO 14229 TesterPresent service, 0x3E, as an activity that is started with a
 * duration and stopped later, with its results read through getResponses, plus a separate manual
 * send.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.mgmt;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.Time;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.ISO14229Service;

@ServiceID(0x3E)
public interface TesterPresent extends ISO14229Service {

    /**
     * Returns nothing, so no response is available from this call itself; getResponses is the only
     * accessor declared for it.
     */
    public void start(Time duration) throws DiagnosticServerException, VciDeviceException;
    
    /**
     * Declares only VciDeviceException, and isStarted and getResponses declare none, so stopping
     * and status queries need less exception handling.
     */
    public void stop() throws VciDeviceException;
    
    public boolean isStarted();
    
    public TransactionResult<Response> getResponses();
    
    public TransactionResult<Response> manualTesterPresent() throws DiagnosticServerException, VciDeviceException;
    
}
