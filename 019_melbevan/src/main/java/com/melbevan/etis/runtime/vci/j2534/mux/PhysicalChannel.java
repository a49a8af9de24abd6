/*
 * Declares the physical side of the multiplexer, which hands out LogicalChannels either for an
 * Endpoint or for a list of addresses. It builds PassThruMsg objects from raw ByteBuffers and
 * reports the VCI ProtocolID and the transmit flags that messages carry. Filters are applied and
 * released per LogicalChannel, and routing is switched per Endpoint with activateRouting.
 */
package com.melbevan.etis.runtime.vci.j2534.mux;

import com.melbevan.etis.runtime.services.common.exceptions.DataEncodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.utils.timestamp.CommsTimestampSource;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.ProtocolID;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.TxFlags;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.FlagSet;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.PassThruMsg;
import com.melbevan.etis.runtime.vci.j2534.mux.endpoint.Endpoint;

import java.nio.ByteBuffer;
import java.util.List;

public interface PhysicalChannel {

    public LogicalChannel getLogicalChannel(Endpoint endpoint) throws DataEncodingException, VciDeviceException, DiagnosticServerException;

    public LogicalChannel getLogicalChannel(List<Long> addresses) throws DataEncodingException, VciDeviceException, DiagnosticServerException;

    public PassThruMsg createMessage(ByteBuffer pDataBuffer);

    public ProtocolID getVciProtocol();

    public FlagSet<TxFlags> getMessageTxFlags();

    public void applyFilters(LogicalChannel pLogicalChannel) throws DiagnosticServerException;

    public void releaseFilters(LogicalChannel pLogicalChannel) throws DiagnosticServerException;

    public boolean isLoopbackEnabled();

    public void terminate();

    public CommsTimestampSource getTimestampSource();

    public void setNodeLength(int nodeLength);

    /**
     * The override takes a buffer size and a VCI receive timeout; restoreBufferSizeAndTimeout
     * takes no arguments, so the values it returns to must be held by the channel itself.
     */
    public void overrideBufferSizeAndTimeout(int bufferSize, int vciReceiveTimeout);

    public void restoreBufferSizeAndTimeout();

    public void activateRouting(Endpoint endpoint);

    public void raiseUnrecognisedResponse();

}
