/*
 * Records one trigger state change as a non-realtime acquisition event. It holds the trigger's id,
 * its old and new state, and a timestamp inherited from the base event. The event can be
 * serialised to a compact binary form and read back, and a timestamp it lacks can be supplied once
 * afterwards.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.trigger;

import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.EventType;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.DidLookup;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event.BaseDaqEvent;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event.NotRealtimeEvent;
import com.melbevan.fdt.runtime.dataAcquisition.core.trigger.TriggerEvent;
import com.melbevan.fdt.runtime.dataAcquisition.core.trigger.TriggerState;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class TriggerEventImpl extends BaseDaqEvent implements TriggerEvent, NotRealtimeEvent {
	private int triggerId;
	private TriggerState newState;
	private TriggerState oldState;
	
	/**
	 * Leaves the trigger id at zero and both states null until read fills them, so write must not
	 * run before read, since it dereferences both states.
	 */
	public TriggerEventImpl(long timestamp) {
        super(timestamp);
    } 
	
	/**
	 * Takes the new state before the old one, which is the reverse of the order write puts them on
	 * the wire.
	 */
	public TriggerEventImpl(int t, TriggerState newState, TriggerState oldState) {
		this.triggerId = t;
		this.newState = newState;
		this.oldState = oldState;
	}

    public TriggerEventImpl(long timestamp, int t, TriggerState newState, TriggerState oldState) {
        super(timestamp);
        this.triggerId = t;
        this.newState = newState;
        this.oldState = oldState;
    }

    @Override
    public EventType getType() {
        return EventType.TRIGGER_STATUS;
    }

    /**
     * @return the triggerId
     */
    public int getTriggerId() {
        return triggerId;
    }

    /**
     * @return the oldState
     */
    public TriggerState getOldState() {
        return oldState;
    }

    /**
     * @return the newState
     */
    @Override
    public TriggerState getNewState() {
        return newState;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        // The wire layout is a 4-byte id, then the old state's byte, then the new state's byte.
        // read must consume them in the same order, and the timestamp is not part of it.
        output.writeInt(triggerId);
        output.writeByte(oldState.value);
        output.writeByte(newState.value);
    }

    @Override
    public void read(DataInput input, DidLookup lookup) throws IOException {
        triggerId = input.readInt();
        oldState = TriggerState.byValue(input.readByte());
        newState = TriggerState.byValue(input.readByte());
    }


    @Override
    public void injectTimestamp(long timestamp) {
        // Only fills an empty timestamp, so one given at construction or by an earlier call is
        // never overwritten.
        if (this.timestamp == null) {
            this.timestamp = timestamp;
        }
    }


    @Override
    public boolean isTimestampSet() {
        return timestamp != null;
    }

    @Override
    public String toString() {
        return "TriggerEvent @ " + timestamp + ": old=" + oldState + ", new=" +
                newState + ", trigger-id=" + this.triggerId;
    }
}
