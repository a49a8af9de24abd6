/*
 * Manages dynamically defined data identifiers for one ECU over the ISO 14229 diagnostic services.
 * It treats the dynamic DID numbers found in the MDX as available, removes a number when define
 * uses it, and returns numbers when clear releases them. define first clears the target DID and
 * then sends the layout's portions in request-sized chunks. A successful clear-all sets a flag
 * under which define tolerates a negative reply to its per-DID clear.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.packet.impl;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.mdx.DidType;
import com.melbevan.etis.runtime.mdx.Service2aSpecificParameters;
import com.melbevan.etis.runtime.mdx.TransmissionModeSupported;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolutionException;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolver;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.DiagnosticProtocolException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceResolutionException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data.DidPortion;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data.DynamicDid;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data.DynamicallyDefineDataIdentifier;
import com.melbevan.fdt.runtime.dataAcquisition.core.Core;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.CoreImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.packet.PacketFactory;
import com.melbevan.fdt.runtime.dataAcquisition.core.packet.PacketLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PacketFactoryImpl implements PacketFactory {
	private static final Logger LOG = LoggerFactory.getLogger(PacketFactoryImpl.class);	
	private long ecuID;
	/**
	 * Holds the dynamic DID numbers not taken by define; the constructor and clear() fill it from
	 * the MDX, and clear(dids) returns numbers to it.
	 */
	private List<Integer> availableIDs;
	private CoreImpl myParent;
	private ServiceFactory factory;
	/**
	 * True only after the last clear-all got a positive reply; a negative reply or no reply resets
	 * it to false.
	 */
	private boolean isclearAll = false; 
	/**
	 * MDX resolution failures propagate out of the constructor, so a factory is never returned
	 * without its list of available IDs.
	 */
	public PacketFactoryImpl(long ecu, CoreImpl parent) throws MdxResolutionException {
		ecuID = ecu;
		availableIDs = new ArrayList<Integer>();
		myParent = parent;
		factory = myParent.getServiceFactory(ecu);
		//find available dynamic IDs
		MdxResolver myMdx = factory.getMdxResolver();
		getDynamicDidIDsfromMDX(myMdx);
		
		
	}
	
	/**
	 * Adds the numbers of all dynamic DIDs defined in the MDX to the available IDs.
	 */
	private void getDynamicDidIDsfromMDX(MdxResolver myMdx) throws MdxResolutionException {
		// Adds only DIDs of DYNAMIC type, in the order the resolver returns them.
		List<Did> allDids = myMdx.resolveAll(Did.class);
		for (Did d : allDids){
			if (d.getDidType() == DidType.DYNAMIC) {
				availableIDs.add(d.getNumber());
			}
		}
	}
	
	@Override
	public long getEcuID() {
		return ecuID;
	}

	public PacketLayout createPacketLayout() throws ServiceResolutionException, IllegalArgumentException {
		return new PacketLayoutImpl(this);
	}

	
	public DynamicDid define(int dataIdentifier, PacketLayout layout) throws DiagnosticServerException, 
																		VciDeviceException, 
																		DiagnosticProtocolException {
		DynamicallyDefineDataIdentifier service2c = factory.getService(DynamicallyDefineDataIdentifier.class);
		DynamicDid newDid = service2c.createDynamicDid(dataIdentifier);
		
		//STEP 1: Do the clear first:
		TransactionResult<SimpleDataResponse<Integer>> clear = service2c.requestClearByDataIdentifier(newDid);
		
		// With no positive reply and no negative one either, define always fails. With a negative
		// reply it fails with the code in hex, for example code 49 as 0x31, unless a clear-all has
		// succeeded since.
		if (!clear.hasPositiveResponse()) {
			DiagnosticProtocolException firstNegative = clear.getFirstNegativeResponse();
			if (firstNegative == null) {
				//NOTE: Empty responses is really bad mojo man...
				throw new DiagnosticServerException("Failed to clear [" + newDid.getName() + "].  No responses.");
			}else {	
				if(!isclearAll){					
					
					String errorCode = "0x" + Integer.toHexString(firstNegative.getCode());
					throw new DiagnosticServerException("Failed to clear [" + newDid.getName() + "] with error code " + 
										errorCode + ".", 
										firstNegative);
				}				
			}
		}
		//setting dynamic pkt  - done.
		int indexOfData = availableIDs.indexOf(dataIdentifier);
		// indexOf compares by value after boxing, and remove then receives that int position. An
		// ID not in the list leaves the list unchanged, so numbers outside it may still be
		// defined.
		if (indexOfData != -1) {
			// remove only if it is available
			// it's OK if pkt_id is not available
			availableIDs.remove(indexOfData);
		}
		
		List<DidPortion> portions = layout.getPortions();
		int size = (int)service2c.getMaxElementsInRequest();
		int len = 0;
		// Sends at most size portions per request; for example, 7 portions with a limit of 3 go as
		// slices 0-2, 3-5 and 6.
		for (int i = 0; i < portions.size(); i += len) {
			len = Math.min(size, portions.size() - i);
			TransactionResult<SimpleDataResponse<Integer>> define = service2c.requestByDataIdentifier(newDid, portions.subList(i, 
										i+len));
			
			//throw an exception on an unsuccessful transaction
			if(!define.hasPositiveResponse()){
				// The first failing chunk aborts the definition. Chunks sent before it are not
				// undone here, and the ID stays removed from the available list.
				if(define.hasNegativeResponse()){
					throw new DiagnosticServerException(define.getFirstNegativeResponse());
				}else{
					throw new DiagnosticServerException("No response to $2C");
				}
			}
		}		
		return newDid;
	}
	
	/**
	 * Returns a read-only view, so later define or clear calls show through it.
	 */
	public List<Integer> getAvailableIDs() {
		return Collections.unmodifiableList(this.availableIDs);
	}

	public List<Byte> getSupportedRates() throws MdxResolutionException {
		// Looks the resolver up again through the parent and returns the transmission mode numbers
		// in MDX order.
		MdxResolver myMdx = myParent.getServiceFactory(ecuID).getMdxResolver();
    	
    	Service2aSpecificParameters service2aParams = myMdx.resolveInstance(Service2aSpecificParameters.class, "//SERVICE_2A_SPECIFIC_PARAMETERS");
        List<TransmissionModeSupported> modes = service2aParams.getTransmissionModeSupported();

        List<Byte> ret = new ArrayList<Byte>();
        for (TransmissionModeSupported tmode : modes) {
            ret.add(tmode.getNumber());
        }
        return ret;
	}
	
	@Override
	public Core getParent()
	{
		return myParent;
	}
	
	//NOTE: not part of the interface.
	public void clear() throws ServiceResolutionException, DiagnosticServerException,
										DiagnosticProtocolException, 
										VciDeviceException{
		DynamicallyDefineDataIdentifier service2c = factory.getService(DynamicallyDefineDataIdentifier.class);
		TransactionResult<Response> result = service2c.requestClearAll();
		// A negative reply throws before the available list is rebuilt. No reply only logs a
		// warning, and the list is still rebuilt from the MDX.
		if(result.hasNegativeResponse()){
			isclearAll = false;
			throw result.getFirstNegativeResponse();
		}else{
			if(!result.hasPositiveResponse()){
				isclearAll = false;
				LOG.warn("No positive response received on clear-all-packet request.");
			}else{
				isclearAll = true;
			}
		}
		
		MdxResolver myMdx = factory.getMdxResolver();
		// Emptying the list before re-reading the MDX avoids duplicating numbers from the earlier
		// fill.
		availableIDs.clear();
		getDynamicDidIDsfromMDX(myMdx);		
	}
	
	//NOTE: not part of the interface.
	public void clear(DynamicDid... dids) throws ServiceResolutionException, DiagnosticServerException, VciDeviceException,
												DiagnosticProtocolException{
		DynamicallyDefineDataIdentifier service2c = factory.getService(DynamicallyDefineDataIdentifier.class);
		
		// Clears the DIDs in order. The first negative reply throws, leaving earlier DIDs cleared
		// and returned to the list; the clear-all flag is not touched.
		for (DynamicDid did : dids){
			 TransactionResult<SimpleDataResponse<Integer>> result = service2c.requestClearByDataIdentifier(did);
			 
			 if(result.hasNegativeResponse()){
				 throw result.getFirstNegativeResponse();
			 }
			 
			 int indexOfClearedDid = availableIDs.indexOf(did.getNumber());
			 // Re-adds a number only when it is absent, so repeated clears of one DID add it only
			 // once.
			 if(indexOfClearedDid == -1){
				 //only add the did if it was not available
				 availableIDs.add(did.getNumber());
			 }
		}
	}
}
