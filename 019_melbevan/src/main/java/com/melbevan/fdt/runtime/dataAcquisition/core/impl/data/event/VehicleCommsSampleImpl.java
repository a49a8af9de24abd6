/*
 * Holds one sample of diagnostic data read from an ECU: a map from each DID to its encoded bytes,
 * plus the signals decoded from them. Factory methods build it from keyed, simple or periodic
 * responses. read rebuilds it from a stream, resolving DID numbers and signals through a
 * DidLookup. getRawValue returns a signal's bytes either directly by DID number or, for data
 * packed into a dynamic p-DID, by slicing the packed bytes and padding them back to the original
 * DID's layout.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.mdx.SubField;
import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.NoSuchDataException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.KeyedDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.data.DynamicDidImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.data.DynamicSubFieldImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data.DynamicDid;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data.response.PeriodicDataResponse;
import com.melbevan.etis.runtime.utils.io.BitIndex;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.DataLength;
import com.melbevan.etis.runtime.utils.io.LengthUnit;
import com.melbevan.etis.runtime.vci.j2534.mux.msg.MuxMessage;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.CommsSignal;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.Signal;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.EventType;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.VehicleCommsSample;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.DidLookup;
import com.melbevan.fdt.runtime.dataAcquisition.core.packet.PacketSignal;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VehicleCommsSampleImpl extends VehicleMessageEventImpl implements VehicleCommsSample
{
    private static final Logger LOG = LoggerFactory.getLogger(VehicleCommsSampleImpl.class);
    /**
     * The stream constructor relies on this empty HashMap, because read puts entries into it.
     */
    private Map<Did, ByteCollection> didData = new HashMap<Did, ByteCollection>();
    /**
     * Stays null until a constructor or read supplies a list; getRawValue treats null and empty
     * alike.
     */
    private List<CommsSignal> cachedSignals = null;
    
    private SubField orig;
    
    VehicleCommsSampleImpl(MuxMessage rawMsg, long address, Map<Did, ByteCollection> didData, List<CommsSignal> signals)
    {
        super(rawMsg, address);
        this.didData = didData;
        this.cachedSignals = signals;
    }
    
    public VehicleCommsSampleImpl(long timestamp)
    {
        super(timestamp);
    }
    
    /**
     * Every key of the response gets an entry, and a DID whose value is missing gets an empty
     * ByteCollection. With keys A and B, where B has no data, the map is {A: bytes, B: empty}.
     */
    public static VehicleCommsSampleImpl createFromResponse(long requestAddress, KeyedDataResponse<Did,DidValue> response, List<CommsSignal> signals)
    {
        Map<Did, ByteCollection> data = new HashMap<Did, ByteCollection>();
        for (Did did : response.getDataKeys())
        {
            DidValue value;
            try
            {
                value = response.getData(did);
                data.put(did, value.getEncodedValue());
            }
            catch (NoSuchDataException e)
            {
                LOG.warn("No data");
                data.put(did, new ByteCollection(0));
            }
        }
        
        return new VehicleCommsSampleImpl(response.getVehicleMessage(), requestAddress, data, signals);
    }
    
    /**
     * If decoding fails, the map stays empty but a sample is still returned, and getRawValue then
     * yields null for every signal.
     */
    public static VehicleCommsSampleImpl createFromResponse(long requestAddress, SimpleDataResponse<DidValue> response, List<CommsSignal> signals)
    {
        Map<Did, ByteCollection> data = new HashMap<Did, ByteCollection>();
        try
        {
            DidValue value = response.getData();
            Did did = value.getSubFieldContainerObject();
            data.put(did, value.getEncodedValue());
        }
        catch(DataDecodingException ex)
        { LOG.warn("No data");}
        
        return new VehicleCommsSampleImpl(response.getVehicleMessage(), requestAddress, data, signals);
    }
    
    /**
     * The map holds exactly the one DID in the response and cannot be modified. Signals are looked
     * up by DID number and are null when signalsByDidId has no entry for it, in which case
     * getRawValue returns null.
     */
    public static VehicleCommsSampleImpl createFromPeriodicResponse(long requestAddress, PeriodicDataResponse response, Map<Integer, List<CommsSignal>> signalsByDidId) throws DataDecodingException
    {
        DidValue value = response.getData();
        Did did = value.getSubFieldContainerObject();
        Map<Did, ByteCollection> map = Collections.singletonMap(did, value.getEncodedValue());
        List<CommsSignal> signals = signalsByDidId.get(did.getNumber());
        return new VehicleCommsSampleImpl(response.getVehicleMessage(), requestAddress, map, signals);
    }
    
    @Override
    public synchronized List<CommsSignal> getSignals()
    {  
        // The signal list is reused as cached rather than recomputed on each call
        return cachedSignals;
    }
    
    /**
     * Checks run in this order: no signals gives null, and a node differing from the first cached
     * signal's gives null. An exact DID-number match returns that DID's bytes. Packet signals are
     * then matched by subfield. Otherwise the first DID key is treated as a p-DID and the signal's
     * bytes are cut from it.
     */
    @Override
    public ByteCollection getRawValue(CommsSignal signal) throws IllegalArgumentException
    {
        // Check on number of signals - bail if 0
        if (getSignals() == null || getSignals().size() == 0) {
            return null;
        }
        // Check on ecuId - bail if event ecuId does not match signal.ecu.getId
        if (signal.getNodeId() != getSignals().get(0).getNodeId()) {
            return null;
        }
        // Loop through our DIDs - if found
        for (Did d : didData.keySet())
        {
            if (d.getNumber() == signal.getDid().getNumber()){
                return didData.get(d);
            }
        }


        // Orig DID not found - fabricate it by slicing up the p-DID
        if (signal instanceof PacketSignal)
            return byteCollectionForPacketSignal((PacketSignal)signal);

        DynamicDidImpl pDid = null;
        try {
            // Takes the first key in iteration order, which in a single-entry periodic sample is
            // its only DID; an empty map or a key that is not a DynamicDidImpl throws here, and
            // that yields null.
            pDid = (DynamicDidImpl) didData.keySet().toArray()[0];
        } catch (Exception ex) { return null; }

        return extractPaddedRawValue(signal, didData.get(pDid));
    }

    @Override
    public EventType getType()
    {
        return EventType.COMMS_SAMPLE;
    }

    /**
     * After the inherited fields comes the DID count, then for each entry the DID number, the byte
     * count and the bytes. One DID with 2 bytes adds 4 + 4 + 4 + 2 = 14 bytes.
     */
    @Override
    public void write(DataOutput output) throws IOException
    {
        super.write(output);
        output.writeInt(didData.size());
        for (Map.Entry<Did, ByteCollection> entry : didData.entrySet())
        {
            Did did = entry.getKey();
            ByteCollection bc = entry.getValue();
            output.writeInt(did.getNumber());
            output.writeInt(bc.getSize());
            output.write(bc.toArray());
        }
    }
    
    @Override
    public void read(DataInput input, DidLookup lookup) throws IOException
    {
        super.read(input, lookup);
        // super.read must run first, since the address it restores is needed to resolve DID
        // numbers.
        long address = this.getAddress();
        int size = input.readInt();
        // Signals from every DID are gathered into one list; the DID count only sets its initial
        // capacity.
        cachedSignals = new ArrayList<CommsSignal>(size);
        for (int i=0; i<size; i++)
        {
            int didId = input.readInt();
            Did did = lookup.getDid(address, didId);
            cachedSignals.addAll(lookup.getSignalsFor(address, did));
            
            int bcSize = input.readInt();
            byte[] data = new byte[bcSize];
            input.readFully(data);
            didData.put(did, ByteCollection.createWrap(data));
        }
    }
    
    /**
     * Scans only DynamicDid keys and treats each of their subfields as a DynamicSubFieldImpl.
     * Returns the whole packed value of the first matching DID rather than a slice, or null when
     * none matches.
     */
    private ByteCollection byteCollectionForPacketSignal(PacketSignal ps)
    {
        for (Did d : didData.keySet())
        {
            if (! (d instanceof DynamicDid)) continue;
            for (SubField sf : d.getSubField()){
                // A matching subfield must also belong to the same p-DID: compare the original subfield's
                // least and most significant bits with those of the source signal's subfield, the DID
                // numbers, and the node ids.
                DynamicSubFieldImpl dsf = (DynamicSubFieldImpl)sf;
                SubField orig = dsf.originalSubField;
                SubField source = ps.getSourceSignal().getSubField();
                if (orig.getLeastSigBit() == source.getLeastSigBit() &&
                        orig.getMostSigBit() == source.getMostSigBit() &&
                        d.getNumber() == ps.getDid().getNumber() &&
                        getSignals().get(0).getNodeId() == ps.getNodeId())
                    return didData.get(d);
        }}
        return null;
    }

    /**
     * Finds the cached packet signal whose source is s and cuts its bytes out of the p-DID value
     * at its packet offset. It then pads with zero bytes so the result has the original DID's full
     * byte size, with the signal at its own position. Returns null if no cached signal has s as
     * its source.
     */
    private ByteCollection extractPaddedRawValue(CommsSignal s, ByteCollection pDidValue)
    {
        if (pDidValue == null) return null;
        for (Signal si : cachedSignals )
        {
            // Each cached signal is expected to be a PacketSignal, and the cast below relies on
            // it.
            assert si instanceof PacketSignal;
            PacketSignal ps  = (PacketSignal)si;
            if (! ps.getSourceSignal().equals(s))
                continue;
            CommsSignal originalSignal = ps.getSourceSignal();
            ByteCollection rawValue = pDidValue.extract(new BitIndex(ps.getPacketOffset()*8), new DataLength(ps.getLength(), LengthUnit.BYTE ));
            // The padding treats the Service 2C index as counting from 1, so index 3 means two
            // bytes precede the signal.
            int bytesRemovedFromLeftSide = (ps.getService2CIndex() -1);
            int i = 0;
            while (i < bytesRemovedFromLeftSide)
            {
                rawValue.insert((byte)0, 0);
                i++;
            }
            // For an 8-byte original DID with index 3 and length 2, two zeros go in front and 8 -
            // 3 - 2 + 1 = 4 at the end, giving 2 + 2 + 4 = 8 bytes.
            int bytesRemovedFromRightSide = (int) (originalSignal.getDid().getByteSize() - ps.getService2CIndex() - ps.getLength() + 1);
            byte[] padBytes = new byte[bytesRemovedFromRightSide];
            rawValue.append(padBytes);
            return rawValue;
        }
        return null;
    }
    
    @Override
    public String toString() 
    {
        // DID numbers and the node address print in upper-case hex, and entries are appended
        // without separators.
        StringBuffer sb = new StringBuffer("VehicleCommsSampleImpl @ ");
        sb.append(timestamp).append(" - ");
        sb.append("node=").append(Long.toHexString(getAddress()).toUpperCase());
        sb.append(", data=[");
        for (Map.Entry<Did, ByteCollection> e : didData.entrySet())
            sb.append(Integer.toHexString(e.getKey().getNumber()).toUpperCase()).append('=').append(e.getValue().toString());
        sb.append("]");
        return sb.toString();
    }
}
