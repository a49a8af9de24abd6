/*
 * A signal placed in a packet that keeps a link to its source signal, plus a settable packet
 * offset.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.packet;

import com.melbevan.fdt.runtime.dataAcquisition.core.data.CommsSignal;

public interface PacketSignal extends CommsSignal {
    public CommsSignal getSourceSignal();
    
    public int getPacketOffset();
    public void setPacketOffset(int offset);
    
    public int getLength();
    
    public int getService2CIndex();

}
