/*
 * Records that a request got no answer, as an event holding the request's raw message and address,
 * so its timestamp is the request message's timestamp. It adds no fields, so serialization is
 * entirely inherited from VehicleMessageEventImpl.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event;

import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.vci.j2534.mux.msg.MuxMessage;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.EventType;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.NoResponseEvent;

public class NoResponseEventImpl extends VehicleMessageEventImpl implements NoResponseEvent
{

    public NoResponseEventImpl(long timestamp)
    {
        super(timestamp);
    }
    
    protected NoResponseEventImpl(MuxMessage msg, long address)
    {
        super(msg, address);
    }
    
    public static BaseDaqEvent createFrom(Request request)
    {
        return new NoResponseEventImpl(request.getVehicleMessage(), request.getAddress());
    }

    @Override
    public EventType getType()
    {
        return EventType.NO_RESPONSE;
    }

}
