/*
 * Scope a com parameter applies to: one channel, or the whole device.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.core;

public enum ComParameterScope
{
    CHANNEL, DEVICE
}
