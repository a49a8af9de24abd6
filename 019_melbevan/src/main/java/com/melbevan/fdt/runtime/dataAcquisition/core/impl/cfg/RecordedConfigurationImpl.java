/*
 * Rebuilds a playback session's signal catalogue from a deserialized PlaybackConfiguration and
 * answers signal, DID, unit and converter lookups while a saved recording is replayed.
 * Construction runs a fixed sequence: DIDs and comms signals first, then measurement signals, then
 * recorded units (which depend on the comms signals already cached), then triggers. The resulting
 * maps are shared by the DidLookup methods, the converter factories and every Recording produced
 * by load, which receives this object as its lookup. After construction the maps are only read;
 * only the recording extension can be changed later.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.cfg;

import com.melbevan.etis.runtime.mdx.AsciiParameters;
import com.melbevan.etis.runtime.mdx.BcdParameters;
import com.melbevan.etis.runtime.mdx.DataDefinition;
import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.mdx.EnumMember;
import com.melbevan.etis.runtime.mdx.EnumeratedParameters;
import com.melbevan.etis.runtime.mdx.NumericParameters;
import com.melbevan.etis.runtime.mdx.Resolution;
import com.melbevan.etis.runtime.mdx.SubField;
import com.melbevan.etis.runtime.mdx.util.ProxyMdxObject;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.data.DynamicDidImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.data.DynamicSubFieldImpl;
import com.melbevan.fdsp.quantity.unitspec.UnitSpecSystem;
import com.melbevan.fdt.runtime.dataAcquisition.core.channel.ChannelConfiguration;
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
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.channel.ChannelConfigurationImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event.EventFactory;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.filebuffer.ReadableFileBuffer;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.filebuffer.SingleBufferRecording;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo.AsciiParametersXML;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo.BcdParametersXML;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo.ChannelConfigurationXML;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo.ConditionXML;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo.DataDefinitionXML;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo.DidXML;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo.EnumMemberXML;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo.EnumeratedParametersXML;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo.MeasurementSignalXML;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo.NodeAndDids;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo.NumericParametersXML;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo.PlaybackConfiguration;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo.RapidRate;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo.ResolutionXML;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo.SingleRate;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo.SubFieldData;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo.TriggerXML;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo.UnitConverterXML;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.trigger.TriggerImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.packet.PacketSignal;
import com.melbevan.fdt.runtime.dataAcquisition.core.packet.impl.PacketSignalImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.trigger.Trigger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.measure.IncommensurableException;
import javax.measure.Unit;
import javax.measure.UnitConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecordedConfigurationImpl implements DidLookup
{

    static final Logger LOG = LoggerFactory.getLogger(RecordedConfigurationImpl.class);

    /**
     * Node address to DID number to signals. Single-rate signals are stored under their own DID
     * number; rapid-rate packet signals are stored under the dynamic DID number they arrive in.
     */
    private final Map<Long, Map<Integer, List<CommsSignal>>> commsSignalsCache = new HashMap<Long, Map<Integer, List<CommsSignal>>>();
    /**
     * Pairs each rapid-rate packet signal with the comms signal built on its source DID;
     * commsToPacket holds the same pairs in reverse.
     */
    private final Map<PacketSignal, CommsSignal> packetToComms = new HashMap<PacketSignal, CommsSignal>();
    private final Map<CommsSignal, PacketSignal> commsToPacket = new HashMap<CommsSignal, PacketSignal>();
    /**
     * Signal to the unit-spec unit id recorded for it, taken from the configuration's unit
     * converters.
     */
    private Map<SignalWithUnits, String> unitsForSignals = new HashMap<SignalWithUnits, String>();
    private List<Trigger> triggers = new ArrayList<Trigger>();
    /**
     * Measurement signals grouped by their ID number, in configuration order.
     */
    private final Map<Integer, List<MeasurementSignal>> measurementSignalLookup = new HashMap<Integer, List<MeasurementSignal>>();
    /**
     * Default value only; each constructor overwrites it before load can be called.
     */
    private String recordingExtension = ".rrec";

    /**
     * Builds the whole catalogue immediately; the extension is the file suffix load strips from a
     * recording's name.
     */
    public RecordedConfigurationImpl(PlaybackConfiguration playbackConfiguration, String extension)
    {
        populateConfiguration(playbackConfiguration, extension);
    }

    /**
     * Same as the two-argument constructor with the ".rrec" suffix.
     */
    public RecordedConfigurationImpl(PlaybackConfiguration playbackConfiguration)
    {
        populateConfiguration(playbackConfiguration, ".rrec");
    }

    private void populateConfiguration(PlaybackConfiguration playbackConfiguration, String recordingExtension)
    {
        this.recordingExtension = recordingExtension;
        // initializeUnitsForSignals matches against commsSignalsCache, so this call must come
        // before it or no units would be found.
        initializeDidCache(playbackConfiguration);
        reconstituteMeasurementSignals(playbackConfiguration);
        initializeUnitsForSignals(playbackConfiguration);
        reconstituteTriggers(playbackConfiguration);
    }

    /**
     * Each trigger entry becomes one TriggerImpl carrying its id and the condition its
     * ConditionXML builds, kept in configuration order.
     */
    private void reconstituteTriggers(PlaybackConfiguration playbackConfiguration)
    {
        List<TriggerXML> triggerXMLs = playbackConfiguration.getTriggers();
        for (TriggerXML triggerXML : triggerXMLs)
        {
            ConditionXML conditionXML = triggerXML.getCondition();
            triggers.add(new TriggerImpl(triggerXML.getTriggerId(), conditionXML.createCondition(), false));
        }
    }

    /**
     * A unit converter entry applies to every cached signal under its node and number whose
     * subfield bit range equals the entry's lsb and msb exactly. Entries naming an unknown node or
     * number, or matching no bit range, are skipped without error. If two entries match the same
     * signal, the later one's unit id replaces the earlier one.
     */
    private void initializeUnitsForSignals(PlaybackConfiguration playbackConfiguration)
    {
        List<UnitConverterXML> unitConverters = playbackConfiguration.getUnitConverters();
        for (UnitConverterXML xml : unitConverters)
        {
            Map<Integer, List<CommsSignal>> signalsForDids = commsSignalsCache .get(xml.getNodeId());
            if(signalsForDids != null)
            {
                List<CommsSignal> commsSignals = signalsForDids.get(xml.getNumber());
                if(commsSignals != null)
                {
                    for (CommsSignal sig : commsSignals)
                    {
                        SubField subField = sig.getSubField();
                        if( subField.getLeastSigBit() == xml.getLsb() && subField.getMostSigBit() == xml.getMsb())
                        {
                            unitsForSignals.put(sig, xml.getUnitSpecUnitId());
                        }
                    }
                }
            }
        }
    }

    /**
     * Several entries with the same ID number are all kept, appended to one list, rather than
     * replacing each other.
     */
    private void reconstituteMeasurementSignals(PlaybackConfiguration playbackConfiguration)
    {
        List<MeasurementSignalXML> measurementSignalXMLs = playbackConfiguration.getMeasurementSignals();
        for (MeasurementSignalXML measurementSignalXML : measurementSignalXMLs)
        {
            int didId = measurementSignalXML.getIdNumber();
            ChannelConfiguration channelConfiguration = transformToChannelConfiguration(measurementSignalXML.getChannelConfiguration());
            MeasurementSignal measurementSignal = new MeasurementSignalImpl(didId, channelConfiguration);
            if (measurementSignalLookup.containsKey(didId))
            {
                List<MeasurementSignal> measurementSignals = measurementSignalLookup.get(didId);
                measurementSignals.add(measurementSignal);
            } else
            {
                List<MeasurementSignal> measurementSignals = new ArrayList<MeasurementSignal>();
                measurementSignals.add(measurementSignal);
                measurementSignalLookup.put(didId, measurementSignals);
            }

        }

    }

    /**
     * Copies the nine channel settings one by one; a setting added to ChannelConfigurationXML is
     * lost on playback unless it is also copied here.
     */
    private ChannelConfiguration transformToChannelConfiguration(ChannelConfigurationXML channelConfigurationXML)
    {
        ChannelConfigurationImpl channelConfiguration = new ChannelConfigurationImpl();
        channelConfiguration.setMeasurementType(channelConfigurationXML.getMeasurementType());
        channelConfiguration.setUseScopeMode(channelConfigurationXML.isUseScopeMode());
        channelConfiguration.setChannelCoupling(channelConfigurationXML.getChannelCoupling());
        channelConfiguration.setHwScaleRange(channelConfigurationXML.getHwScaleRange());
        channelConfiguration.setDmmMode(channelConfigurationXML.getDmmMode());
        channelConfiguration.setSamplePeriod(channelConfigurationXML.getSamplePeriod());
        channelConfiguration.setMxScopeMode(channelConfigurationXML.getMxScopeMode());
        channelConfiguration.setCaptureBufferDuration(channelConfigurationXML.getCaptureBufferDuration());
        channelConfiguration.setChannelNumber(channelConfigurationXML.getChannelNumber());
        return channelConfiguration;
    }

    /**
     * Creates a cache of the DIDs we expect to find in the replay data.
     */
    private void initializeDidCache(PlaybackConfiguration playbackConfiguration)
    {
        // Local table of proxy DIDs keyed by node then DID number, used only to resolve the DID
        // references of the single-rate and rapid-rate entries below. A repeated node address
        // replaces that node's whole map, and a repeated number within a node replaces the earlier
        // DID.
        Map<Long, Map<Integer, Did>> didLookup = new HashMap<Long, Map<Integer, Did>>();
        List<NodeAndDids> nodeAndDidsList = playbackConfiguration.getDids();
        for (NodeAndDids nodeAndDids : nodeAndDidsList)
        {
            Map<Integer, Did> didMap = new HashMap<Integer, Did>();
            List<DidXML> didXMLList = nodeAndDids.getDidXMLList();
            for (DidXML didXML : didXMLList)
            {
                Did did = createProxyDid(didXML);
                didMap.put(didXML.getNumber(), did);
            }
            Long nodeAddress = nodeAndDids.getNodeAddress();
            didLookup.put(nodeAddress, didMap);
        }
        // Each single-rate entry becomes one CommsSignalImpl on its DID. Every entry's node must
        // appear in the DID list above, since a missing node makes the nested get throw a
        // NullPointerException.
        List<SingleRate> singleRates = playbackConfiguration.getSingleRates();
        for (SingleRate singleRate : singleRates)
        {
            long nodeId = singleRate.getNodeId();
            int didNumber = singleRate.getNumber();
            Did did = didLookup.get(nodeId).get(didNumber);
            SubField subField = createProxySubField(singleRate.getSubFieldData());
            CommsSignalImpl commsSignal = new CommsSignalImpl(nodeId, did, subField);
            addToMap(nodeId, didNumber, commsSignal);
        }
        // Each rapid-rate entry describes a signal whose bits are read from a dynamically defined
        // DID packet rather than from its source DID.
        List<RapidRate> rapidRates = playbackConfiguration.getRapidRates();
        for (RapidRate rapidRate : rapidRates)
        {
            long nodeAddress = rapidRate.getNodeId();
            int rapidDidNumber = rapidRate.getNumber();
            int packetOffset = rapidRate.getPacketOffset();
            int service2CLength = rapidRate.getLength();
            int service2CIndex = rapidRate.getService2CIndex();

            Did did = didLookup.get(nodeAddress).get(rapidDidNumber);
            int sourceSignalDidNumber = rapidRate.getSourceSignalDidNumber();
            long sourceSignalByteSize = rapidRate.getSourceSignalByteSize();
            Did sourceDid = didLookup.get(nodeAddress).get(sourceSignalDidNumber);
            SubField subField = createProxySubField(rapidRate.getSubFieldData());

            // Wraps the subfield with its position in the packet (offset, length, index) and the
            // source signal's byte size; the size is narrowed from long to int.
            DynamicSubFieldImpl sfWrapper = new DynamicSubFieldImpl(subField, packetOffset, service2CLength, service2CIndex, (int) sourceSignalByteSize);

            // The comms signal is built on the source DID, so it describes the value as it exists
            // on that DID.
            CommsSignalImpl sig = new CommsSignalImpl(nodeAddress, sourceDid, subField);
            // The dynamic DID gets the rapid number and carries the wrapped subfield as its only
            // subfield.
            DynamicDidImpl dynDid = new DynamicDidImpl(rapidDidNumber);
            dynDid.getSubField().add(sfWrapper);
            PacketSignalImpl packetSig = new PacketSignalImpl(sig, packetOffset, service2CLength, service2CIndex, dynDid);
            // Only the packet signal goes into the cache, so getSignals and the DID lookups see
            // the packet signal, while the source-based comms signal is reachable only through the
            // two pairing maps.
            addToMap(nodeAddress, rapidDidNumber, packetSig);
            commsToPacket.put(sig, packetSig);
            packetToComms.put(packetSig, sig);
        }
    }

    /**
     * Creates the node map and the DID list on first use; signals are appended without checking
     * for duplicates, so the same signal added twice appears twice.
     */
    private void addToMap(long nodeAddress, int didNumber, CommsSignal signal)
    {
        if (!commsSignalsCache.containsKey(nodeAddress))
        {
            commsSignalsCache.put(nodeAddress, new HashMap<Integer, List<CommsSignal>>());
        }
        Map<Integer, List<CommsSignal>> signalsForNode = commsSignalsCache.get(nodeAddress);
        if (!signalsForNode.containsKey(didNumber))
        {
            signalsForNode.put(didNumber, new ArrayList<CommsSignal>());
        }
        List<CommsSignal> signalsForDid = signalsForNode.get(didNumber);
        signalsForDid.add(signal);
    }

    /**
     * Scans every list for the node and compares the DID number reported by its first signal,
     * rather than looking the number up as a key. Returns the whole list on the first match, or
     * null when the node is unknown or no list matches. HashMap iteration order is unspecified, so
     * if two lists report the same DID number either one may be returned.
     */
    @Override
    public List<CommsSignal> getSignalsFor(long address, Did did)
    {
        int searchKeyDidNumber = did.getNumber();
        Map<Integer, List<CommsSignal>> signalsByDid = commsSignalsCache.get(address);
        if (signalsByDid != null)
        {
            for (int key : signalsByDid.keySet())
            {
                if (signalsByDid.get(key) != null && signalsByDid.get(key).size() > 0)
                {
                    CommsSignal commsSignal = signalsByDid.get(key).get(0);
                    int didNumber = commsSignal.getDid().getNumber();
                    if (didNumber == searchKeyDidNumber)
                    {
                        return signalsByDid.get(key);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Checks the first signal of each list for the node. A direct number match returns that
     * signal's DID. When that DID's number lies in the dynamic range, the signal is treated as a
     * packet signal and its source signal's DID is checked too. For example, a search for 0x1234
     * where the first signal reports 0xF201 and its source reports 0x1234 returns the source DID.
     * Returns null when nothing matches; the cast fails for a signal that is not a
     * PacketSignalImpl.
     */
    @Override
    public Did getDid(long address, int didId)
    {
        Map<Integer, List<CommsSignal>> signals = commsSignalsCache.get(address);
        if (signals != null)
        {
            for (int key : signals.keySet())
            {
                if (signals.get(key) != null && signals.get(key).size() > 0)
                {
                    CommsSignal commsSignal = signals.get(key).get(0);
                    Did did = commsSignal.getDid();
                    if (did.getNumber() == didId)
                    {
                        return did;
                    }
                    else if(isDynamicDidNumber(did.getNumber()))
                    {
                        PacketSignal packetSignal = (PacketSignalImpl)commsSignal;
                        Did sourceDid = packetSignal.getSourceSignal().getDid();
                        if(sourceDid.getNumber() == didId)
                        {
                            return sourceDid;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Only name, number and byte size are restored; anything else on the proxy DID keeps whatever
     * the proxy supplies by default.
     */
    private Did createProxyDid(DidXML didXML)
    {
        Did did = ProxyMdxObject.createProxy(Did.class);
        did.setName(didXML.getName());
        did.setNumber(didXML.getNumber());
        did.setByteSize(didXML.getByteSize());
        return did;
    }

    /**
     * The subfield receives exactly one data definition, appended to the list the proxy returns.
     */
    private SubField createProxySubField(SubFieldData subFieldData)
    {
        SubField subField = ProxyMdxObject.createProxy(SubField.class);
        subField.setName(subFieldData.getName());
        subField.setLeastSigBit(subFieldData.getLeastSignificantBit());
        subField.setMostSigBit(subFieldData.getMostSignificantBit());
        DataDefinition dataDefinition = createDataDefinition(subFieldData.getDataDefinitionXML());
        subField.getDataDefinition().add(dataDefinition);
        return subField;
    }

    /**
     * Each parameter block is optional and set only when present in the XML, so a definition may
     * carry none, one or several of the numeric, ASCII, BCD and enumerated blocks.
     */
    private DataDefinition createDataDefinition(DataDefinitionXML dataDefinitionXML)
    {
        DataDefinition dataDefinition = ProxyMdxObject.createProxy(DataDefinition.class);
        dataDefinition.setId(dataDefinitionXML.getId());
        dataDefinition.setDefaultValue(dataDefinitionXML.getDefaultValue());
        dataDefinition.setDataType(dataDefinitionXML.getDataType());
        if (dataDefinitionXML.getNumericParameters() != null)
        {
            NumericParameters numericParameters = createNumericParameters(dataDefinitionXML.getNumericParameters());
            dataDefinition.setNumericParameters(numericParameters);
        }
        if (dataDefinitionXML.getAsciiParametersXML() != null)
        {
            AsciiParameters asciiParametersXML = createAsciiParameters(dataDefinitionXML.getAsciiParametersXML());
            dataDefinition.setAsciiParameters(asciiParametersXML);
        }
        if (dataDefinitionXML.getBcdParametersXML() != null)
        {
            BcdParameters bcdParameters = createBCDParameters(dataDefinitionXML.getBcdParametersXML());
            dataDefinition.setBcdParameters(bcdParameters);
        }
        if (dataDefinitionXML.getEnumeratedParametersXML() != null)
        {
            EnumeratedParameters enumeratedParameters = createEnumaratedParameters(dataDefinitionXML
                    .getEnumeratedParametersXML());
            dataDefinition.setEnumeratedParameters(enumeratedParameters);
        }
        return dataDefinition;
    }

    /**
     * Members are appended, in XML order, to the member list obtained from the new proxy.
     */
    private EnumeratedParameters createEnumaratedParameters(EnumeratedParametersXML enumeratedParametersXML)
    {
        EnumeratedParameters enumeratedParameters = ProxyMdxObject.createProxy(EnumeratedParameters.class);
        List<EnumMember> enumMemberList = enumeratedParameters.getEnumMember();
        List<EnumMemberXML> enumMemberXMLList = enumeratedParametersXML.getEnumMemberXMLs();
        for (EnumMemberXML enumMemberXML : enumMemberXMLList)
        {
            EnumMember enumMember = ProxyMdxObject.createProxy(EnumMember.class);
            enumMember.setId(enumMemberXML.getId());
            enumMember.setEnumValue(enumMemberXML.getEnumValue());
            enumMember.setDescription(enumMemberXML.getDescription());
            enumMemberList.add(enumMember);
        }
        return enumeratedParameters;
    }

    private BcdParameters createBCDParameters(BcdParametersXML bcdParametersXML)
    {
        BcdParameters bcdParameters = ProxyMdxObject.createProxy(BcdParameters.class);
        bcdParameters.setJustification(bcdParametersXML.getJustification());
        bcdParameters.setBcdFillValue(bcdParametersXML.getFillValue());
        return bcdParameters;
    }

    private AsciiParameters createAsciiParameters(AsciiParametersXML asciiParametersXML)
    {
        AsciiParameters asciiParameters = ProxyMdxObject.createProxy(AsciiParameters.class);
        asciiParameters.setJustification(asciiParametersXML.getJustification());
        asciiParameters.setAsciiFillValue(asciiParametersXML.getFillValue());
        return asciiParameters;
    }

    /**
     * Expects a resolution element to be present, since createProxyResolution reads from it
     * directly.
     */
    private NumericParameters createNumericParameters(NumericParametersXML numericParametersXML)
    {
        NumericParameters numericParameters = ProxyMdxObject.createProxy(NumericParameters.class);
        Resolution resolution = createProxyResolution(numericParametersXML.getResolutionXML());
        numericParameters.setResolution(resolution);
        numericParameters.setOffset(numericParametersXML.getOffset());
        numericParameters.setUnits(numericParametersXML.getUnits());
        numericParameters.setRangeLow(numericParametersXML.getRangeLow());
        numericParameters.setRangeHigh(numericParametersXML.getRangeHigh());
        return numericParameters;
    }

    private Resolution createProxyResolution(ResolutionXML resolutionXML)
    {
        Resolution resolution = ProxyMdxObject.createProxy(Resolution.class);
        resolution.setDenominator(resolutionXML.getDenominator());
        resolution.setNumerator(resolutionXML.getNumerator());
        return resolution;
    }

    /**
     * Returns true if the provided did number is within the range of dynamically
     * defined dids (0xF200 to 0xF2FE)
     */
    private boolean isDynamicDidNumber(int didNumber)
    {
        // The upper bound is exclusive: 0xF2FE returns true, while 0xF2FF and 0xF1FF return false.
        return didNumber >= 0xF200 && didNumber < 0xF2FF;
    }

    /**
     * The recording's name is the file name with the configured suffix removed. With ".rrec",
     * "run1.rrec" becomes "run1", while "run1.dat" keeps its full name because it does not end
     * with the suffix. The recording is given this object so that it resolves its signals and DIDs
     * through this configuration.
     */
    public Recording load(File recordingFile) throws IOException
    {
        String name = recordingFile.getName();
        if(name.endsWith(recordingExtension))
        {
            name = name.substring(0, name.length()-recordingExtension.length());
        }
        ReadableFileBuffer buffer = new ReadableFileBuffer(recordingFile);
        SingleBufferRecording recording = new SingleBufferRecording(name, EventFactory.SINGLETON, buffer, this);
        return recording;
    }

    public List<Trigger> getRecordedTriggers()
    {
        // Returns the internal list itself rather than a copy, so changes made through it are
        // visible here.
        return triggers;
    }

    /**
     * Affects only later calls to load; recordings already loaded keep their names.
     */
    public void setRecordingExtension(String extension)
    {
        this.recordingExtension = extension;
    }

    @Override
    public List<MeasurementSignal> getMeasurementSignalsFor(int didID)
    {
        // Returns null, not an empty list, when no measurement signal has this ID.
        return measurementSignalLookup.get(didID);
    }

    /**
     * Builds a new flattened list on each call, with all cached comms and packet signals first and
     * then all measurement signals, and returns it as read-only. The source-based comms signals of
     * rapid-rate entries are not included because they are never added to the cache.
     */
    @Override
    public List<Signal> getSignals() {
        ArrayList<Signal> result = new ArrayList<Signal>();

        for (Map<Integer, List<CommsSignal>> perNode : commsSignalsCache.values()) {
            for (List<CommsSignal> signals : perNode.values()) {
                result.addAll(signals);
            }
        }

        for (List<MeasurementSignal> perNode: measurementSignalLookup.values()) {
            result.addAll(perNode);
        }

        return Collections.unmodifiableList(result);
    }

    /**
     * Each call builds a fresh snapshot through getSignals, so the iterator never sees a later
     * change.
     */
    public Iterator<Signal> iterator() {
        return getSignals().iterator();
    }

    public <T> Converter<T> createConverter(Signal s, Class<T> type) throws DiagnosticServerException {
        return ConverterUtilities.createConverter(s, type);
    }

    public CommsUnitConverter createConverter(SignalWithUnits s, Unit unit) throws DiagnosticServerException, IncommensurableException {
        return ConverterUtilities.createUnitConverter(s, unit);
    }

    public CommsUnitConverter createConverter(SignalWithUnits s, Unit targetUnit, Unit nativeUnit) throws DiagnosticServerException, IncommensurableException {
        return ConverterUtilities.createUnitConverter(s, targetUnit, nativeUnit);
    }

    public CommsUnitConverter createConverter(SignalWithUnits s, UnitConverter unitConverter, Unit targetUnit, Unit nativeUnit) throws DiagnosticServerException, IncommensurableException {
        return ConverterUtilities.createUnitConverter(s, unitConverter, targetUnit, nativeUnit);
    }

    /**
     * Resolves in three steps, each with its own IllegalArgumentException: the DID through getDid,
     * its signal list through getSignalsFor, then the first signal whose subfield bit range equals
     * the requested lsb and msb exactly. Node and DID appear in the messages as five-digit
     * uppercase hex, so node 0x7E0 prints as 007E0.
     */
    public <T> Converter<T> createConverter(long nodeId, int didId, int leastSigBit, int mostSigBit, Class<T> type)
            throws DiagnosticServerException {
        Did did = getDid(nodeId, didId);
        if (did == null) {
            throw new IllegalArgumentException(String.format("No such DID in this configuration node=0x%05X;did=0x%05X",
                                                             nodeId, didId));
        }else{
            List<CommsSignal> signals = getSignalsFor(nodeId, did);
            if(signals == null || signals.isEmpty()){
                throw new IllegalArgumentException(String.format("No signals for DID in this configuration node=0x%05X;did=0x%05X",
                                                                 nodeId, didId));
            }else{

                // The first signal with a matching bit range wins; later signals with the same
                // range are never considered.
                for(CommsSignal signal:signals){
                    SubField subField= signal.getSubField();
                    if(subField.getLeastSigBit() == leastSigBit && subField.getMostSigBit() == mostSigBit){
                      return createConverter(signal, type);
                    }
                }
                throw new IllegalArgumentException(String.format("No subfield for DID in this configuration node=0x%05X;did=0x%05X with lsb=%d, msb=%d",
                                   nodeId, didId, leastSigBit, mostSigBit));
            }
        }
    }

    @Override
    public String getUnitFor(SignalWithUnits signal) {
        // Returns null for a signal with no recorded unit.
        return unitsForSignals.get(signal);
    }

    /**
     * Converts into the unit that was recorded for the signal. containsKey is checked first so
     * that a signal with no recorded unit raises NoRecordedUnitForSignalException before any unit
     * lookup. The stored id is resolved through UnitSpecSystem and passed to the two-argument unit
     * converter factory.
     */
    public CommsUnitConverter createRecordedConverter(SignalWithUnits signal) throws NoRecordedUnitForSignalException, IncommensurableException, DiagnosticServerException {
        if (!unitsForSignals.containsKey(signal)) {
            throw new NoRecordedUnitForSignalException();
        }

        String unitId = unitsForSignals.get(signal);
        Unit unit = UnitSpecSystem.getUnit(unitId);
        return createConverter(signal, unit);
    }

    @Override
    public Map<SignalWithUnits, String> getUnitsForSignals() {
        // Read-only view over the internal map; callers cannot add or replace recorded units
        // through it.
        return Collections.unmodifiableMap(unitsForSignals);
    }

}
