/*
 * Wraps a negative response from the vehicle as a data acquisition event. The event carries the
 * response code alongside the raw message and address held by VehicleMessageEventImpl. createFrom
 * builds it from a NegativeResponse and takes the timestamp from that response's message. write
 * and read first handle the inherited address and message, then append or consume the single code
 * byte, so both must keep that order.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event;

import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.vci.j2534.mux.msg.MuxMessage;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.EventType;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.NegativeResponseEvent;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.DidLookup;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NegativeResponseEventImpl extends VehicleMessageEventImpl implements NegativeResponseEvent
{
    private static final Logger LOG = LoggerFactory.getLogger(NegativeResponseEventImpl.class);
    
    private byte negativeResponseCode; // Technically 'unsigned byte'
    
    public NegativeResponseEventImpl(long timestamp)
    {
        super(timestamp);
    }
    
    protected NegativeResponseEventImpl(MuxMessage msg, long address, byte nrc)
    {
        super(msg, address);
        negativeResponseCode = nrc;
    }
    
    /**
     * The code comes back as a signed byte, so values from 0x80 up read as negative; mask with
     * 0xFF for the unsigned value, so -128 & 0xFF gives 128.
     */
    public byte getNegativeResponseCode()
    {
        return negativeResponseCode;
    }

    @Override
    public EventType getType()
    {
        return EventType.NEGATIVE_RESPONSE;
    }

    @Override
    public void write(DataOutput output) throws IOException
    {
        super.write(output);
        output.writeByte(negativeResponseCode);
    }

    @Override
    public void read(DataInput input, DidLookup lookup) throws IOException
    {
        super.read(input, lookup);
        negativeResponseCode = input.readByte();
    }
    
    /**
     * Returns null after logging when the response data cannot be decoded, so callers must handle
     * a null event.
     */
    public static NegativeResponseEventImpl createFrom(NegativeResponse nr)
    {
    	NegativeResponseEventImpl nrcEvent = null;
    	try {
    		nrcEvent = new NegativeResponseEventImpl(nr.getVehicleMessage(), nr.getAddress(), nr.getData());
    	} catch(DataDecodingException e) {
    		LOG.error("DataDecodingException: ", e);
    	}
    	return nrcEvent;
    }
}
