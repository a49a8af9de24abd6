package com.melbevan.fdt.runtime.dataAcquisition.core.packet.impl;

import com.melbevan.etis.runtime.mdx.SubField;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolutionException;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data.DidPortion;
import com.melbevan.fdt.runtime.dataAcquisition.core.Core;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.CommsSignal;
import com.melbevan.fdt.runtime.dataAcquisition.core.packet.PacketFactory;
import com.melbevan.fdt.runtime.dataAcquisition.core.packet.PacketLayout;
import com.melbevan.fdt.runtime.dataAcquisition.core.packet.PacketSignal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Collects signals from a single ECU and turns them into merged byte ranges (portions) per source
 * DID for service $2C.
 */
public class PacketLayoutImpl implements PacketLayout {
	
	private List<CommsSignal> currentSignals;
	private int nextIndex;
	private int maxSignals = 8;
	private int currentNumberOfSignals = 0;
	private PacketFactory owner;
	private boolean layoutLocked = false;	
	private List<DidPortion> portions = null;
	
	public PacketLayoutImpl(PacketFactory myOwner) {
		currentSignals = new ArrayList<CommsSignal>();
		nextIndex = 0;
		owner = myOwner;
	}

	public void addSignal(CommsSignal sig) throws IllegalArgumentException {
		 // Adding a signal invalidates cached portions so they are rebuilt on the next getPortions
		 // call.
		 portions = null;
		// The first signal fixes the node; every later one must share its node id.
		if(currentSignals.size() != 0){
			//Get the first signal in the list:
			CommsSignal ps = currentSignals.get(0);			
			//Validate ecuID - i.e. ensure that all signals in the layout are from the same ECU.
			if(sig.getNodeId() != ps.getNodeId()){
				throw new IllegalArgumentException("All signals in a packet must be from the same ECU.");
			}
		}
		currentSignals.add(sig);
		currentNumberOfSignals++;
	}
	
	private int getOffset(CommsSignal sig) {
		if (sig instanceof PacketSignal) {
			CommsSignal sourceSignal = ((PacketSignal)sig).getSourceSignal();
			return getOffset(sourceSignal);
		}
		else {
			// Byte index holding the least significant bit; e.g. bit 17 is in byte 2.
			return (int)(sig.getSubField().getLeastSigBit() / 8);
		}
	}

	public void removeSignal(CommsSignal s) { 
		throw new UnsupportedOperationException();
	}
	
	public void addAll(Collection<CommsSignal> signals){
		for (CommsSignal cs : signals){
			this.addSignal(cs);
		}
	}

	public int remaining() {
		return maxSignals - currentNumberOfSignals;
	}

	public PacketFactory getOwner() {
		return owner;
	}
	
	public static boolean IsSameSignal(CommsSignal potentialSignal, PacketSignal existingSignal){
        
        // Compares subfields by reference, not by content.
        if(potentialSignal.getSubField() == existingSignal.getSubField()){
            return true;
        }else {
             return false;
        }
    }

	public long getNodeAddress() {
		return this.getOwner().getEcuID();
	}
	
	/**
     * Adds a portion to the list, merging it with an overlapping or adjacent
     * portion of the same source DID.
     */
    private static void AddToPortionList(List<DidPortion> portions, DidPortion newPortion)
    {    	
        //Scenarios, which affect already defined portions.
        //Do nothing for Duplicate Dids. -> already taken care
       
        Boolean returnFlag = false;
        for(int i = 0; i < portions.size(); i++){
        	if(portions.get(i).getSourceDid() != newPortion.getSourceDid()) continue;
        		int firstbyteofp = portions.get(i).getService2CIndex();
                int lastbyteofp = firstbyteofp + portions.get(i).getSizeInBytes() - 1;
                int firstbyteofnew = newPortion.getService2CIndex();
                int lastbyteofnew  = firstbyteofnew + newPortion.getSizeInBytes() - 1;

                // Byte ranges are inclusive; e.g. existing 2..5 already covers new 3..4.
                if ((firstbyteofnew >= firstbyteofp) && (lastbyteofp >= lastbyteofnew))
                {
                    //New Portion is a subset of an existing - do nothing!
                    returnFlag = true;
                }
                
                //New Portion starts inside an existing portion and ends outside
                else if((firstbyteofnew >= firstbyteofp) && (firstbyteofnew <= lastbyteofp + 1))
                {
                    //extend the existing portion
                    DidPortion mergedPortion = new DidPortion(newPortion.getSourceDid(), firstbyteofp, lastbyteofnew - firstbyteofp + 1);
                    //delete and remove current portion and add in the new extended portion
                    portions.remove(i);
                    // The merged range is reinserted recursively so it can absorb further portions
                    // it now overlaps or touches.
                    AddToPortionList(portions, mergedPortion);
                    returnFlag = true;
                }

                //New Portion starts outside an existing portion and ends inside
                else if((firstbyteofnew <= firstbyteofp) && (lastbyteofnew >= firstbyteofp - 1))
                {
                    //extend the existing portion
                    DidPortion mergedPortion = new DidPortion(newPortion.getSourceDid(), firstbyteofnew, Math.max(lastbyteofp, lastbyteofnew) - firstbyteofnew + 1);
                    //delete and remove current portion and add in the new extended portion
                    portions.remove(i);
                    AddToPortionList(portions, mergedPortion);
                    returnFlag = true;
                }
                if(returnFlag) return;                      
        }       
         portions.add(newPortion);
    }
    
	

	/**
	 * Locks the layout and adopts the given portions, creating one signal for every subfield each
	 * portion contains.
	 */
	public List<CommsSignal> specifyLayout(List<DidPortion> portions) throws MdxResolutionException {
		
        List<CommsSignal> ret = new ArrayList<CommsSignal>();
		this.layoutLocked = true;
		int nodeID = (int)this.owner.getEcuID();
		
		Core core = owner.getParent();
		
		for (DidPortion dp : portions) {
			for (SubField sf : dp.getSourceDid().getSubField()){
				if(dp.containsSubField(sf)){
					
					CommsSignal sourceSignal = core.createSignal(nodeID, dp.getSourceDid().getNumber(), (int) sf.getLeastSigBit(), (int) sf.getMostSigBit());
									
					this.currentSignals.add(sourceSignal);
			
					ret.add(sourceSignal);
				}
			}
		}
		this.portions = portions;
		return ret;
	}	
	
	public boolean isLayoutLocked() {
		return this.layoutLocked;
	}
	
	@Override
	public List<DidPortion> getPortions(){
		
		// An empty cached list is rebuilt from the signals rather than returned.
		if(portions != null && portions.size()>0){
			return portions;
		}
		
		portions = new ArrayList<DidPortion>();
		
		for(CommsSignal ps : this.currentSignals){
			
			// Counts every byte from the one holding the most significant bit to the one holding the
			// least; e.g. bits 4..11 span 2 bytes.
			int subFieldSize = (int) (ps.getSubField().getMostSigBit()/8 - ps.getSubField().getLeastSigBit()/8) + 1;
			// Start byte counts from the DID end using the most significant bit; e.g. a 4-byte DID
			// with MSB 15 starts at 4 - 1 = 3.
			DidPortion newportion = new DidPortion(ps.getDid(), (int)(ps.getDid().getByteSize() - (ps.getSubField().getMostSigBit())/8), subFieldSize);
			AddToPortionList(portions, newportion);
		}		
		return portions;
	}

}
