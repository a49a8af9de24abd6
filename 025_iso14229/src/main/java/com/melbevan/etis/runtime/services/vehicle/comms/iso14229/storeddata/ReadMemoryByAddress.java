package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.ISO14229Service;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.ReadMemoryByAddressResponse;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

/**
 * Implementation of <b>0x23</b> ReadMemoryByAddress Service
 * <p>
 * This SID allows the client to request
 * an ECU's memory address content.
 * </p>
 *
 */
@ServiceID(35)
public interface ReadMemoryByAddress extends ISO14229Service {
    /**
     * <b>SID: 0x23</b> ReadMemoryByAddress
     * <p>
     * This SID requests an ECU's memory address content.
     * </p>
     *
     * @param memoryAddress  <code>ByteCollection</code> that specifies the memory address
     * @param memorySize     <code>ByteCollection</code> that specifies the memory size
     *
     * @return <code>ReadMemoryByAddressResponse</code> object that contains the memory address and content
     */
    public TransactionResult<ReadMemoryByAddressResponse> request(final ByteCollection memoryAddress, final ByteCollection memorySize) throws DiagnosticServerException, VciDeviceException;
}
