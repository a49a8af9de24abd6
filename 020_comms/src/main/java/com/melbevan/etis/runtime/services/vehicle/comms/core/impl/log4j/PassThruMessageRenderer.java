/*
 * Renders a PassThruMsg as one log line: the protocol, a direction arrow, a digit-grouped
 * timestamp, then the payload bytes in brackets as comma-separated two-digit uppercase hex. Any
 * other object is rendered with its toString.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core.impl.log4j;

import com.melbevan.etis.runtime.vci.j2534.api.service.enums.RxStatus;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.FlagSet;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.PassThruMsg;

import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class PassThruMessageRenderer
{

    /**
     * Prints at least ten digits, grouped in threes with the default locale's separator; for
     * example, a timestamp of 12345 prints as 0,000,012,345.
     */
    private static NumberFormat timeFormat = new DecimalFormat("0,000,000,000");
    private Integer baseTimeStamp = null;
    
    public String doRender(Object o)
    {
        if (o instanceof PassThruMsg)
        {
            PassThruMsg ptMsg = (PassThruMsg) o;
            StringBuilder sb = new StringBuilder();
            sb.append(ptMsg.getProtocol());
            
            FlagSet<RxStatus> rxStatus = ptMsg.getRxStatus();
            // Messages flagged TX_MSG_TYPE are shown as sent; every other message is shown as
            // received.
            if (rxStatus.contains(RxStatus.TX_MSG_TYPE))
            {
                sb.append(" TX -> ");
            }
            else
            {
                sb.append(" RX <- ");
            }
            final long tStamp = ptMsg.getTimestampLong();
            sb.append(timeFormat.format(tStamp));
            sb.append(" - [");
            ByteBuffer data = ptMsg.getDataBuffer();
            int dataLength = ptMsg.getDataSize();
            
            for (int i=0; i<dataLength; i++)
            {
                // Masking with 0xFF turns a signed byte such as -1 into 255, which prints as FF.
                // Values below 16 get a leading 0, so 10 prints as 0A.
                int value = data.get() & 0xFF;
                if (value < 16)
                {
                    sb.append('0');
                }
                sb.append(Integer.toHexString(value).toUpperCase());
                if (i<dataLength-1)
                {
                    sb.append(',');
                }
            }
            sb.append(']');
            return sb.toString();
        }
        else
        {
            return o.toString();
        }
    }
}
