/*
 * Empty marker interface that groups these service interfaces under ActiveService.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.vidc;

import com.melbevan.etis.runtime.services.vehicle.comms.core.ActiveService;

public interface VIDCService extends ActiveService {
}
