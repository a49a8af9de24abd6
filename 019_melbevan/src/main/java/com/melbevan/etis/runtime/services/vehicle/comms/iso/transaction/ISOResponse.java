/*
 * Read-only view of an ISO reply that adds a response code and checksum. It returns the addresses
 * and mode as bytes even though ISORequest sets them as ints, and it inherits the field keys of
 * ISOInteraction.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction;

import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;

public interface ISOResponse extends ISOInteraction, Response {
    byte getResponseCode();
    ISOMessageType getMessageType();
    int getLength();
    byte getChecksum();
    byte getMode();
    byte getECUPhysicalAddress();
    byte getTesterPhysicalAddress();
}
