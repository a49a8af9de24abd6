/*
 * States a transaction can be in, from queued through transmitting and listening to complete.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core.transaction;

public enum TransactionState {
    QUEUED,

    CREATED,

    ACTIVE,

    TRANSMITTING,

    TRANSMITTING_WAIT_ACK,

    LISTENING,

    COMPLETE
}
