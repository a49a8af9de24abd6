/*
 * Holds the signals configured for one node, grouped by DID, together with the node's chosen and
 * supported transmission modes. The put and remove methods keep three structures in step: the
 * DID-to-signals map, a lookup of DIDs by number, and a flat list of every signal. Equality and
 * hashing use only the node ID, the modes and the DID-to-signals map, since the other two are
 * derived from it.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.cfg;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.mdx.TransmissionModeSupported;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.CommsSignal;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.Signal;
import com.melbevan.fdt.runtime.dataAcquisition.core.packet.PacketSignal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NodeData implements Cloneable{
	/** class logger */
	private static final Logger LOG = LoggerFactory.getLogger(NodeData.class);

	private final long nodeId;
	private TransmissionModeSupported rate = null;
	private List<TransmissionModeSupported> rates = null;
	private final Map<Did,List<CommsSignal>> didsToSignals = new HashMap<>();
	// lookup of dids by their number
	private final Map<Integer,Did> didCache = new HashMap<>();
	private final List<Signal> allSignalsCache = new ArrayList<>(2);

	public NodeData(long nodeId) {
		this.nodeId = nodeId;
	}

	public Long getNodeID() {
		return nodeId;
	}

	/**
	 * When no rate was set, picks the first supported mode and keeps it, so later calls return the
	 * same rate; with an empty mode list it throws instead.
	 */
	public byte getRate() throws DiagnosticServerException {
		if(rate == null){
			if(rates.size() == 0){
				throw new DiagnosticServerException("No transmission modes found for "
						+ Long.toHexString(nodeId).toUpperCase());
			}
			// fall back to the first supported mode
			rate = rates.get(0);
			LOG.warn("No rate set, using default=" + rate);
		}
		return rate.getNumber();
	}

	public TransmissionModeSupported getRateAsMode() {
		return rate;
	}

	public void setRateAsMode(TransmissionModeSupported rateAsMode) {
		rate = rateAsMode;
	}

	public List<TransmissionModeSupported> getTransmissionModesSupported() {
		return rates;
	}

	public void setTransmissionModesSupported(List<TransmissionModeSupported> transmissionModesSupported) {
		// Stores a read-only view, not a copy, so later changes to the caller's list show through.
		rates = Collections.unmodifiableList(transmissionModesSupported);
	}

	private List<CommsSignal> getOrCreateSignalListFor(Did did) {
		// The first signal for a DID also registers that DID under its number, which is how getDid
		// and getDids find it.
		if(!didsToSignals.containsKey(did)){
			didsToSignals.put(did, new ArrayList<>());
			didCache.put(did.getNumber(), did);
		}
		return didsToSignals.get(did);
	}

	public boolean putCommsSignal(Did did, CommsSignal commsSignal) {
		List<CommsSignal> signals = getOrCreateSignalListFor(did);
		// A signal already listed for the same DID is rejected and false is returned, which keeps
		// that duplicate out of the flat list.
		if(!signals.contains(commsSignal)){
			signals.add(commsSignal);
			allSignalsCache.add(commsSignal);
			return true;
		}
		return false;
	}

	/**
	 * Returns how many signals were new: adding three where one is already present logs one
	 * warning and returns 2.
	 */
	public int putCommsSignals(Did did, List<CommsSignal> signals) {
		int count = 0;
		for(CommsSignal sig : signals){
			boolean added = putCommsSignal(did, sig);
			if(added){
				count++;
				continue;
			}
			LOG.warn("Already had signal:" + sig);
		}
		return count;
	}

	public boolean removeCommsSignals(Did did) {
		if(didsToSignals.containsKey(did)){
			didCache.remove(did.getNumber());
			List<CommsSignal> commsSignals = didsToSignals.remove(did);
			allSignalsCache.removeAll(commsSignals);
			return true;
		}
		return false;
	}

	public boolean removeCommsSignal(CommsSignal signal) {
		if(signal instanceof PacketSignal){
			throw new IllegalArgumentException("PacketSignals can only be removed by removing the containing Dynamic Did");
		}
		// A signal is looked up through its own DID, so one stored under a different DID is not
		// removed.
		List<CommsSignal> signalsForDid = didsToSignals.get(signal.getDid());
		if(signalsForDid == null){
			return false;
		}
		if(!signalsForDid.contains(signal)){
			return false;
		}
		signalsForDid.remove(signal);
		// Removing the last signal of a DID drops the DID from both lookups, leaving the same
		// state as removeCommsSignals.
		if(signalsForDid.isEmpty()){
			didsToSignals.remove(signal.getDid());
			didCache.remove(signal.getDid().getNumber());
		}
		allSignalsCache.remove(signal);
		return true;
	}

	public Collection<? extends Signal> getSignals() {
		return Collections.unmodifiableCollection(allSignalsCache);
	}

	public boolean isEmpty() {
		return allSignalsCache.isEmpty();
	}

	public List<CommsSignal> getSignalsFor(Did did) {
		// A known DID returns its live internal list; an unknown one returns a shared immutable
		// empty list.
		List<CommsSignal> signals = didsToSignals.get(did);
		if(signals != null){
			return signals;
		}
		return Collections.emptyList();
	}

	public Map<Integer,Did> getDidMap() {
		return Collections.unmodifiableMap(didCache);
	}

	public Did getDid(int didId) {
		return didCache.get(didId);
	}

	public Collection<Did> getDids() {
		return Collections.unmodifiableCollection(didCache.values());
	}

	@Override
	public boolean equals(Object o) {
		if(this == o){
			return true;
		}
		if(o != null && getClass() == o.getClass()){
			NodeData nodeData = (NodeData)o;
			if(nodeId != nodeData.nodeId){
				return false;
			}
			if(getRateAsMode() != null ? !getRateAsMode().equals(nodeData.getRateAsMode())
					: nodeData.getRateAsMode() != null){
				return false;
			}
			if(rates != null ? !rates.equals(nodeData.rates) : nodeData.rates != null){
				return false;
			}
			return didsToSignals.equals(nodeData.didsToSignals);
		}
		return false;
	}

	@Override
	public int hashCode() {
		int result = (int)(nodeId ^ nodeId >>> 32);
		result = 31 * result + (getRateAsMode() != null ? getRateAsMode().hashCode() : 0);
		result = 31 * result + (rates != null ? rates.hashCode() : 0);
		result = 31 * result + didsToSignals.hashCode();
		return result;
	}

	@Override
	public NodeData clone() {
		try {
			// Object.clone is shallow, so the copy shares its signal maps and lists with the
			// original.
			return (NodeData)super.clone();
		} catch (CloneNotSupportedException e) {
			LOG.error("Not able to clone", e);
			throw new RuntimeException(e);
		}
	}
}
