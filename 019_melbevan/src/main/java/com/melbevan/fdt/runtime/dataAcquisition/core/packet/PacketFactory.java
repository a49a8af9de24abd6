/*
 * Creates packet layouts and binds them to dynamic identifiers through define, which takes a
 * numeric id and a layout and returns a DynamicDid. Each layout reports its factory through
 * getOwner, so a layout and the factory that defines it stay paired. getAvailableIDs and
 * getSupportedRates expose the ids and rates a caller picks from, and the two clear overloads act
 * either with no arguments or on only the given DynamicDids. Most calls declare diagnostic, device
 * or protocol exceptions that callers must handle.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.packet;

import com.melbevan.etis.runtime.mdx.resolver.MdxResolutionException;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.DiagnosticProtocolException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceResolutionException;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data.DynamicDid;
import com.melbevan.fdt.runtime.dataAcquisition.core.Core;

import java.util.List;

public interface PacketFactory {
    
    long getEcuID();

    PacketLayout createPacketLayout() throws ServiceResolutionException, IllegalArgumentException;
    
    DynamicDid define(int did, PacketLayout specification) 
            throws DiagnosticServerException, VciDeviceException, DiagnosticProtocolException;
    
    List<Integer> getAvailableIDs();

	List<Byte> getSupportedRates() throws MdxResolutionException;

    Core getParent();
    
    void clear() throws ServiceResolutionException, DiagnosticServerException, DiagnosticProtocolException, VciDeviceException;
    
    void clear(DynamicDid... dids) throws ServiceResolutionException, DiagnosticServerException, DiagnosticProtocolException, VciDeviceException;
    
}
