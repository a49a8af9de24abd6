/*
 * Setters that give an ISO request its ECU and tester physical addresses, mode, length and message
 * type.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction;

import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;

public interface ISORequest extends Request {
    void setECUPhysicalAddress(int address);
    void setTesterPhysicalAddress(int address);
    void setMode(int mode);
    void setLength(int length);
    void setType(ISOMessageType type);
}
