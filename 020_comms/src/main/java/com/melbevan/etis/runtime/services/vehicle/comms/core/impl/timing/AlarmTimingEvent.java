/*
 * Wraps an Alarm, held raw without its item and type parameters, in a general-type TimingEvent
 * with a message. The address is set after the superclass is built.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core.impl.timing;

import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.timing.TimingEvent;

@Deprecated
public class AlarmTimingEvent extends TimingEvent {

    private Alarm alarm;
    
    public AlarmTimingEvent(long address, String msg, Alarm alm){
    	super(TimingEvent.Type.GENERAL, null, null, msg);
    	this.alarm = alm;
    	this.setAddress(address);
    }
    
    public Alarm getAlarm(){
    	return alarm;
    }
    
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("AlarmTimingEvent [");
        builder.append("timingEvent=");
        builder.append(super.toString());
        // The constructor accepts a null alarm, so the alarm part is left out of the text rather
        // than printed as null.
        if (alarm != null) {
            builder.append(", ");
            builder.append("alarm=");
            builder.append(alarm);
        }
        builder.append("]");
        return builder.toString();
    }    
    
}
