/*
 * Holds a data acquisition configuration. Comms and packet signals are grouped per node address in
 * NodeData entries, and measurement signals sit in a separate list. It also keeps the unit chosen
 * for each converted signal, along with buffer, timeout and recording settings. Signals enter
 * through addAll, which expands a Did into one signal per subfield or a DynamicDid into packet
 * signals with byte offsets, or through add. They leave through remove or removeAllSignals, and
 * both then prune nodes left empty. getSignals merges the node signals with the measurement
 * signals sorted by channel. The createConverter overloads record a unit id per signal so that
 * createRecordedConverter can rebuild the converter later, while load and write connect the
 * configuration to recording files and the serializer.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.cfg;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.mdx.SubField;
import com.melbevan.etis.runtime.mdx.TransmissionModeSupported;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolver;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.Time;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data.DidPortion;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data.DynamicDid;
import com.melbevan.fdsp.quantity.unitspec.UnitSpecSystem;
import com.melbevan.fdt.runtime.dataAcquisition.core.config.VCMMSettings;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.CommsSignal;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.CommsUnitConverter;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.Converter;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.MeasurementSignal;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.Signal;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.SignalWithUnits;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.recording.Recording;
import com.melbevan.fdt.runtime.dataAcquisition.core.exception.NoRecordedUnitForSignalException;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.CommsSignalImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.ConverterUtilities;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.DidLookup;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.MeasurementSignalImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event.EventFactory;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.filebuffer.ReadableFileBuffer;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.filebuffer.SingleBufferRecording;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.ConfigurationSerializerImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.packet.PacketSignal;
import com.melbevan.fdt.runtime.dataAcquisition.core.packet.impl.PacketSignalImpl;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.measure.IncommensurableException;
import javax.measure.Unit;
import javax.measure.UnitConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractConfigurationImpl implements DidLookup {

    private static final Logger LOG = LoggerFactory.getLogger(AbstractConfigurationImpl.class);
    
    /**
     * Keyed by node address. Entries are created on demand by getOrCreateECUData and dropped by
     * flushEmptyNodes once they report empty.
     */
    protected HashMap<Long, NodeData> ecuData = new HashMap<Long, NodeData>();

    private Time bufferTime;

    private int streamBufferSize;

    /**
     * Starts at 500 ms. After construction it changes only through setRapidDataTimeout, which
     * rejects amounts of zero or below, or through the copy constructors.
     */
    private Time rapidDataTimeout = new Time(500, TimeUnit.MILLISECONDS);
    
    private File recordingDirectory;

    /**
     * Per-node value with no default entry; getMaxDid inserts 0 the first time an unknown node is
     * read.
     */
    private HashMap<Long, Integer> maxDid = new HashMap<Long, Integer>();

    //mapping from signal to unitid if units set
    private Map<SignalWithUnits, String> unitsForSignals = new HashMap<SignalWithUnits, String>();

    private final static int NUMBER_OF_VCMM_CHANNELS = 5;
    /**
     * Five is only the initial capacity; the list grows past it, and add appends without checking
     * for duplicate ids or channels.
     */
    private List<MeasurementSignal> measurementSignals = new ArrayList<MeasurementSignal>(NUMBER_OF_VCMM_CHANNELS);

    /**
     * Set with a leading dot by the constructors, while setRecordingExtension stores its argument
     * as given. load strips this exact text from file names.
     */
    protected String recordingExtension;
    
    private VCMMSettingsImpl vcmmSettings = new VCMMSettingsImpl();
    
    public AbstractConfigurationImpl() {
        // Only the extension is set here. bufferTime and recordingDirectory stay null and
        // streamBufferSize stays 0 until their setters run.
        recordingExtension = ".rrec";
    }

    public AbstractConfigurationImpl(AbstractConfigurationImpl source) {
        populateConfiguration(source, ".rrec");
    }

    public AbstractConfigurationImpl(AbstractConfigurationImpl source, String extension) {
        // A dot is prefixed, so "csv" becomes ".csv". It is used only when the source has no
        // extension of its own.
        populateConfiguration(source, "." + extension);
    }

    /**
     * Copies node data deeply via clone, the unit map entry by entry and measurementSignals into a
     * new list, so adds on either configuration do not show in the other.
     */
    private void populateConfiguration(AbstractConfigurationImpl source, String recordingExtension) {
        
        // The source's own extension wins. For example, a source holding ".rrec" copied with "csv"
        // keeps ".rrec".
        if(source.recordingExtension == null) {
            this.recordingExtension = recordingExtension;
        } else {
            this.recordingExtension = source.recordingExtension;
        }
        
        for(NodeData node : source.getAllECUData()) {
            NodeData copy = node.clone();
            ecuData.put(copy.getNodeID(), copy);
        }
        
        for(Map.Entry<SignalWithUnits, String> entry : source.unitsForSignals.entrySet()) {

            // The map structure is new but keys and values are the same objects, so a later
            // createConverter on one configuration does not record a unit in the other.
            unitsForSignals.put(entry.getKey(), entry.getValue());
            
        }
        // These four values are assigned by reference. maxDid and the VCMM settings are not
        // copied, so the new configuration keeps its own freshly initialised ones.
        recordingDirectory = source.recordingDirectory;
        bufferTime = source.bufferTime;
        streamBufferSize = source.streamBufferSize;
        rapidDataTimeout = source.rapidDataTimeout;
        // A new list holding the same signal objects; adding a signal to one configuration leaves
        // the other's list unchanged.
        measurementSignals = new ArrayList<MeasurementSignal>(source.measurementSignals);
    }

    protected NodeData getOrCreateECUData(long address) {
        if(!ecuData.containsKey(address)) {
            ecuData.put(address, new NodeData(address));
        }
        return ecuData.get(address);
    }

    public NodeData getECUData(long address) {
        return ecuData.get(address);
    }

    protected Collection<NodeData> getAllECUData() {
        // Read-only view over the live map values, so it reflects later additions and removals of
        // nodes.
        return Collections.unmodifiableCollection(ecuData.values());
    }

    public List<CommsSignal> addAll(long nodeId, Did did) {
        // The node is created even when the Did yields no signals.
        NodeData nodeCfg = getOrCreateECUData(nodeId);
        List<CommsSignal> result;
        // A DynamicDid is expanded into packet signals that carry byte offsets; any other Did
        // becomes one comms signal per subfield. The unmodifiable result is stored on the node
        // under the Did and also returned.
        if(did instanceof DynamicDid) {
            result = extractPacketSignals((DynamicDid) did, nodeId);
        } else {
            result = extractCommsSignals(did, nodeId);
        }
        nodeCfg.putCommsSignals(did, result);
        return result;

    }

    public final void add(Signal signal) {


        switch(signal.getType()) {
            case COMMS:
            // Packet signals fall through to the comms path because both are handled as
            // CommsSignal and filed under their node and Did.
            case PACKET: {
                CommsSignal commsSignal = (CommsSignal) signal;
                long nodeId = commsSignal.getNodeId();
                Did did = commsSignal.getDid();

                NodeData node = getOrCreateECUData(nodeId);

                node.putCommsSignal(did, commsSignal);
                break;
            }
            case MEASUREMENT: {
                // The cast needs MeasurementSignalImpl itself; another MeasurementSignal
                // implementation throws ClassCastException here.
                MeasurementSignalImpl measurementSignal = (MeasurementSignalImpl) signal;
                measurementSignals.add(measurementSignal);
                break;
            }
            default:
                // Any type other than COMMS, PACKET or MEASUREMENT, such as TIME, is rejected.
                throw new IllegalArgumentException("Unrecognised signal type");
        }
    }



    protected static List<CommsSignal> extractCommsSignals(Did did, long nodeId) {

        ArrayList<CommsSignal> result = new ArrayList<CommsSignal>();
        
        MdxResolver resolver = did.getMdxResolver();
        
        for (SubField sf : did.getSubField()) {
            // The node id is narrowed to int, so an address above Integer.MAX_VALUE wraps.
            CommsSignalImpl signal = new CommsSignalImpl((int) nodeId, did, sf, resolver);
            
            result.add(signal);
        }
        return Collections.unmodifiableList(result);
    }

    protected static List<CommsSignal> extractPacketSignals(DynamicDid dynamicDid, long nodeId) {

        ArrayList<CommsSignal> result = new ArrayList<CommsSignal>();
        // Running byte position of each portion inside the dynamic Did's response. For portions of
        // 2 and 4 bytes the offsets are 0 and 2, and a third portion would start at 6.
        int offset = 0;
        for(DidPortion portion : dynamicDid.getPortions()) {
            Did did = portion.getSourceDid();
            MdxResolver resolver = did.getMdxResolver();
            for (SubField sf : did.getSubField()) {
                    // Only subfields that the portion actually contains become packet signals; the
                    // others in the source Did are skipped.
                    if(portion.containsSubField(sf)) {
                        CommsSignalImpl signal = new CommsSignalImpl((int) nodeId, did, sf, resolver);
                        PacketSignalImpl ps = new PacketSignalImpl(signal, offset, portion.getSizeInBytes(),
                            portion.getService2CIndex(), dynamicDid);
                        result.add(ps);
                    }
                }
            // The offset advances by the whole portion size even when none of its subfields
            // matched, so later portions keep their correct positions.
            offset += portion.getSizeInBytes();
            
        }
        return Collections.unmodifiableList(result);
    }

    public synchronized void removeAllSignals(long nodeID, Did did) {

        NodeData node = getECUData(nodeID);
        if(node != null) {
            node.removeCommsSignals(did);
            
            // After the removal, any node that now reports empty is dropped from ecuData.
            flushEmptyNodes();
            
        }

    }

    public synchronized void remove(Signal signal) {

        if(signal instanceof PacketSignal) {
            // Checked before the CommsSignal branch so packet signals never reach it. Measurement
            // signals and other types pass through both checks and remove nothing.
            throw new IllegalArgumentException("Packet signals must be removed by removing the associated Dynamic Did");
        }

        if(signal instanceof CommsSignal) {
            CommsSignal cSig = (CommsSignal) signal;
            Did did = cSig.getDid();
            long nodeId = cSig.getNodeId();
            NodeData node = getECUData(nodeId);
            if(node != null) {
                node.removeCommsSignal(cSig);
                
                flushEmptyNodes();
                
            }
        }
    }

    private void flushEmptyNodes() {
        // Removal goes through the iterator so the map can shrink while it is being scanned. Every
        // node is checked, not only the one just changed.
        Iterator<Map.Entry<Long,NodeData>> iter = ecuData.entrySet().iterator();
        while(iter.hasNext()) {
            Map.Entry<Long,NodeData> dataEntry = iter.next();
            NodeData nodeData = dataEntry.getValue();
            if(nodeData.isEmpty()) {
                iter.remove();
            }
        }
    }

    @Override
    public List<Signal> getSignals() {

        ArrayList<Signal> result = new ArrayList<Signal>();

        for(NodeData node : ecuData.values()) {

            result.addAll(node.getSignals());

        }

        result.addAll(getMeasurementSignalList());


        return result;
    }

    /**
     * Returns the first signal of the node's Did whose subfield has exactly this least and most
     * significant bit pair. It returns null when the node, the Did or a matching pair is missing.
     */
    public CommsSignal getSignal(long address, int didId, long lsb, long msb) {

        NodeData cfg = getECUData(address);

        if(cfg != null) {

            Did did = cfg.getDid(didId);

            if(did != null) {
                List<CommsSignal> signals = cfg.getSignalsFor(did);

                for (CommsSignal signal : signals) {

                    SubField sf = signal.getSubField();

                    if((sf.getLeastSigBit() == lsb) && (sf.getMostSigBit() == msb)) {

                        return signal;
                    }

                }

            }
        }
        return null;

    }

    public Iterator<Signal> iterator() {
        // Iterates over a fresh copy, so removing through this iterator does not change the
        // configuration.
        return getSignals().iterator();
    }

    @Override
    public Did getDid(long nodeId, int didId) {

        NodeData node = getECUData(nodeId);

        if(node != null) {
            return node.getDid(didId);
        }

        return null;
    }

    public Map<Integer, Did> getDidsFor(int nodeId) {
        // The int node id widens to long for the lookup.
        NodeData node = getECUData(nodeId);
        if(node != null) {
            return node.getDidMap();
        }
        // The empty map returned here cannot be modified.
        return Collections.emptyMap();
    }

    @Override
    public List<CommsSignal> getSignalsFor(long nodeId, Did did) {
        NodeData ecuData = getECUData(nodeId);
        if(ecuData != null) {
            return ecuData.getSignalsFor(did);
        }
        return Collections.emptyList();
    }

    public synchronized void clear() {
        // Only node data is cleared; measurement signals, recorded units, maxDid and the settings
        // remain.
        ecuData.clear();
    }

    public List<MeasurementSignal> getMeasurementSignalList() {
        List<MeasurementSignal> list = new ArrayList<MeasurementSignal>();
        // Sorts the shared measurementSignals list in place by ascending channel ID on every call;
        // for example, channels 3, 1, 2 become 1, 2, 3. Null entries are then left out of the
        // copy.
        Collections.sort(measurementSignals, new Comparator<MeasurementSignal>() {

            @Override
            public int compare(MeasurementSignal o1, MeasurementSignal o2) {
                return o1.getChannelConfig().getChannelID().getID() - o2.getChannelConfig().getChannelID().getID();
            }
        });

        for (MeasurementSignal sig : measurementSignals) {
            if(sig != null) {
                list.add(sig);
            }
        }


        return Collections.unmodifiableList(list);
    }

    public boolean hasMeasurementSignals() {
        // Builds and sorts the whole list just to test whether it is empty.
        return !getMeasurementSignalList().isEmpty();
    }

    @Override
    public List<MeasurementSignal> getMeasurementSignalsFor(int id) {
        // The list has one element even when no signal has this id; that element is then null.
        return Collections.singletonList(getMeasurementSignalById(id));
    }

    public MeasurementSignal getMeasurementSignalById(int id) {
        // Returns the first non-null signal with this id, or null if there is none.
        for (MeasurementSignal signal : measurementSignals) {
            if(signal != null && signal.getId() == id) {
                return signal;
            }
        }
        return null;
    }

    public <T> Converter<T> createConverter(Signal s, Class<T> type) throws DiagnosticServerException {
        return ConverterUtilities.createConverter(s,type);
    }

    public CommsUnitConverter createConverter(SignalWithUnits signal, Unit unit) throws DiagnosticServerException, IncommensurableException {
        // The unit id is stored under the signal so that getUnitFor and createRecordedConverter
        // can find it. A later call for the same signal replaces the earlier id.
        unitsForSignals.put(signal, UnitSpecSystem.getId(unit));
        return ConverterUtilities.createUnitConverter(signal, unit);
    }

    public CommsUnitConverter createConverter(SignalWithUnits signal, Unit targetUnit, Unit nativeUnit)
        throws DiagnosticServerException, IncommensurableException {

        unitsForSignals.put(signal, UnitSpecSystem.getId(targetUnit));
        return ConverterUtilities.createUnitConverter(signal, targetUnit, nativeUnit);
    }

    public CommsUnitConverter createConverter(SignalWithUnits signal, UnitConverter unitConverter, Unit targetUnit,
        Unit nativeUnit) throws DiagnosticServerException, IncommensurableException {

        unitsForSignals.put(signal, UnitSpecSystem.getId(targetUnit));
        return ConverterUtilities.createUnitConverter(signal,unitConverter, targetUnit, nativeUnit);
    }

    @Override
    public String getUnitFor(SignalWithUnits signal) {
        return unitsForSignals.get(signal);
    }

    /**
     * Null is returned when no signal matches the node, Did and bit range exactly; the int bit
     * positions widen to long for getSignal.
     */
    public <T> Converter<T> createConverter(long nodeId, int didId, int leastSigBit,
                                            int mostSigBit, Class<T> type)  throws DiagnosticServerException {

        CommsSignal signal = getSignal(nodeId,didId,leastSigBit,mostSigBit);

        if(signal != null) {
            return ConverterUtilities.createConverter(signal, type);
        }
        return null;
    }

    public CommsUnitConverter createRecordedConverter(SignalWithUnits signal) throws IncommensurableException, DiagnosticServerException, NoRecordedUnitForSignalException {
        // Only signals that went through a unit-taking createConverter, or were copied in from a
        // source configuration, have a recorded unit.
        if(!unitsForSignals.containsKey(signal)) {
            throw new NoRecordedUnitForSignalException();
        }
        String unitId = unitsForSignals.get(signal);
        
        // The stored id is turned back into a unit, and a converter to that unit is built.
        Unit unit = UnitSpecSystem.getUnit(unitId);
        return ConverterUtilities.createUnitConverter(signal, unit);
    }

    @Override
    public Map<SignalWithUnits, String> getUnitsForSignals() {
        return Collections.unmodifiableMap(unitsForSignals);
    }

    public Time getBufferTime() {
        return bufferTime;
    }

    public void setBufferTime(Time time) {
        bufferTime = time;
    }

    public File getRecordingDirectory() {
        return recordingDirectory;
    }

    public void setRecordingDirectory(File dir) {
        this.recordingDirectory = dir;
    }

    public void setRecordingExtension(String extension) {
        this.recordingExtension = extension;
    }

    public int getStreamBufferSize() {
        return streamBufferSize;
    }

    public void setStreamBufferSize(int size) {
        streamBufferSize = size;
    }

    public Time getRapidDataTimeout() {
        return rapidDataTimeout;
    }

    public void setRapidDataTimeout(Time time) {
        // Zero and negative amounts are rejected, so a stored timeout always has a positive
        // amount.
        if(time.getAmount() <= 0)
        	throw new IllegalArgumentException("Timeout must be a postive number");
        rapidDataTimeout = time;
    }

    public List<TransmissionModeSupported> getTransmissionModesSupported(long address) {

        // Unlike the setter, this read does not create a node for an unknown address.
        if(ecuData.containsKey(address)) {
            return ecuData.get(address).getTransmissionModesSupported();
        }
        return Collections.emptyList();
    }

    public void setSupportedTransmissionModes(long address, List<TransmissionModeSupported> modeList) {

        // Setting modes for an unknown address creates its node.
        NodeData ecuData = getOrCreateECUData(address);

        ecuData.setTransmissionModesSupported(modeList);
    }

    public TransmissionModeSupported getSelectedTransmissionMode(long address) {

        NodeData cfg = getECUData(address);

        if(cfg != null) {
            // Returns null when the address has no node.
            return cfg.getRateAsMode();
        }
        return null;
    }

    public void setSelectedTransmissionMode(long address, TransmissionModeSupported mode) {

        // Creates the node if needed, as the other setters do.
        NodeData cfg = getOrCreateECUData(address);
          
        cfg.setRateAsMode(mode);
    }

    public Recording load(File recordingFile) throws IOException {
        String name = recordingFile.getName();
        // Only a name ending in the configured extension is trimmed; for example, "run1.rrec"
        // gives "run1" while "run1.dat" stays whole.
        if(name.endsWith(recordingExtension)) {
            name = name.substring(0,name.length()- recordingExtension.length());
        }

        ReadableFileBuffer buffer = new ReadableFileBuffer(recordingFile);
        // This configuration is handed to the recording along with the file buffer and the shared
        // event factory.
        SingleBufferRecording recording = new SingleBufferRecording(name,EventFactory.SINGLETON,buffer,this);
        return recording;
    }

    public void write(OutputStream out) throws IOException {
        ConfigurationSerializerImpl serializer = new ConfigurationSerializerImpl();
        // The serializer writes this configuration to the given stream.
        serializer.save(this,out);
    }

    public void setMaxDid(Long nodeAddress, int value) {
        maxDid.put(nodeAddress, value);
    }

    public int getMaxDid(Long nodeAddress) {
        // A missing entry is stored as 0 before returning, so this getter can add to the map.
        Integer result = maxDid.get(nodeAddress);
        if(result == null) {
            maxDid.put(nodeAddress, 0);
            result = 0;
        }
        return result;
    }

    @Deprecated
    public void setVcmmBlockSize(long mxBlockSize) {
    	// Delegates to the VCMM settings object; the block size is kept there, not in this class.
    	getVCMMSettings().setVcmmBlockSize(mxBlockSize);
    }

    @Deprecated
    public long getVcmmBlockSize() {
    	return getVCMMSettings().getVcmmBlockSize();
    }
    
    public VCMMSettings getVCMMSettings() {
    	return vcmmSettings;
    }

    /**
     * Measurement signals, VCMM settings, maxDid and the extension are not compared; a null buffer
     * time or recording directory equals only another null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing classes means two different subclasses are never equal, even with identical
        // fields.
        if (o == null || getClass() != o.getClass()) return false;

        AbstractConfigurationImpl signals = (AbstractConfigurationImpl) o;

        
        if (getStreamBufferSize() != signals.getStreamBufferSize()) return false;
        // Node comparison relies on map equality, so per-node contents are compared through
        // NodeData.equals.
        if (!ecuData.equals(signals.ecuData)) return false;
        if (!Objects.equals(getBufferTime(), signals.getBufferTime())) return false;
        if (!getRapidDataTimeout().equals(signals.getRapidDataTimeout())) return false;
        if (!Objects.equals(getRecordingDirectory(), signals.getRecordingDirectory())) return false;
        // Recorded units take part in equality, so creating a converter can make two otherwise
        // equal configurations differ.
        return getUnitsForSignals().equals(signals.getUnitsForSignals());
    }

    /**
     * Uses the same fields as equals so equal configurations hash equally; null fields hash as
     * zero.
     */
    @Override
    public int hashCode() {
        int result = ecuData.hashCode();
        result = 31 * result + Objects.hashCode(getBufferTime());
        // The stream buffer size is added directly as an int, since it needs no hashing.
        result = 31 * result + getStreamBufferSize();
        result = 31 * result + getRapidDataTimeout().hashCode();
        result = 31 * result + Objects.hashCode(getRecordingDirectory());
        result = 31 * result + getUnitsForSignals().hashCode();
        return result;
    }

	public String getRecordingExtension() {
		// Returned as stored, normally with its leading dot.
		return this.recordingExtension;
	}

}
