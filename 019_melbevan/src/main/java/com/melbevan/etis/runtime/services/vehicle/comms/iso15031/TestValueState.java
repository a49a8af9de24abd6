/*
 * Lists whether a test value can be decoded and, if not, why.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso15031;

public enum TestValueState {
	DECODABLE,
    NOT_DECODABLE_UAS_NOT_MATCH,
    NOT_DECODABLE_TID_NOT_FOUND
}
