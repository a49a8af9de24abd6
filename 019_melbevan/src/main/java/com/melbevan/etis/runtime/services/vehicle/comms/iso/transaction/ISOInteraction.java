/*
 * Names the string keys shared by ISO interactions: both physical addresses, checksum, mode,
 * message type, length and response code. ISOResponse inherits these keys by extending this
 * interface.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction;

import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Interaction;

public interface ISOInteraction extends Interaction {
    String ECU_PHYSICAL_ADDRESS         = "ecu-physical-address";
    String TESTER_PHYSICAL_ADDRESS      = "tester-physical-address";
    String CHECKSUM                     = "checksum";
    String MODE                         = "mode";
    String MESSAGE_TYPE                 = "message-type";
    String MESSAGE_LENGTH               = "message-length";
    String RESPONSE_CODE                = "response-code";
}
