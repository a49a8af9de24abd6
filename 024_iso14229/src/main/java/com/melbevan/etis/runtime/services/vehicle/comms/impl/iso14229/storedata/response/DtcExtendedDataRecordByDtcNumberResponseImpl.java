/*
 * Decodes a response that carries one DTC with its status and any number of extended data records.
 * populate builds the DTC status from the DTC and statusOfDTC entries. It then pairs each record
 * number with its MDX definition and its record bytes in a table keyed by record number, which
 * getData, getKeySet and iterator read. Until populate has run, the table is empty and
 * getDtcAndStatusRecord returns null.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response;

import com.melbevan.etis.runtime.mdx.DtcExtendedDataRecord;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolutionException;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolver;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response.data.DtcExtendedDataRecordDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response.data.DtcStatusImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.DtcExtendedDataRecordByDtcNumberResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.DtcExtendedDataRecordData;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.DtcStatus;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Standard ISO-14229 implementation of the response to the
 * reportDTCExtendedDataRecordByDTCNumber() method
 */
public class DtcExtendedDataRecordByDtcNumberResponseImpl extends ReadDtcResponseImpl implements DtcExtendedDataRecordByDtcNumberResponse {
	/**
	 * Maps each record number, held as a signed byte, to its decoded record.
	 */
	private Map<Byte, DtcExtendedDataRecordData> table = new HashMap<Byte, DtcExtendedDataRecordData>(3);

	private DtcStatus dtcStatus;
	
	public DtcExtendedDataRecordByDtcNumberResponseImpl(boolean isPositive, NumericCodec<Long> addressCodec) {
		super(isPositive, addressCodec);
	}
	
	@Override
	public DtcExtendedDataRecordByDtcNumberResponseImpl newInstance() {
		return new DtcExtendedDataRecordByDtcNumberResponseImpl(isPositive(), getAddressCodec());
	}
	

	public DtcStatus getDtcAndStatusRecord() {
		return dtcStatus;
	}
	
	@Override
	public DtcExtendedDataRecordData getData(Byte key) {
		return table.get(key);
	}
	
	public Set<Byte> getKeySet() {
		return table.keySet();
	}
	
	public Iterator<Byte> iterator() {
		return table.keySet().iterator();
	}
	
	public void populate(MdxResolver mdxService) throws MdxResolutionException {
		ByteCollection dtcNumberBits = (ByteCollection) get("DTC");
		ByteCollection statusOfDtc = (ByteCollection) get("statusOfDTC");
		dtcStatus = new DtcStatusImpl(dtcNumberBits, statusOfDtc, mdxService);
		
		// populate requires the counter entry; unlike the other responses, it applies no default
		// of zero here.
		Integer counter = (Integer)get("counter");
		Map<Long, DtcExtendedDataRecord> map = mdxService.getNumberMap(DtcExtendedDataRecord.class);
		ByteCollection extendedRecordDataRecord = null;
		ByteCollection dTCExtendedDataRecordNumber = null;
		Long recordNumber = null;

		for(int i = 0; i < counter.intValue(); i++) {
			dTCExtendedDataRecordNumber = (ByteCollection)get("DTCExtendedDataRecordNumber#"+i);
			extendedRecordDataRecord = (ByteCollection)get("DTCExtendedDataRecord#"+i);
			// The first byte is read as an unsigned value before the MDX lookup.
			recordNumber = (long)(dTCExtendedDataRecordNumber.getByte(0) & 0xFF);
			// An unknown record number stops population with an exception, and records added
			// before it stay in the table.
			if (!map.containsKey(recordNumber))
				throw new MdxResolutionException("DTCExtendedDataRecordNumber "+recordNumber+" reference not found in MDX document");
			// The key is narrowed back to a signed byte. For example, record number 255 is stored
			// under (byte)0xFF, which is -1, so getData must be called with that byte. A repeated
			// record number replaces the earlier record.
			table.put(recordNumber.byteValue(), 
					new DtcExtendedDataRecordDataImpl(map.get(recordNumber), extendedRecordDataRecord)
			);
		}
	}
}
