/*
 * Holds a map from node address to ServiceFactory, filled by one of three constructors, and uses
 * it to build configurations, signals, converters, trigger conditions and packet factories.
 * createConfiguration asks each node's ReadDataByPeriodicIdentifier service for its supported
 * transmission modes. allocate turns that request into an active configuration tied to a new
 * SessionImpl. querySignals groups signals by node and Did, pings each Did through the DidPinger
 * bound in DidPingerLinker, and turns every ping result into a SignalQueryReturn. close shuts down
 * and removes each factory, so lookups by node return null afterwards.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl;

import com.bosch.vcmm.measurement.vo.JMmApiConstants;
import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.mdx.SubField;
import com.melbevan.etis.runtime.mdx.TransmissionModeSupported;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolutionException;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolver;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.CoreCommsPlugin;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.CommsSession;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.DeviceConnectionProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.Node;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.SessionClosedException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.NodeCommunicationInfo;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data.DataTypeConverter;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data.ReadDataByPeriodicIdentifier;
import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;
import com.melbevan.fdt.runtime.dataAcquisition.core.Core;
import com.melbevan.fdt.runtime.dataAcquisition.core.Session;
import com.melbevan.fdt.runtime.dataAcquisition.core.channel.ChannelConfiguration;
import com.melbevan.fdt.runtime.dataAcquisition.core.channel.MeasurementType;
import com.melbevan.fdt.runtime.dataAcquisition.core.config.Configuration;
import com.melbevan.fdt.runtime.dataAcquisition.core.config.RecordedConfiguration;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.CommsConverter;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.CommsSignal;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.CommsUnitConverter;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.Converter;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.MeasurementSignal;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.TimeSignal;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.request.SignalQueryListener;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.request.SignalQueryReturn;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.cfg.ActiveConfigurationImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.cfg.ConfigurationRequest;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.cfg.RecordedConfigurationImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.MeasurementSignalImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.TimeConverter;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.channel.ChannelConfigurationImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.ConfigurationSerializerImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo.PlaybackConfiguration;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.trigger.EnumeratedStateConditionImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.trigger.RangeConditionImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.packet.PacketFactory;
import com.melbevan.fdt.runtime.dataAcquisition.core.packet.PacketSignal;
import com.melbevan.fdt.runtime.dataAcquisition.core.packet.impl.PacketFactoryImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.ping.DidPerNode;
import com.melbevan.fdt.runtime.dataAcquisition.core.ping.DidPingRequest;
import com.melbevan.fdt.runtime.dataAcquisition.core.ping.DidPinger;
import com.melbevan.fdt.runtime.dataAcquisition.core.ping.result.DidPingResult;
import com.melbevan.fdt.runtime.dataAcquisition.core.ping.result.ErrorResult;
import com.melbevan.fdt.runtime.dataAcquisition.core.ping.result.NegativeResponseResult;
import com.melbevan.fdt.runtime.dataAcquisition.core.ping.result.PositiveResponseResult;
import com.melbevan.fdt.runtime.dataAcquisition.core.trigger.Condition;
import com.melbevan.fdt.runtime.dataAcquisition.core.trigger.EnumeratedStateCondition;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.measure.IncommensurableException;
import javax.measure.Quantity;
import javax.measure.Unit;
import javax.measure.UnitConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CoreImpl implements Core
{
   private static final Logger LOG = LoggerFactory.getLogger(CoreImpl.class);
   
   //nodeId/serviceFactory
   private HashMap<Long, ServiceFactory> factories = new HashMap<Long, ServiceFactory>();
   
   /**
    * Cache of packet factories keyed by ECU id, filled lazily by getPacketFactory so each id gets
    * one shared instance; close leaves it untouched.
    */
   private HashMap<Long, PacketFactoryImpl> packetFactories = new HashMap<Long, PacketFactoryImpl>();

   /**
    * Set by the DeviceConnectionProvider and CommsSession constructors; the deprecated constructor
    * leaves it null.
    */
   private DeviceConnectionProvider deviceConnection;
   
   /**
    * Expected constructor.  Connects to the comms services bundle to retrieve the appropriate service factories based on the NodeCommunicationInfo data.
    */
   public CoreImpl(DeviceConnectionProvider dcp, NodeCommunicationInfo... infos) throws FordEtisRuntimeException
   {
      if(LOG.isDebugEnabled()) LOG.debug("Creating new DAQ core object.  (Using NodeCommunicationInfos)");
      
      // Each info yields a factory keyed by that factory's own target address, so two infos that
      // resolve to the same address keep only the last one; a null varargs array makes this loop
      // throw NullPointerException.
      for(NodeCommunicationInfo nci : infos)
      {
         ServiceFactory serviceFactory = CoreCommsPlugin.getServiceFactory(nci, dcp);
         factories.put(serviceFactory.getTargetAddress(), serviceFactory);
      }
      
      this.deviceConnection = dcp;
   }
   
   public DeviceConnectionProvider getDeviceConnection()
   {
      return deviceConnection;
   }
   
   /**
    * Deprecated constructor.
    */
   @Deprecated
   public CoreImpl(ServiceFactory... factories)
   {
      if(LOG.isDebugEnabled()) LOG.debug("Creating new DAQ core object.  (Using deprecated constructor with servicefactories)");
      
      // Guards only the array itself; a null element would still fail on getTargetAddress below.
      if(factories == null)
      {
         throw new IllegalArgumentException("Factories cannot be null");
      }
      
      for(ServiceFactory sf : factories)
      {
         // As in the main constructor, factories sharing a target address overwrite each other and
         // the last one wins.
         this.factories.put(sf.getTargetAddress(), sf);
      }
   }
   
   public CoreImpl(CommsSession commsSession) throws SessionClosedException
   {
      try
      {
         deviceConnection = commsSession.getDeviceConnectionProvider();
         
         if(LOG.isDebugEnabled()) LOG.debug("Creating new DAQ core object.  (Using CommsSession)");
         
         // Every node the session returns is cast to ServiceFactory, so a node that does not also
         // implement it throws ClassCastException here.
         for(Node n : commsSession.getNodes(null, null) )
         {
            Long target = n.getAddress();
            factories.put(target, (ServiceFactory) n);
         }
      }
      catch (J2534Exception e)
      {
         // The J2534 failure is rethrown as SessionClosedException, the only checked exception
         // this constructor declares.
         throw new SessionClosedException(e);
      }
   }
   
   /**
    * Used internally in the package.
    */
   public ServiceFactory getServiceFactory(Long nodeAddr)
   {
      // Returns null for an address with no factory; didsPerNode passes that null on unchecked.
      return factories.get(nodeAddr);
   }
   
   @Override
   public Configuration createConfiguration()
   {
      
      ConfigurationRequest ret = new ConfigurationRequest(); 
      // A node whose service lookup throws DiagnosticServerException is only logged and gets no
      // modes set; the remaining nodes are still queried.
      for(Long l : factories.keySet())
      {
         long ecuId = l;
         ServiceFactory sf = factories.get(ecuId);
         try
         {
            ReadDataByPeriodicIdentifier readDataByPeriodicIdentifier = sf.getService(ReadDataByPeriodicIdentifier.class);
            List<TransmissionModeSupported> modeList = readDataByPeriodicIdentifier.getTransmissionModesSupported();
            ret.setSupportedTransmissionModes(ecuId, modeList);
         }
         catch (DiagnosticServerException e)
         {
            LOG.warn("Unable to retrieve transmission modes for nodeId="+ ecuId);
         }
      }
      
      ret.setRecordingExtension(".rrec");
      
      return ret;
   }
   
   /**
    * This is the expected use method of this API
    */
   @Override
   public Session allocate(Configuration configuration) throws IOException
   {
      if(LOG.isDebugEnabled()) LOG.debug("Allocating new session.");
      
      // The cast means only a ConfigurationRequest, such as the one createConfiguration returns,
      // works here; any other Configuration fails with ClassCastException.
      ActiveConfigurationImpl newConfig = new ActiveConfigurationImpl((ConfigurationRequest)configuration);
      
      //create a new session and return it
      SessionImpl newSession = new SessionImpl(newConfig, this);
      // The configuration and session point at each other, so the back link is set once the
      // session exists.
      newConfig.setSessionImpl(newSession);
      
      return newSession;
   }

   @Override
   public <T extends Number> Converter<T> createTimeConverter(Class<T> type) throws DiagnosticServerException
   {
      return new TimeConverter<T>(type);
   }
   
   @Override
   public CommsUnitConverter createUnitConverter(CommsSignal signal, Unit<?> unit) throws DiagnosticServerException, IncommensurableException
   {    
      // All three unit-converter overloads first build a Double CommsConverter for the signal and
      // then wrap it with the unit details.
      CommsConverter<Double> converter = createConverter(signal, Double.class);
      return new CommsUnitConverterImpl(converter, unit);
   }

   
   @Override
   public CommsUnitConverter createUnitConverter(CommsSignal signal, Unit<?> targetUnit, Unit<?> nativeUnit) throws DiagnosticServerException, IncommensurableException
   {
      CommsConverter<Double> converter = createConverter(signal, Double.class);
      return new CommsUnitConverterImpl(converter, targetUnit, nativeUnit);
   }

   
   @Override
   public CommsUnitConverter createUnitConverter(CommsSignal signal, UnitConverter unitConverter, Unit<?> targetUnit, Unit<?> nativeUnit) throws DiagnosticServerException, IncommensurableException
   {
      CommsConverter<Double> converter = createConverter(signal, Double.class);
      return new CommsUnitConverterImpl(converter, unitConverter, targetUnit, nativeUnit);
   }


   @Override
   public <T> CommsConverter<T> createConverter(CommsSignal signal, Class<T> type) throws DiagnosticServerException
   {
      SubField sf;
      MdxResolver sourceResolver;
      // A PacketSignal supplies its own SubField, but the resolver comes from its source signal,
      // which must be a CommsSignalImpl; any other signal must itself be a CommsSignalImpl or the
      // cast fails.
      if(signal instanceof PacketSignal)
      {
         PacketSignal ps = (PacketSignal)signal;
         sf = ps.getSubField();
         sourceResolver = ((CommsSignalImpl)ps.getSourceSignal()).getMdxResolver();
      }
      else
      {
         sf = signal.getSubField();
         sourceResolver = ((CommsSignalImpl)signal).getMdxResolver();
      }

      DataTypeConverter<T> converter = new DataTypeConverter<T>(sf, type, sourceResolver);
      return new CommsSignalConverterImpl<T>(signal, converter);
   }

   
   @Override
   public CommsSignal createSignal(int node, int didId, int lsb, int msb) throws MdxResolutionException 
   {
      // The int node is widened to long to match the map keys; for example node 255 looks up key
      // 255L.
      if(factories.containsKey((long)node))
      {
         ServiceFactory factory = factories.get((long)node);
         MdxResolver resolver = factory.getMdxResolver();
         
        
         // A missing Did is reported with its number in hex, e.g. didId 255 gives "NUMBER=ff".
         Did did = resolver.resolveByNumber(Did.class, didId);
         if(did == null)
         {
            throw new MdxResolutionException("No such DID with NUMBER=" + Integer.toHexString(didId));
         }
         else
         {
            // Returns the first SubField whose least and most significant bits both match exactly,
            // so the order of getSubField decides among duplicates.
            for(SubField sf : did.getSubField())
            {
               if(sf.getLeastSigBit() == lsb && sf.getMostSigBit() == msb)
               {
                  return new CommsSignalImpl(node, did, sf, resolver);
               }
            }
            
            throw new MdxResolutionException("No such SubField with LSB="+lsb+" and MSB="+msb);
         }

      }
      else
      {
         throw new MdxResolutionException("No such node as " + Integer.toHexString(node));
      }
   }

   @Override
   public MeasurementSignal createMeasurementSignal(int id, ChannelConfiguration channelConfig)
   {
      MeasurementSignal signal = new MeasurementSignalImpl(id, channelConfig);
      
      return signal;
   }

   @Override
   public TimeSignal getTimeSignal()
   {
      // Every call returns the same shared instance.
      return TimeSignalImpl.SINGLETON;
   }

   @Override
   public <T extends Number> Condition createRangeCondition(T min, T max, boolean inclusive, Converter<T> converter)
   {
      return new RangeConditionImpl<T>(min, max, inclusive, converter);
   }

   @Override
   public EnumeratedStateCondition createEnumeratedStateCondition(Set<Integer> targetSet, boolean fireOnContains, Converter<Integer> converter)
   {
      return new EnumeratedStateConditionImpl(targetSet, fireOnContains, converter);
   }

   @Override
   public PacketFactory getPacketFactory(long ecuId) throws MdxResolutionException
   {
      // A second call with the same ecuId returns the cached factory instead of building a new
      // one.
      PacketFactoryImpl existing = packetFactories.get(ecuId);
      if(existing != null)
      {
         return existing;
      }
      
      PacketFactoryImpl newPacketFactory = new PacketFactoryImpl(ecuId, this);
      packetFactories.put(ecuId, newPacketFactory);
      
      return newPacketFactory;
   }
   
   @Override
   public RecordedConfiguration loadConfiguration(InputStream input) throws IOException
   {
      if(LOG.isDebugEnabled()) LOG.debug("Loading recorded configuration.");
      return createConfig(input);
   }

   //deserialize the stream into a playback configuration and wrap it
   private static RecordedConfigurationImpl createConfig(InputStream inputStream) throws IOException
   {
      // Deserialisation touches no core state, which is why createConfig can be static.
      ConfigurationSerializerImpl serial = new ConfigurationSerializerImpl();
      PlaybackConfiguration playbackConfiguration = serial.load(inputStream);
      return new RecordedConfigurationImpl(playbackConfiguration);
   }
   
   @Override
   public void close()
   {
      if(LOG.isDebugEnabled()) LOG.debug("Closing DAQ core object...");
      // Iterates over a copy because the finally block removes entries from factories, which would
      // break iteration over the live values view.
      ArrayList<ServiceFactory> allFactories = new ArrayList<ServiceFactory>(factories.values());
      for(ServiceFactory factory : allFactories)
      {
         try
         {
            factory.close();
         }
         catch (VciDeviceException e)
         {
            LOG.error("Error closing core", e);
         }
         finally
         {
            // Runs even when close throws, so a failed factory is still dropped; an unchecked
            // exception would still remove this entry but end the loop early.
            factories.remove(factory.getTargetAddress());
         }
      }
      if(LOG.isDebugEnabled()) LOG.debug("DAQ core object closed");
   }
   
   /**
    * Only this listener overload is synchronized, so listener-based queries on one core run one at
    * a time.
    */
   @Override
   public synchronized void querySignals(SignalQueryListener listener, CommsSignal... signal)
   {
      if(LOG.isDebugEnabled()) LOG.debug("QuerySignals initiated (with listener)");
      
      // Without a listener nothing is queried and none of the listener callbacks fire.
      if(listener == null)
      {
         LOG.warn("No Listener passed in QuerySignals will not execute.");
         return;
      }
      
      try
      {
         SignalQueryReturn[] signalQueryReturns = this.querySignals(signal);
         listener.resultReceived(signalQueryReturns);
      }
      catch (InterruptedException e)
      {
         // The missing-pinger case from the other overload arrives here as an InterruptedException
         // and is reported through aborted.
         listener.aborted(e);
         return;
      }
      finally
      {
         // completed runs after either resultReceived or aborted, including after the early return
         // above and when an unchecked exception escapes.
         listener.completed();
      }
   }

   @Override
   public SignalQueryReturn[] querySignals(CommsSignal... signal) throws InterruptedException
   {
      if(LOG.isDebugEnabled()) LOG.debug("QuerySignals initiated (no Listener)");
      
      //parse the signals into a map, so we can cross-reference them later
      Map<Long, Map<Did, List<CommsSignal>>> parsedSignals = parseSignals(signal);
      
      DidPinger pinger = null;
      try
      {
         pinger = DidPingerLinker.getDidPingerInstance();
      }
      catch (FordEtisRuntimeException ex) 
      { 
         LOG.debug("No DidPinger instance available");
         
         // A missing pinger is reported as InterruptedException, the only checked exception this
         // method declares.
         throw new InterruptedException();
      }
      
      List<DidPerNode> didPerNodes = didsPerNode(parsedSignals);
      DidPingRequest pingRequest = pinger.ping(didPerNodes);
      
      // Results are read only after the request has been started.
      pingRequest.start();
      
      Collection<DidPingResult> allResults = pingRequest.getAllResults();
      
      // One return is produced per ping result, not per signal, so several signals sharing a Did
      // share one return.
      ArrayList<SignalQueryReturn> queryReturns = new ArrayList<SignalQueryReturn>(allResults.size());
      for(DidPingResult pingResult : allResults)
      {
         SignalQueryReturn queryReturn = null;
         
         //get the list of signals that should've been on this ping result
         Map<Did, List<CommsSignal>> signalsPerDid = parsedSignals.get(pingResult.getNode().getAddress());
         // When the result's node address has no entry, queryReturn stays null and a null element
         // is added to the array; a result type outside the four cases below does the same.
         if (signalsPerDid != null)
         {
            // The lookup depends on Did equality, so the Did in the result must equal the one
            // taken from the signals.
            List<CommsSignal> signals = signalsPerDid.get(pingResult.getDid());
            
            //now parse the didPingResult for one of the known types and convert where appropriate
            switch(pingResult.getType())
            {
               case ERROR: 
                  ErrorResult error = (ErrorResult)pingResult;
                  // The ping's exception is wrapped in a RuntimeException before it is stored as
                  // the failure details.
                  queryReturn = SignalQueryReturnImpl.forError(signals, new RuntimeException(error.getException()));
                  break;
               case NEGATIVE_RESPONSE:
                  NegativeResponseResult nrc = (NegativeResponseResult)pingResult;
                  // Keeps the raw bytes of the negative response for the caller to interpret.
                  queryReturn = SignalQueryReturnImpl.forNegative(signals, nrc.getNegativeResponse().getRawData());
                  break;
               case POSITIVE_RESPONSE:
                  PositiveResponseResult pos = (PositiveResponseResult)pingResult;
                  // Keeps the encoded value of the Did, not a converted one.
                  queryReturn = SignalQueryReturnImpl.forPositive(signals, pos.getDidValue().getEncodedValue());
                  break;
               case NO_RESPONSE:
                  queryReturn = SignalQueryReturnImpl.forNoResponse(signals);
                  break;
            }
         }
         
         queryReturns.add(queryReturn);
      }
      
      return queryReturns.toArray(new SignalQueryReturn[queryReturns.size()]);
   }

   @Override
   public void cancelSignalQuery()
   {
      // Always throws, whatever the state of the core.
      throw new UnsupportedOperationException("Cancel is no longer supported via this mechanism of pinging");
   }
   
   
   /**
    * Builds node id to Did to distinct signals, keeping first-seen order and dropping repeats by
    * equals; for example A(node 1, Did X), B(node 1, Did X), A gives {1: {X: [A, B]}}.
    */
   public Map<Long, Map<Did, List<CommsSignal>>> parseSignals(CommsSignal... signals)
   {
      //parse signals into a map on node/did
      Map<Long /*node id*/, Map<Did, List<CommsSignal>>> parsed = new HashMap<Long, Map<Did,List<CommsSignal>>>();
      for(CommsSignal sig : signals)
      {
         long node = sig.getNodeId();
         
         if(!parsed.containsKey(node))
         {
            parsed.put(node, new HashMap<Did, List<CommsSignal>>());
         }
         Map<Did, List<CommsSignal>> signalsPerDid = parsed.get(node);
         
         if(!signalsPerDid.containsKey(sig.getDid()))
         {
            signalsPerDid.put(sig.getDid(), new ArrayList<CommsSignal>());
         }
         List<CommsSignal> signalList = signalsPerDid.get(sig.getDid());
         
         if(!signalList.contains(sig))
         {
            signalList.add(sig);
         }
      }
      
      return parsed;
   }
   
   public List<DidPerNode> didsPerNode(Map<Long, Map<Did, List<CommsSignal>>> parsed)
   {
      List<DidPerNode> results = new ArrayList<DidPerNode>();
      for(Map.Entry<Long, Map<Did, List<CommsSignal>>> entry : parsed.entrySet())
      {
         Long node = entry.getKey();
         Map<Did, List<CommsSignal>> dids = entry.getValue();
         
         // The service factory is cast to Node for the ping request; a node with no factory yields
         // a DidPerNode holding null.
         DidPerNode dpn = new DidPerNode((Node)getServiceFactory(node), new ArrayList<Did>(dids.keySet()));
         results.add(dpn);
      }
      
      return results;
   }
   
   public List<DidPerNode> didsPerNode(CommsSignal... signals)
   {
      // Convenience form that groups the signals first and then builds one DidPerNode per node.
      return didsPerNode(parseSignals(signals));
   }

   @Override
   public ChannelConfiguration createChannelConfiguration(MeasurementType measurementType, Quantity samplePeriod, JMmApiConstants.MM_API_CH_ID channelId)
   {
      return new ChannelConfigurationImpl(measurementType, samplePeriod, channelId);
   }
}
