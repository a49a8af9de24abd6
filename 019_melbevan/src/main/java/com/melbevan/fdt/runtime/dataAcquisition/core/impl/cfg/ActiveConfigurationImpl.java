/*
 * Runtime form of a configuration request, built once from a ConfigurationRequest and then bound
 * to one session. The constructor copies the request's triggers into a TriggerManager, creates one
 * empty ActiveNode per node ID, and copies the recording extension, per-node maximum DID, VCMM
 * trigger condition, capture time and VCMM settings. Trigger creation and removal go to the
 * TriggerManager along with the bound session. getAllSources gathers the measurement source and
 * every node's sources into one list.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.cfg;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.services.measurement.core.utils.TimeUnits;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data.DynamicDid;
import com.melbevan.fdt.runtime.dataAcquisition.core.config.ActiveConfiguration;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.MeasurementSignal;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.SessionImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.NotRealtimeEventPublisher;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.TriggerManager;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.source.BaseDaqSource;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.source.DaqSourceOwner;
import com.melbevan.fdt.runtime.dataAcquisition.core.trigger.Condition;
import com.melbevan.fdt.runtime.dataAcquisition.core.trigger.RangeCondition;
import com.melbevan.fdt.runtime.dataAcquisition.core.trigger.Trigger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.measure.Quantity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tec.units.ri.quantity.NumberQuantity;

public class ActiveConfigurationImpl extends AbstractConfigurationImpl implements ActiveConfiguration, DaqSourceOwner{
	/** class logger */
	private static final Logger LOG = LoggerFactory.getLogger(ActiveConfigurationImpl.class);
	
	/**
	 * Keyed by node ID and filled only in the constructor, so its key set matches the node IDs of
	 * the request at build time.
	 */
	private final Map<Long,ActiveNode> nodeConfig = new HashMap<Long,ActiveNode>();
	private final TriggerManager triggers;

	protected BaseDaqSource measurementSource = null;
	private SessionImpl sessionImpl;

	private Quantity captureBufferTime;
        private RangeCondition currentVCMMTriggerCondition = null;
	/**
	 * Starts true and is only ever set to false, once a non-null VCMM trigger condition is seen;
	 * setting the condition back to null does not restore it.
	 */
	private boolean noVcmmTrigger = true;

	public ActiveConfigurationImpl(ConfigurationRequest source) {
		super(source);
		triggers = new TriggerManager(source.getTriggers());
		// Each node starts with an ActiveNode that holds no sources.
		for(NodeData node:source.getAllECUData()){
			nodeConfig.put(node.getNodeID(), new ActiveNode());
		}
		
		this.recordingExtension = source.getRecordingExtension();
		
		for(NodeData node:source.getAllECUData()){
			Long nodeAddress = node.getNodeID();
			Integer maxDid = source.getMaxDid(nodeAddress);
			
			this.setMaxDid(nodeAddress, maxDid);
		}

		this.currentVCMMTriggerCondition = source.getVCMMTriggerCondition();
		if(this.currentVCMMTriggerCondition != null){
			noVcmmTrigger = false;
		}
		this.captureBufferTime = source.getMeasurementCaptureTime();
		this.getVCMMSettings().copyFrom(source.getVCMMSettings());
	}

	public void setSessionImpl(SessionImpl sessionImpl) {
		// A second call throws, even with the same session, so one active configuration can belong
		// to only one session.
		if(this.sessionImpl != null){
			throw new IllegalStateException("Active configuration already used in session");
		}
		this.sessionImpl = sessionImpl;
	}
	
	public TriggerManager getTriggerManager(){
		return triggers;
	}

	
	public void onSourceClosed(BaseDaqSource src) {
	}

	
	public void setMeasurementCaptureTime(Quantity time) {
	    captureBufferTime = time;
	}
	
	
	public Quantity getMeasurementCaptureTime() {
		// A missing capture time is replaced by zero picoseconds and stored, so later calls return
		// that same object and never null.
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
	 * Returns false once any non-null condition has been set, even if it was later replaced by
	 * null.
	 */
	public boolean noVcmmTriggerUsed() {
            if(currentVCMMTriggerCondition != null){
			noVcmmTrigger = false;
		}
            return noVcmmTrigger;
	}

	public void addMeasurementSource(BaseDaqSource source) {
		this.measurementSource = source;
	}
	
	
	public List<MeasurementSignal> getMeasurementSignalsFor(int id) {
		ArrayList<MeasurementSignal> ret = new ArrayList<>();
		MeasurementSignal found = getMeasurementSignalById(id);
		if(found != null){
			ret.add(found);
		}
		return ret;
	}

	
	public Map<Long,ActiveNode> configs() {
		return Collections.unmodifiableMap(nodeConfig);
	}

	
	/**
	 * Returns null for a node ID that was not in the request this configuration was built from.
	 */
	public ActiveNode getActiveState(long nodeId) {
		return this.nodeConfig.get(nodeId);
	}

	
	public int getNodeCount() {
		return this.nodeConfig.size();
	}

	
	public Collection<Long> getNodeIDs() {
		return Collections.unmodifiableCollection(nodeConfig.keySet());
	}

	/**
	 * Counts nodes, not packets: each ECU adds one if any of its DIDs is a DynamicDid, and the
	 * break stops at the first match. Two ECUs with three and zero dynamic DIDs give 1.
	 */
	public int getPacketNodeCount() {
		int count = 0;
		for(NodeData ecu:getAllECUData()){
			for(Did did : ecu.getDids()){
				if(did instanceof DynamicDid){
					count++;
					break;
				}
			}
		}
		return count;
	}

	
	/**
	 * The measurement source, when set, comes first, followed by each node's sources in HashMap
	 * iteration order; each call builds a new list.
	 */
	public List<BaseDaqSource> getAllSources() {
		ArrayList<BaseDaqSource> result = new ArrayList<>();
		if(this.measurementSource != null){
			result.add(this.measurementSource);
		}
		for(Map.Entry<Long, ActiveNode> entry : nodeConfig.entrySet()){
			ActiveNode nodeConfiguration = entry.getValue();
			if(nodeConfiguration.getSources().size()>0){
				result.addAll(nodeConfiguration.getSources());
			}
		}
		return result;
	}

	
	public Trigger createTrigger(Condition c, boolean armed) {
		// Passes the bound session, which is null until setSessionImpl has been called.
		return triggers.createTrigger(c, armed, sessionImpl);
	}

	
	public void removeTrigger(Trigger t) {
		triggers.removeTrigger(t, sessionImpl);
	}

	
	public List<Trigger> getTriggers() {
		return triggers.asList();
	}

	public void startTriggers(SessionImpl session, NotRealtimeEventPublisher nonSourceQueue) {
		triggers.start(session, nonSourceQueue);
	}

	
	public List<Trigger> getRecordedTriggers() {
		throw new UnsupportedOperationException();
	}

}
