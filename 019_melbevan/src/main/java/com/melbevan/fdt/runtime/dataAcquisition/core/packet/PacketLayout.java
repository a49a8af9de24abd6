package com.melbevan.fdt.runtime.dataAcquisition.core.packet;

import com.melbevan.etis.runtime.mdx.resolver.MdxResolutionException;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data.DidPortion;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.CommsSignal;

import java.util.Collection;
import java.util.List;

/**
 * Ordered set of signals packed into one dynamic packet, bounded by the packet's size.
 */
public interface PacketLayout {
    
    /**
     * Adds a signal to the packet specification. If the layout cannot fit the signal,
     * {@code PacketSizeExceededException} will be thrown.
     */
    public void addSignal(CommsSignal s) throws PacketSizeExceededException, Exception;

    /**
     * Adds a set of signals to the packet specification. If the signals do not all fit, a 
     * {@code PacketSizeExceededException} will be thrown.
     */
    public void addAll(Collection<CommsSignal> s) throws PacketSizeExceededException, Exception;
    
    /**
     * Removes a signal from the packet specification. If the signal doesn't exist in the packet specification, nothing
     * will happen.
     */
    public void removeSignal(CommsSignal s);
    
    /**
     * Space left in the packet for further signals.
     */
    public int remaining();
    
    /**
     * Factory that created this layout and will define it.
     */
    public PacketFactory getOwner();

	/**
	 * Address of the ECU node the packet is defined on.
	 */
	public long getNodeAddress();
	
	/**
	 * If isOptimizable() is true, the levels of computation are:
     *      (1) Compute the smallest (optimal) ordering of MeglVariableDefs
     *      (2) Transform the (optimal) ordering into Part(s)
     *      (3) Generate DP_def_pkt(optimal!) call to transform into a list of signals
     *      
     * Else
     *      (1) Transform the (user) ordering into Part(s)
     *      (2) Generate DP_def_pkt(user!) call to transform into a list of signals
     */
	List<CommsSignal> specifyLayout(List<DidPortion> infoList) throws MdxResolutionException;

	/**
	 * DID portions making up the current layout.
	 */
	List<DidPortion> getPortions();
}
