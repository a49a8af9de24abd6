package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response;

import com.melbevan.etis.runtime.utils.io.ByteCollection;

/**
 * Response for the write memory by address request.
 */
public interface WriteMemoryByAddressResponse extends ReadMemoryByAddressResponse {

    /**
     * Returns the address and length format identifier.
     *
     * @return AddressAndLengthFormatIdentifier returns identifier
     */
    Byte getAddressAndLengthFormatIdentifier();

    /**
     * Returns the memory Address.
     *
     * @return memoryAddress - returns adddress
     */
    ByteCollection getMemoryAddress();

    /**
     * Returns the memory Size value.
     *
     * @return Memory Size Value
     */
    ByteCollection getMemorySize();
}
