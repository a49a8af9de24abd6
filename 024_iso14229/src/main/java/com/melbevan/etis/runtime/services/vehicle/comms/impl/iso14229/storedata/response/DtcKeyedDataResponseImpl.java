/*
 * Maps each DTC named in a response to the first byte of its fault detection counter. populate
 * reads the counter; for each index it decodes DTC#i as an unsigned number, resolves that number
 * to an MDX Dtc, and stores the Dtc with the byte from DTCFaultDetectionCounter#i. getData,
 * getDataKeys and isDataAvailable then read only this table.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response;

import com.melbevan.etis.runtime.mdx.Dtc;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolutionException;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolver;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.DtcKeyedDataResponse;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The implementation of the ISO-14229 standard response that maps each DTC to its fault detection counter.
 */
public class DtcKeyedDataResponseImpl extends ReadDtcResponseImpl implements DtcKeyedDataResponse {
	private Map<Dtc, Byte> table = new HashMap<Dtc, Byte>(3);
	
	public DtcKeyedDataResponseImpl(boolean isPositive, NumericCodec<Long> addressCodec) {
		super(isPositive, addressCodec);
	}
	
	@Override
	public DtcKeyedDataResponse newInstance() {
		return new DtcKeyedDataResponseImpl(isPositive(), getAddressCodec());
	}
	
	@Override
	public Byte getData(Dtc key) {
		return table.get(key);
	}
	
	public Set<Dtc> getDataKeys() {
		return table.keySet();
	}

	public void addDtcBytePair(Dtc dtc, Byte b) {
		table.put(dtc, b);
	}

	private ByteCollection getDTC(int index) {
		return (ByteCollection) get ("DTC#" + index);
	}
	
	private ByteCollection getDTCFaultDectectionCounter(int index) {
		return (ByteCollection) get ("DTCFaultDetectionCounter#" + index);
	}

	public void populate(MdxResolver mdxService) throws MdxResolutionException {
		Integer counter = (Integer)get("counter");
		// A missing counter leaves the table empty.
		if (counter == null)
			counter = new Integer(0);
		
		ByteCollection dtcBits = null;
		ByteCollection dtcFaultDetectionCounterBits = null;
		
		Map<Long, Dtc> dtcs = mdxService.getNumberMap(Dtc.class);
		Dtc dtc = null;
		int dtcNumber = 0;		
		for (int i = 0; i < counter.intValue(); i++) {
			dtcBits = getDTC(i);
			dtcFaultDetectionCounterBits = getDTCFaultDectectionCounter(i);
			// The cast to int keeps only the low 32 bits of the decoded number, which is widened
			// back to long for the MDX lookup.
			dtcNumber = (int)UnsignedIntegerCodec.decode(dtcBits.toArray());
			dtc = dtcs.get((long)dtcNumber);
			
			// A DTC that is absent from the MDX stops population, and pairs added before it remain
			// in the table.
			if (dtc == null)
				throw new MdxResolutionException("DTC of number "+dtcNumber+ " is not mentioned in Mdx document");
			
			// A Dtc that appears twice keeps the byte from its last occurrence.
			addDtcBytePair(dtc, dtcFaultDetectionCounterBits.getByte(0));
		}
	}

	@Override
	public boolean isDataAvailable(Dtc key) {
		// getData returns null both for an absent key and for a null byte added through
		// addDtcBytePair; this check tells the two cases apart.
		return table.containsKey(key);
	}
}
