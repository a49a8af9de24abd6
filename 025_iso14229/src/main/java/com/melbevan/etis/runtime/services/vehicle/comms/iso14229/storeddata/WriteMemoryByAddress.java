package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.ISO14229Service;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.WriteMemoryByAddressResponse;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

/**
 * Implementation of <b>0x3D</b> WriteMemoryByAddress Service
 * <p>
 * This SID allows the client write to a target
 * memory location in the server.
 * </p>
 *
 */
@ServiceID(61)
public interface WriteMemoryByAddress extends ISO14229Service {
    /**
     * <b>SID: 0x3D</b> WriteMemoryByAddress
     * <p>
     * This SID allows the client to write to the server memory using the memory address and size.
     * </p>
     *
     * @param memoryAddress  <code>ByteCollection</code> that specifies the memory address
     * @param memorySize     <code>ByteCollection</code> that specifies the memory size
     * @param data           <code>ByteCollection</code> that specifies the new data to be written to server memory
     *
     * @return <code>WriteMemoryByAddressResponse</code> object that contains the result associated with the 0x3D message
     */
    public TransactionResult<WriteMemoryByAddressResponse> request( final ByteCollection memoryAddress, final ByteCollection memorySize, final ByteCollection data ) throws DiagnosticServerException, VciDeviceException;
}
