package com.melbevan.etis.runtime.services.vehicle.comms.iso15031;

import com.melbevan.etis.runtime.services.vehicle.comms.core.ActiveService;

/**
 * This interface is the parent for all services that adhere to SAE J1979 (ISO 15031 standard):
 * <ul>
 * <li>Service ID 1 (0x01) - Request Current Powertrain Data</li>
 * <li>Service ID 2 (0x02) - Request Powertrain Freeze Frame Data</li>
 * <li>Service ID 3 (0x03) - Request Emission-Related Diagnostic Trouble Codes</li>
 * <li>Service ID 4 (0x04) - Clear/Reset Emission-Related Diagnostic Information</li>
 * <li>Service ID 5 (0x05) - Request Oxygen sensor monitoring test results</li>
 * <li>Service ID 6 (0x06) - Request On-Board Monitoring test results</li>
 * <li>Service ID 7 (0x07) - Request Emission-Related Diagnostic Trouble Codes Detected During Current or Last Completed Driving Cycle</li>
 * <li>Service ID 8 (0x08) - Request Control of On-Board System, Test or Component</li>
 * <li>Service ID 9 (0x09) - Request Vehicle Information</li>
 * <li>Service ID 10 (0x0A) - Request Emission-Related Diagnostic Trouble Codes with Permanent Status</li>
 * </ul>
 */
public interface ISO15031Service extends ActiveService {

}
