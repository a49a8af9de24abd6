/*
 * Mutable configuration built up before it becomes an active configuration. It adds and removes
 * signals per node and DID through the inherited helpers and keeps its own trigger list with
 * increasing IDs. It also holds the capture time and VCMM trigger condition, which
 * ActiveConfigurationImpl copies in its constructor.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.cfg;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.services.measurement.core.utils.TimeUnits;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data.DynamicDid;
import com.melbevan.fdt.runtime.dataAcquisition.core.config.Configuration;
import com.melbevan.fdt.runtime.dataAcquisition.core.config.PacketMapping;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.CommsSignal;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.SignalType;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.PacketMappingImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.trigger.TriggerImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.packet.PacketSignal;
import com.melbevan.fdt.runtime.dataAcquisition.core.packet.PacketSpecification;
import com.melbevan.fdt.runtime.dataAcquisition.core.trigger.Condition;
import com.melbevan.fdt.runtime.dataAcquisition.core.trigger.RangeCondition;
import com.melbevan.fdt.runtime.dataAcquisition.core.trigger.Trigger;

import java.util.ArrayList;
import java.util.List;

import javax.measure.Quantity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tec.units.ri.quantity.NumberQuantity;

public class ConfigurationRequest extends AbstractConfigurationImpl implements Configuration{
	/** class logger */
	static final Logger LOG = LoggerFactory.getLogger(ConfigurationRequest.class);

	public PacketMapping addPacket(long ecu, DynamicDid packet) {
		// Makes sure the ECU has an entry before the packet's signals are added to it.
		getOrCreateECUData(ecu);
		PacketMappingImpl ret = new PacketMappingImpl(ecu, packet);
		List<CommsSignal> signals = addAll(ecu, packet);
		// Only signals typed PACKET are paired with the signal they are taken from; other signals
		// returned by addAll stay in the configuration but are left out of the mapping.
		for(CommsSignal sig:signals){
			if(sig.getType() == SignalType.PACKET){
				PacketSignal packetSignal = (PacketSignal)sig;
				ret.addSignalPair(packetSignal.getSourceSignal(), packetSignal);
			}
		}
		return ret;
	}

	public List<CommsSignal> remove(long nodeId, Did did) {
		// Copied before removal, so the caller still gets the removed signals after the DID's
		// entries are gone.
		List<CommsSignal> signals = new ArrayList<CommsSignal>(getSignalsFor(nodeId, did));
		removeAllSignals(nodeId, did);
		return signals;
	}

	public List<PacketSignal> remove(PacketSpecification pdid) {
		throw new UnsupportedOperationException("Remove packet specifications not supported");
	}
	
	@Override
	public void setRecordingExtension(String ext){
		this.recordingExtension = ext;
	}

	
	public List<Trigger> getTriggers() {
		return this.triggers;
	}
	
	/**
	 * Trigger IDs start at 0 and only grow, so an ID is not reused after its trigger is removed.
	 */
	private int nextTriggerId = 0;
	private final List<Trigger> triggers = new ArrayList<>();
	private boolean noVcmmTrigger = true;
	
	
	public Trigger createTrigger(Condition c, boolean armed) {
		TriggerImpl trigger = new TriggerImpl(nextTriggerId++, c, armed);
		triggers.add(trigger);
		return trigger;
	}

	
	public void removeTrigger(Trigger t) {
		triggers.remove(t);
	}
	
	
	public List<Trigger> getRecordedTriggers() {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Defaults to zero picoseconds; the getter puts this value back if it was set to null.
	 */
	private Quantity captureBufferTime = NumberQuantity.of(0, TimeUnits.Time_ps);
	private RangeCondition currentVCMMTriggerCondition;
	
	
	public void setMeasurementCaptureTime(Quantity time) {
		captureBufferTime = time;
	}

	
	public Quantity getMeasurementCaptureTime() {
		if (captureBufferTime == null){
			if(LOG.isDebugEnabled()) {
				LOG.debug("Capture buffer time is null. A new quantity of zero is returned.");
			}
			captureBufferTime = NumberQuantity.of(0, TimeUnits.Time_ps);
		}
		return captureBufferTime;
	}
        
        
	public void setVCMMTriggerCondition(RangeCondition condition) {
		currentVCMMTriggerCondition = condition;
		if(currentVCMMTriggerCondition != null){
			noVcmmTrigger = false;
		}
	}
	
	public RangeCondition getVCMMTriggerCondition() {
		return currentVCMMTriggerCondition;
	}

	
	/**
	 * Once a non-null condition has been set this stays false, even if the condition is later set
	 * to null.
	 */
	public boolean noVcmmTriggerUsed() {
		if(currentVCMMTriggerCondition != null){
			noVcmmTrigger = false;
		}
		return noVcmmTrigger;
	}
}
