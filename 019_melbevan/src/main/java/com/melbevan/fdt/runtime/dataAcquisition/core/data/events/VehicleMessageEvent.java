package com.melbevan.fdt.runtime.dataAcquisition.core.data.events;

import com.melbevan.etis.runtime.vci.j2534.mux.msg.MuxMessage;

/**
 * Base type for events tied to one vehicle address. The raw message may be null.
 */
public interface VehicleMessageEvent extends DaqEvent {

    /**
     * @return The address this message came from 
     */
    long getAddress();

    /**
     * @return The raw {@link MuxMessage} this event came from or null if it is not known.
     */
    MuxMessage getRawMessage();

}
