/*
 * Marker interface that adds no members to ActiveService for ISO services.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso;

import com.melbevan.etis.runtime.services.vehicle.comms.core.ActiveService;

public interface ISOService extends ActiveService
{
}
