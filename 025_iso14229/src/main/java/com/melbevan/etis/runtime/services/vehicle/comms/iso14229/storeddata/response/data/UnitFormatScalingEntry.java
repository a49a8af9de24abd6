/*
 * Scaling entry tied to a UnitFormatIdentifier that formats a Number into a String in two ways,
 * symbolize and decorate, and can create another entry.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data;

public interface UnitFormatScalingEntry  extends ScalingEntry
{
    UnitFormatIdentifier getUnitFormatType();
    
    String symbolize(Number n);

    String decorate(Number n);

    UnitFormatScalingEntry newInstance();
}
