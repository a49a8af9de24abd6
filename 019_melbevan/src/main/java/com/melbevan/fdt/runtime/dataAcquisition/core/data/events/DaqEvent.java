package com.melbevan.fdt.runtime.dataAcquisition.core.data.events;

public interface DaqEvent {

    /**
     * A relative timestamp from the start of the recording. If this is not a recording event,
     * this value has no meaning.
     * @return Relative timestamp.
     */
    long getTimestamp();

    /**
     * Use the type to choose the subinterface to cast to.
     */
    EventType getType();

}
