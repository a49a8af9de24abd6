/*
 * Turns a signal container into a PlaybackConfiguration tree of XML objects, writes it with
 * XStream, and reads such XML back. Saving a container runs convertToModelObject first. That step
 * gathers unit converters for comms signals, then finds the distinct DIDs for each node, including
 * the source DIDs of packet signals. It then maps each signal to a rapid rate, single rate or
 * measurement entry and adds the converted triggers. The save overload registers element aliases
 * before writing and closes the stream, while load whitelists types and processes annotations
 * before parsing. Each call builds its own XStream instance, so calls share no state apart from
 * the static logger.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer;

import com.melbevan.etis.runtime.mdx.AsciiParameters;
import com.melbevan.etis.runtime.mdx.BcdParameters;
import com.melbevan.etis.runtime.mdx.DataDefinition;
import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.mdx.EnumMember;
import com.melbevan.etis.runtime.mdx.EnumeratedParameters;
import com.melbevan.etis.runtime.mdx.NumericParameters;
import com.melbevan.etis.runtime.mdx.Resolution;
import com.melbevan.etis.runtime.mdx.SubField;
import com.melbevan.fdt.runtime.dataAcquisition.core.channel.ChannelConfiguration;
import com.melbevan.fdt.runtime.dataAcquisition.core.config.SignalContainer;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.CommsSignal;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.MeasurementSignal;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.Signal;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.SignalWithUnits;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.cfg.ActiveConfigurationImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.cfg.ConfigurationRequest;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.channel.ChannelConfigurationImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo.AsciiParametersXML;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo.BcdParametersXML;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo.ChannelConfigurationXML;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo.ConditionXML;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo.DataDefinitionXML;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo.DidXML;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo.ElapsedTimeConditionXML;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo.EnumMemberXML;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo.EnumeratedParametersXML;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo.EnumeratedStateConditionXML;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo.MeasurementSignalXML;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo.NodeAndDids;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo.NumericParametersXML;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo.PlaybackConfiguration;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo.RangeConditionXML;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo.RapidRate;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo.ResolutionXML;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo.SingleRate;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo.SubFieldData;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo.TriggerXML;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo.UnitConverterXML;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.trigger.ElapsedTimeCondition;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.trigger.EnumeratedStateConditionImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.trigger.RangeConditionImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.packet.PacketSignal;
import com.melbevan.fdt.runtime.dataAcquisition.core.trigger.Condition;
import com.melbevan.fdt.runtime.dataAcquisition.core.trigger.Trigger;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigurationSerializerImpl
{
    private static final Logger LOG = LoggerFactory.getLogger(ConfigurationSerializerImpl.class);

    /**
     * Converts to the XML model and hands off to the other overload, which also closes xmlFile.
     */
    public void save(SignalContainer configuration, OutputStream xmlFile)
            throws IOException
    {
        PlaybackConfiguration playbackConfiguration = convertToModelObject(configuration);
        save(playbackConfiguration, xmlFile);
    }

    public void save(PlaybackConfiguration configuration, OutputStream outputStream)
            throws IOException
    {
        // A fresh XStream per call; the aliases only rename elements in the written XML, and
        // without them the full class names would appear instead.
        XStream xStream = new XStream(new DomDriver());
        xStream.alias("configuration", PlaybackConfiguration.class);
        xStream.alias("singleNodeAndDids", NodeAndDids.class);
        xStream.alias("did", DidXML.class);
        xStream.alias("singleRate", SingleRate.class);
        xStream.alias("rapidRate", RapidRate.class);
        xStream.alias("subFieldData", SubFieldData.class);
        xStream.alias("dataDefinition", DataDefinition.class);
        xStream.alias("numericParameters", NumericParametersXML.class);
        xStream.alias("asciiParameters", AsciiParametersXML.class);
        xStream.alias("bcdParameters", BcdParametersXML.class);
        xStream.alias("enumaretedParameters", EnumeratedParametersXML.class);
        xStream.alias("enumMember", EnumMemberXML.class);
        xStream.alias("resolution", ResolutionXML.class);
        xStream.alias("unitConverter", UnitConverterXML.class);
        xStream.alias("channelConfiguration", ChannelConfigurationXML.class);
        xStream.alias("measurementSignal", MeasurementSignalXML.class);
        xStream.alias("trigger", TriggerXML.class);
        xStream.alias("enumeratedStateCondition", EnumeratedStateConditionXML.class);
        xStream.alias("rangeCondition", RangeConditionXML.class);
        xStream.alias("elapsedTimeCondition", ElapsedTimeConditionXML.class);
        xStream.toXML(configuration, outputStream);
        // The stream is closed only after toXML returns; if toXML throws, this line is not reached
        // and the stream stays open for the caller to handle.
        outputStream.close();
    }

    /**
     * Works in three passes over the container: unit data first, then the DID collection, then the
     * per-signal entries. Triggers are added after that.
     */
    private PlaybackConfiguration convertToModelObject(SignalContainer configuration)
    {
        int didCount = 0;
        // Keyed by node address, then by DID number, so one DID number appears at most once per
        // node no matter how many signals use it.
        Map<Long, Map<Integer,Did>> didCollection = new HashMap<Long, Map<Integer,Did>>();
        
        List<UnitConverterXML> unitConverters = new ArrayList<UnitConverterXML>();
        Map<SignalWithUnits,String> commsUnits = configuration.getUnitsForSignals();
        for(Map.Entry<SignalWithUnits,String> entry : commsUnits.entrySet())
        {
            SignalWithUnits sig = entry.getKey();
            // Only COMMS signals can be stored as unit converters, keyed by node, DID number and
            // the subfield's bit span; any other type is logged and left out of the saved file.
            switch(sig.getType())
            {
            case COMMS:
                CommsSignal commsSignal = (CommsSignal)sig;
                long nodeAddress = commsSignal.getNodeId();
                int didNumber = commsSignal.getDid().getNumber();
                int lsb = (int)commsSignal.getSubField().getLeastSigBit();
                int msb = (int)commsSignal.getSubField().getMostSigBit();
                String unitId = entry.getValue();
                
                UnitConverterXML unitConverter = new UnitConverterXML(nodeAddress,didNumber,lsb,msb,unitId);
                unitConverters.add(unitConverter);
                break;

            default:
                LOG.warn("Cannot persist signal with units data for signal type=" + sig.getType());
                break;
            }
        }

        // First pass: collect every DID that a comms signal or a packet signal's source reads
        // from. The nodes and DIDs are then written once, apart from the per-signal entries.
        for (Signal s : configuration.getSignals())
        {
            if(s instanceof CommsSignal)
            {
                CommsSignal commsSignal = (CommsSignal) s;
                Did thisDid = commsSignal.getDid();
                long nodeAddress = commsSignal.getNodeId();

                didCount = addDidToMap(didCollection, didCount, thisDid, nodeAddress);
                
                if (s instanceof PacketSignal)
                {
                    // if the signal is a packet signal, then should check to see if the signal's
                    // source signal is part of a different/un-already-captured did in which case also
                    // add the did for the source signal
                    PacketSignal sig = (PacketSignal) s;
                    CommsSignal sourceSignal = sig.getSourceSignal();
                    // The source DID is keyed under the source signal's own node id, which may
                    // differ from the packet signal's node.
                    didCount = addDidToMap(didCollection, didCount, sourceSignal.getDid(), sourceSignal.getNodeId());
                }
            }
        }

        // The list follows HashMap iteration order, so nodes and DIDs are not written in any
        // sorted order.
        List<NodeAndDids> nodeAndDidsList = extractNodeAndDidses(didCollection);

        List<SingleRate> singleRates = new ArrayList<SingleRate>();
        List<RapidRate> rapidRates = new ArrayList<RapidRate>();
        List<MeasurementSignalXML> measurementSignals = new ArrayList<>();

        for (Signal signal : configuration.getSignals())
        {
            // PacketSignal is tested before CommsSignal, so a signal that matches both is written
            // only as a rapid rate. Signals that match none of the three types are not written
            // here.
            if (signal instanceof PacketSignal)
            {
                RapidRate rapidRate = extractRapidRates((PacketSignal) signal);
                rapidRates.add(rapidRate);
            }
            else if(signal instanceof CommsSignal)
            {
                SingleRate singleRate = extractSingleRate((CommsSignal) signal);
                singleRates.add(singleRate);
            }
            else if(signal instanceof MeasurementSignal)
            {
                MeasurementSignalXML measurementSignalXML = extractMeasurementSignal((MeasurementSignal) signal);
                measurementSignals.add(measurementSignalXML);
            }
        }
        
        List<TriggerXML> triggerXMLs = extractTriggers(configuration);
        
        // The saved format version is fixed at 1.
        int configVersion = 1;
        return new PlaybackConfiguration(configVersion, nodeAndDidsList, singleRates, rapidRates, measurementSignals, unitConverters,triggerXMLs);
    }

    /**
     * Only ActiveConfigurationImpl and ConfigurationRequest carry triggers here; any other
     * container gives an empty list, so its file has no triggers.
     */
    private List<TriggerXML> extractTriggers(SignalContainer configuration)
    {
        List<Trigger> triggersToConvert;
        if(configuration instanceof ActiveConfigurationImpl)
        {
            ActiveConfigurationImpl actConfig = (ActiveConfigurationImpl)configuration;
            triggersToConvert = actConfig.getTriggers();
        }
        else if(configuration instanceof ConfigurationRequest)
        {
            ConfigurationRequest confReq = (ConfigurationRequest)configuration;
            triggersToConvert = confReq.getTriggers();
            
        }
        else
        {
            return new ArrayList<TriggerXML>();
        }
        List<TriggerXML> triggerXMLs = new ArrayList<TriggerXML>();
        for(Trigger trigger : triggersToConvert)
        {
            int triggerId = trigger.getID();
            // convertCondition returns null for condition types it does not know, and the trigger
            // is still added with that null condition.
            ConditionXML conditionXML = convertCondition(trigger.getCondition());
            triggerXMLs.add(new TriggerXML(triggerId,conditionXML,trigger.isArmed()));
        }
        return triggerXMLs;
    }

    /**
     * Maps each of the three known condition classes to its XML form. A null condition, or any
     * other class, fails every instanceof test and gives null.
     */
    private ConditionXML convertCondition(Condition condition)
    {
        if(condition instanceof RangeConditionImpl)
        {
            RangeConditionImpl rangeCondition = (RangeConditionImpl)condition;
            return new RangeConditionXML(rangeCondition.getMin(), rangeCondition.getMax(),
                    rangeCondition.isRangeInclusive());
        }
        else if(condition instanceof EnumeratedStateConditionImpl)
        {
            EnumeratedStateConditionImpl enumeratedStateCondition = (EnumeratedStateConditionImpl)condition;
            return new EnumeratedStateConditionXML(enumeratedStateCondition.getTargetSet(),
                    enumeratedStateCondition.isFireOnContains());
        }
        else if( condition instanceof ElapsedTimeCondition)
        {  
            ElapsedTimeCondition elapsedTimeCondition = (ElapsedTimeCondition) condition;
            return new ElapsedTimeConditionXML(elapsedTimeCondition.getElapsedTime());
        }
        return null;
    }

    /**
     * The DID number comes from the packet signal's own DID, but the subfield data, DID number and
     * byte size of the source come from the source signal. Loading can therefore describe both
     * without a separate DID lookup.
     */
    private RapidRate extractRapidRates(PacketSignal packetSignal)
    {
        RapidRate rapidRate = new RapidRate();
        rapidRate.setNodeId(packetSignal.getNodeId());
        rapidRate.setNumber(packetSignal.getDid().getNumber());
        rapidRate.setPacketOffset(packetSignal.getPacketOffset());
        rapidRate.setLength(packetSignal.getLength());
        rapidRate.setService2CIndex(packetSignal.getService2CIndex());
        rapidRate.setSourceSignalDidNumber(packetSignal.getSourceSignal().getDid().getNumber());
        rapidRate.setSourceSignalByteSize(packetSignal.getSourceSignal().getDid().getByteSize());
        
        SubFieldData subFieldData = extractSubFieldData(packetSignal.getSourceSignal().getSubField());
        rapidRate.setSubFieldData(subFieldData);

        return rapidRate;
    }

    /**
     * Builds one NodeAndDids per node key, each listing that node's DIDs by name, number and byte
     * size.
     */
    private List<NodeAndDids> extractNodeAndDidses(Map<Long, Map<Integer,Did>> didCollection)
    {
        List<NodeAndDids> nodeAndDidsList = new ArrayList<NodeAndDids>();
        for (Long nodeAddress : didCollection.keySet())
        {
            List<DidXML> didXMLList = new ArrayList<DidXML>();
            Map<Integer,Did> didsForNode = didCollection.get(nodeAddress);

            for (Integer i : didsForNode.keySet())
            {
                Did did = didsForNode.get(i);
                DidXML didXML = new DidXML(did.getName(), did.getNumber(), did.getByteSize());
                didXMLList.add(didXML);
            }

            nodeAndDidsList.add(new NodeAndDids(nodeAddress, didXMLList));
        }
        return nodeAndDidsList;
    }

    /**
     * A measurement signal is stored only as its id and its channel settings.
     */
    private MeasurementSignalXML extractMeasurementSignal(MeasurementSignal signal)
    {
        MeasurementSignalXML measurementSignalXML = new MeasurementSignalXML();
        measurementSignalXML.setIdNumber(signal.getId());

        ChannelConfigurationXML channelConfigurationXML = extractChannelConfiguration(signal.getChannelConfig());
        measurementSignalXML.setChannelConfiguration(channelConfigurationXML);

        return measurementSignalXML;
    }

    private ChannelConfigurationXML extractChannelConfiguration(ChannelConfiguration channelConfig)
    {
        ChannelConfigurationXML channelConfigurationXML = new ChannelConfigurationXML();
        // The cast assumes the ChannelConfigurationImpl implementation; any other
        // ChannelConfiguration throws ClassCastException here.
        ChannelConfigurationImpl channelConfiguration = (ChannelConfigurationImpl) channelConfig;
        channelConfigurationXML.setMeasurementType(channelConfiguration.getMeasurementType());
        channelConfigurationXML.setUseScopeMode(channelConfiguration.getUseScopeMode());
        channelConfigurationXML.setChannelCoupling(channelConfiguration.getChannelCoupling());
        channelConfigurationXML.setHwScaleRange(channelConfiguration.getHwScaleRange());
        channelConfigurationXML.setDmmMode(channelConfiguration.getDMMMode());
        channelConfigurationXML.setSamplePeriod(channelConfiguration.getSamplePeriod());
        channelConfigurationXML.setMxScopeMode(channelConfiguration.getMxScopeMode());
        channelConfigurationXML.setCaptureBufferDuration(channelConfiguration.getCaptureBufferDuration());
        channelConfigurationXML.setChannelNumber(channelConfiguration.getChannelID());

        return channelConfigurationXML;
    }

    /**
     * A plain comms signal is stored as node id, DID number and its subfield description.
     */
    private SingleRate extractSingleRate(CommsSignal commsSignal)
    {
        SubFieldData subFieldData = extractSubFieldData(commsSignal.getSubField());
        return new SingleRate(commsSignal.getNodeId(), commsSignal.getDid().getNumber(), subFieldData);
    }

    /**
     * Copies a subfield's name, bit span and first data definition into XML objects. Each
     * parameter block is copied only when it is non-null, so more than one block can be present in
     * the output.
     */
    private SubFieldData extractSubFieldData(SubField subField)
    {
        SubFieldData subFieldData = new SubFieldData();
        subFieldData.setName(subField.getName());
        subFieldData.setLeastSignificantBit(subField.getLeastSigBit());
        subFieldData.setMostSignificantBit(subField.getMostSigBit());

        // Only the first data definition is kept; an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        DataDefinition dataDefinition = subField.getDataDefinition().get(0);
        DataDefinitionXML dataDefinitionXML = new DataDefinitionXML();
        dataDefinitionXML.setDataType(dataDefinition.getDataType());

        NumericParameters numericParameters = dataDefinition.getNumericParameters();
        if (numericParameters != null)
        {
            NumericParametersXML numericParametersXML = new NumericParametersXML();
            // The resolution is used without a null check, so numeric parameters must carry a
            // resolution or this step throws NullPointerException.
            Resolution resolution = numericParameters.getResolution();
            ResolutionXML resolutionXML = new ResolutionXML();
            resolutionXML.setDenominator(resolution.getDenominator());
            resolutionXML.setNumerator(resolution.getNumerator());

            numericParametersXML.setResolutionXML(resolutionXML);
            numericParametersXML.setRangeLow(numericParameters.getRangeLow());
            numericParametersXML.setRangeHigh(numericParameters.getRangeHigh());
            numericParametersXML.setOffset(numericParameters.getOffset());
            numericParametersXML.setUnits(numericParameters.getUnits());
            
            dataDefinitionXML.setNumericParameters(numericParametersXML);
        }

        AsciiParameters asciiParameters = dataDefinition.getAsciiParameters();
        if (asciiParameters != null)
        {
            AsciiParametersXML asciiParametersXML = new AsciiParametersXML();
            asciiParametersXML.setFillValue(asciiParameters.getAsciiFillValue());
            asciiParametersXML.setJustification(asciiParameters.getJustification());

            dataDefinitionXML.setAsciiParametersXML(asciiParametersXML);
        }

        BcdParameters bcdParameters = dataDefinition.getBcdParameters();
        if (bcdParameters != null)
        {
            BcdParametersXML bcdParametersXML = new BcdParametersXML();
            bcdParametersXML.setJustification(bcdParameters.getJustification());
            bcdParametersXML.setFillValue(bcdParameters.getBcdFillValue());
            dataDefinitionXML.setBcdParametersXML(bcdParametersXML);
        }

        EnumeratedParameters enumeratedParameters = dataDefinition.getEnumeratedParameters();
        if (enumeratedParameters != null)
        {
            EnumeratedParametersXML enumeratedParametersXML = new EnumeratedParametersXML();

            List<EnumMember> enumMemberList = enumeratedParameters.getEnumMember();
            List<EnumMemberXML> enumMemberXMLList = new ArrayList<EnumMemberXML>();
            // Members are copied in list order, so the saved enum members keep the source
            // ordering.
            for (EnumMember enumMember : enumMemberList)
            {
                EnumMemberXML enumMemberXML = new EnumMemberXML();
                enumMemberXML.setId(enumMember.getId());
                enumMemberXML.setDescription(enumMember.getDescription());
                enumMemberXML.setEnumValue(enumMember.getEnumValue());
                enumMemberXMLList.add(enumMemberXML);
            }
            enumeratedParametersXML.setEnumMemberXMLs(enumMemberXMLList);

            dataDefinitionXML.setEnumeratedParametersXML(enumeratedParametersXML);
        }

        subFieldData.setDataDefinitionXML(dataDefinitionXML);
        return subFieldData;
    }

    /**
     * Adds the DID under the node if that node has no entry yet for its number, and returns
     * didCount plus one only when something was added. For example, adding DID 5 for node 1 twice
     * gives counts 0 to 1, then 1 again. A later Did object with the same number is ignored, and
     * the first one stays in the map.
     */
    private int addDidToMap(Map<Long, Map<Integer,Did>> didCollection, int didCount, Did thisDid, long nodeAddress)
    {
        Map<Integer,Did> didsForNode = didCollection.get(nodeAddress);
        if (didsForNode == null)
        {
            didsForNode = new HashMap<Integer,Did>();
            didsForNode.put(thisDid.getNumber(), thisDid);
            didCollection.put(nodeAddress, didsForNode);
            didCount++;
        }
        else if(didsForNode.get(thisDid.getNumber()) == null)
        {
            didsForNode.put(thisDid.getNumber(), thisDid);
            didCount++;
        }
        return didCount;
    }
    
    /**
     * Rebuilds a PlaybackConfiguration from XML. Element names come from annotations on the XML
     * classes, not from the alias calls used when saving.
     */
    public PlaybackConfiguration load(InputStream input)
    {
        XStream xstream = new XStream(new DomDriver());
        // only allow the standard safe types and the application's own classes to be deserialized
        XStream.setupDefaultSecurity(xstream);
        // The "**" wildcard admits classes in com.melbevan and all its subpackages; other classes
        // outside the default allowed set are refused when reading.
        xstream.allowTypesByWildcard(new String[] {"com.melbevan.**"});
        xstream.autodetectAnnotations(true);
        xstream.processAnnotations(PlaybackConfiguration.class);
        xstream.processAnnotations(NodeAndDids.class);
        xstream.processAnnotations(DidXML.class);
        xstream.processAnnotations(SingleRate.class);
        xstream.processAnnotations(RapidRate.class);
        xstream.processAnnotations(SubFieldData.class);
        xstream.processAnnotations(DataDefinitionXML.class);
        xstream.processAnnotations(NumericParametersXML.class);
        xstream.processAnnotations(AsciiParametersXML.class);
        xstream.processAnnotations(BcdParametersXML.class);
        xstream.processAnnotations(EnumeratedParametersXML.class);
        xstream.processAnnotations(EnumMemberXML.class);
        xstream.processAnnotations(ResolutionXML.class);
        xstream.processAnnotations(UnitConverterXML.class);
        xstream.processAnnotations(ChannelConfigurationXML.class);
        xstream.processAnnotations(MeasurementSignalXML.class);
        xstream.processAnnotations(TriggerXML.class);
        xstream.processAnnotations(RangeConditionXML.class);
        xstream.processAnnotations(EnumeratedStateConditionXML.class);
        xstream.processAnnotations(ElapsedTimeConditionXML.class);
        
        // Sets the current thread's context class loader to the one that loaded the XML classes,
        // so XStream can resolve them. The loader is left in place after this method returns.
        Thread.currentThread().setContextClassLoader(PlaybackConfiguration.class.getClassLoader());
        // The root element must map to PlaybackConfiguration, or the cast throws
        // ClassCastException.
        return (PlaybackConfiguration) xstream.fromXML(input);
    }
}
