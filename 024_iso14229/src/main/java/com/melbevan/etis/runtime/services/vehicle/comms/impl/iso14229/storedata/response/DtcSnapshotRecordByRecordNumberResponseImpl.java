/*
 * Turns a parsed snapshot-record response into DTC status objects and per-record DID values,
 * checking each DTC and DID number against the MDX number maps. The parsed fields are read through
 * get() under indexed keys such as "DTCAndStatusRecord#0". populate must run before getData,
 * getKeySet, iterator or getDtcStatus return anything useful. It fills the shared table and
 * dtcStatus field.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.mdx.Dtc;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolutionException;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolver;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data.DidValueImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response.data.DtcStatusAndRecordImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response.data.DtcStatusImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.DtcSnapshotRecordByRecordNumberResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.DtcStatus;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.DtcStatusAndRecord;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.KeyedData;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * DtcSnapshotRecordByRecordNumberResponseImpl
 * implementation of DtcSnapshotRecordByRecordNumberResponse
 * extends vehicle comm readDtcRespose to builds the snapshot record
 */
public class DtcSnapshotRecordByRecordNumberResponseImpl extends ReadDtcResponseImpl implements DtcSnapshotRecordByRecordNumberResponse,
    KeyedData<Byte, DtcStatusAndRecord> {
	
	/**
	 * Set by populate for each DTC in turn, so afterwards it holds the status of the last record
	 * decoded. It is null before populate runs or when the count is zero.
	 */
	private DtcStatus dtcStatus;
	
	/**
	 * Holds the decoded records keyed by snapshot record number. A later record with the same
	 * number replaces the earlier one, because HashMap.put overwrites.
	 */
	private Map<Byte, DtcStatusAndRecord> table = new HashMap<Byte, DtcStatusAndRecord>(3); 
	
    /**
     * constructor for DtcSnapshotRecordByRecordNumberResponseImpl
     * @param isPositive
     * @param addressCodec
     */
    public DtcSnapshotRecordByRecordNumberResponseImpl(boolean isPositive, NumericCodec<Long> addressCodec) {
        super(isPositive, addressCodec);
    }

    /**
     * return DtcStatusAndRecord of record
     */
	public DtcStatusAndRecord getData(Byte key) {
		// Returns null for a record number that is not in the table, including before populate has
		// run.
		return table.get(key);
	}

	/**
	 * gets key set
	 */
	public Set<Byte> getKeySet() {
		// This is a live view of the table, so it reflects later populate calls, and removing a
		// key from it removes that record.
		return table.keySet();
	}

	/**
	 *  gets iterator for keys
	 *  @return Iterator<Byte>
	 */
	public Iterator<Byte> iterator() {
		return table.keySet().iterator();
	}

	/**
     * returns DtcSnapshotRecordByRecordNumberResponse instance
     * @return DtcSnapshotRecordByRecordNumberResponse
     */
	public DtcSnapshotRecordByRecordNumberResponse newInstance() {
		// Only the positive flag and the address codec are passed on; the decoded table and status
		// are not carried over.
		return new DtcSnapshotRecordByRecordNumberResponseImpl(isPositive(),
				getAddressCodec());
	}

    /**
     * returns DTC status response for record
     */
	public DtcStatus getDtcStatus() {
		return dtcStatus;
	}

    /**
     * 
     * gets record number
     * @return Byte
     */
	private Byte getDtcSnapshotRecordNumber(int index) {
		// Takes only the first byte of the indexed field, which must be present for getByte to be
		// reached.
		ByteCollection bits = (ByteCollection)get("DTCSnapshotRecordNumber#"+index);
		return bits.getByte(0);
	}
	
    /**
     * gets number of identifiers of the record
     * @return Byte
     */
	private Byte getDtcSnapshotRecordNumberOfIdentifiers(int index) {
		ByteCollection bits = (ByteCollection)get("DTCSnapshotRecordNumberOfIdentifiers#"+index);
		return bits.getByte(0);
	}


	private ByteCollection getDTCAndStatusRecord(int i) {
		return  (ByteCollection)get("DTCAndStatusRecord#"+i);
	}

	private ByteCollection getStatusDTC(int index) {
		
		return  (ByteCollection)get("statusOfDTC#"+index);
	}
	
	/**
	 * decode and populate "raw" bytes into vehicle extracts
	 * @param mdxService - mdx. 
	 */
	public void populate(MdxResolver mdxService) throws MdxResolutionException {
		ByteCollection dtcBits = null;
		ByteCollection dtcStatusBits = null;
		Map<Long, Dtc> dtcs = mdxService.getNumberMap(Dtc.class);
		// A missing count is treated as zero, so populate then adds nothing.
		Integer counter = (Integer) get("counter");
		if(counter == null) {
			counter = Integer.valueOf(0);
		}
		ByteCollection dataIdentifier = null;
		ByteCollection dtcSnapshotRecord = null;
    	Map<Long, Did> didMap = mdxService.getNumberMap(Did.class);

    	DtcStatusAndRecordImpl recordList = null;
    	
    	Long dtcNumber = Long.valueOf(0);
    	Dtc dtc = null;
    	Did did = null;
    	DidValueImpl value = null;
    	int i = 0;
    	int dataIdentifierIndex = 0;
    	while(i < counter.intValue()) {
    		
    		dtcBits = getDTCAndStatusRecord(i);
    		dtcStatusBits = getStatusDTC(i);
    		// The DTC bytes are decoded as an unsigned integer and looked up in the MDX map. An
    		// unknown number aborts populate, leaving earlier records in the table.
    		dtcNumber  = UnsignedIntegerCodec.decode(dtcBits.toArray());
    		dtc = dtcs.get(dtcNumber);
    		if(dtc == null) {
    			throw new MdxResolutionException("DTC of number "+
    					dtcNumber +" is not mentioned in Mdx document");
    		}
    		dtcStatus = new DtcStatusImpl(dtcBits,dtcStatusBits,mdxService);
    		recordList = new DtcStatusAndRecordImpl(dtcStatus, 
                    getDtcSnapshotRecordNumber(i), 
                    getDtcSnapshotRecordNumberOfIdentifiers(i));
    		dataIdentifierIndex = 0;
		    // Walks record i's identifiers through keys built from both indexes; for example, i =
		    // 1 and j = 2 give "dataIdentifier#12" and "DTCSnapshotRecord#12". The walk stops at
		    // the first missing identifier, not at the identifier count read above.
		    while(true) {
		    	dataIdentifier = (ByteCollection)get("dataIdentifier#"+
	    				i+""+dataIdentifierIndex);
		    	 if(dataIdentifier == null) {
                       // The record is stored and i advanced only here, so each outer pass ends
                       // after its identifier walk.
                       table.put(getDtcSnapshotRecordNumber(i),recordList);
                       i++;
                       break;
		    	 }
                dtcSnapshotRecord = (ByteCollection)get("DTCSnapshotRecord#"+i+""+dataIdentifierIndex);
                long didNumber = UnsignedIntegerCodec.decode(dataIdentifier.toArray());
                // A DID number absent from the MDX map throws before any value is built for it.
                if(!didMap.containsKey(didNumber)) {
                    throw new MdxResolutionException("Did number "+ didNumber +" reference not found in MDX document");
                }
                did = didMap.get(didNumber);
                value = new DidValueImpl(did,dtcSnapshotRecord);
                recordList.addDidValuePair(did, value);
                dataIdentifierIndex++;
		    }
    	}
	}

}
