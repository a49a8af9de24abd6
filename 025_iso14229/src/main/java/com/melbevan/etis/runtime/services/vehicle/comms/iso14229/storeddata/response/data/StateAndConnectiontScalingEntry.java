/*
 * Scaling entry that also exposes validity mask bytes and can create another entry of this same
 * interface type.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data;

public interface StateAndConnectiontScalingEntry extends ScalingEntry
{
    byte[] getValidityMasks();

    StateAndConnectiontScalingEntry newInstance();
}
