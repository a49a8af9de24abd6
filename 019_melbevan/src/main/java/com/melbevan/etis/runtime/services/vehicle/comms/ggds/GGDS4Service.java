package com.melbevan.etis.runtime.services.vehicle.comms.ggds;

import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.ISO14229Service;

/**
 * Service interface class for Generic Global Diagnostic Services.
 *
 * These services are derived from the ISO 14229 standard.
 */
public interface GGDS4Service extends ISO14229Service {

}
