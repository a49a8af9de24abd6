/*
 * Holds the DTC and status records of a report once populateDTCTable has turned its numbered
 * entries into records. The records are grouped two ways: by raw DTC number into lists of records,
 * and by DTC number into lists of failure type bytes. getStatus(int, byte) rebuilds a raw number
 * from the DTC's two bytes followed by the failure type byte and matches it against the raw-number
 * keys. Every query reads only these two maps, so queries find nothing until populateDTCTable has
 * run.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response;

import com.melbevan.etis.runtime.mdx.resolver.MdxResolutionException;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolver;
import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.NoSuchDataException;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response.data.DtcAndStatusRecordImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.DtcAndStatusRecordListResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.DtcAndStatusRecord;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DtcAndStatusRecordListResponseImpl extends DtcStatusMaskResponseImpl
		implements DtcAndStatusRecordListResponse {
	
	private static final Logger LOG = LoggerFactory.getLogger(DtcRecordListWithStatusResponseImpl.class);
	
	/**
	 * Maps each raw DTC number to every record with that number, in the order populateDTCTable
	 * added them.
	 */
	private Map<Integer, List<DtcAndStatusRecord>> dtcAndStatusRecordsLookup = new HashMap<Integer, List<DtcAndStatusRecord>>();

	/**
	 * Maps each DTC number to the failure type bytes of its records, one byte per record, so a DTC
	 * reported with several failure types lists each of them.
	 */
	private Map<Integer, List<Short>> failureTypeBytesLookup = new HashMap<Integer, List<Short>>();
	
	/**
	 * Only passed on to copies made by newInstance; populateDTCTable uses the resolver given to
	 * it.
	 */
	private MdxResolver resolver;
	
	public DtcAndStatusRecordListResponseImpl(boolean isPositive, NumericCodec<Long> addressCodec, MdxResolver resolver) {
		super(isPositive, addressCodec);
		this.resolver = resolver;
	}

	public Set<Integer> getKeySet() {
		return dtcAndStatusRecordsLookup.keySet();
	}

	@Override
	public List<DtcAndStatusRecord> getData(Integer dtcRawNumber) throws NoSuchDataException {
		// Returns null when no record has this raw number.
		return dtcAndStatusRecordsLookup.get(dtcRawNumber);
	}

	public Iterator<Integer> iterator() {
		return getKeySet().iterator();
	}

	public Map<Integer, List<DtcAndStatusRecord>> getAllRecords() {
		// Returns the internal map itself, so changes made through it alter this response.
		return dtcAndStatusRecordsLookup;
	}

	public List<Short> getStatus(int dtc) {
		List<Short> allStatus = new ArrayList<Short>();
		// Scans every record in every list because the map is keyed by raw number, not DTC number;
		// one DTC can yield several statuses, one per record.
		for (Integer dtcRawNumber : dtcAndStatusRecordsLookup.keySet()) {
			List<DtcAndStatusRecord> dtcAndStatusRecords = dtcAndStatusRecordsLookup.get(dtcRawNumber);
			for (DtcAndStatusRecord dtcAndStatusRecord : dtcAndStatusRecords) {
				if (dtcAndStatusRecord.getDtcNumber().equals(dtc)) {
					allStatus.add(dtcAndStatusRecord.getStatusRawValue());
				}
			}
		}
		return allStatus;
	}

	public List<Short> getStatus(int dtc, byte ftb) {
		
		ByteCollection dtcBits = new ByteCollection();
		// Only the low 16 bits of dtc are used. For example, dtc 0x1234 with ftb 0x56 gives the
		// bytes 12 34 56, which are decoded as one unsigned number.
		dtcBits.append(((byte) ((dtc & 0xFF00) >>> 8)));
		dtcBits.append(((byte) (dtc & 0xFF)));
		dtcBits.append(ftb);

		Integer threeByteDTCRawNumber;
		try {
			threeByteDTCRawNumber = UnsignedIntegerCodec.SINGLETON.decode(dtcBits).intValue();
		} catch (DataDecodingException e) {
			LOG.error("DataDecodingException: ", e);
			// A decoding failure is logged and reported as null rather than as an empty list.
			return null;
		}

		List<Short> statuses = new ArrayList<Short>();

		for (Integer dtcRecordRawNumber : dtcAndStatusRecordsLookup.keySet()) {
			// Only the key equal to the rebuilt number contributes, so the result is empty when no
			// key matches.
			if (dtcRecordRawNumber.equals(threeByteDTCRawNumber)) {
				List<DtcAndStatusRecord> dtcAndStatusRecords = dtcAndStatusRecordsLookup.get(dtcRecordRawNumber);
				for (DtcAndStatusRecord dtcAndStatusRecord : dtcAndStatusRecords) {
					statuses.add(dtcAndStatusRecord.getStatusRawValue());
				}
			}
		}

		return statuses;
	}

	public List<Short> getFailureTypes(int dtc) {
		// Keyed by DTC number, not raw number; the result is null when the DTC has no records.
		return failureTypeBytesLookup.get(dtc);
	}

	/**
	 * Create a new instance of the response instance.
	 */
	@Override
	public DtcAndStatusRecordListResponse newInstance() {
		return new DtcAndStatusRecordListResponseImpl(isPositive(), getAddressCodec(), resolver);
	}

	/**
	 * Populate the data for this response from a PDU.
	 */
	public synchronized void populateDTCTable(MdxResolver mdxResolver) throws MdxResolutionException {
		Integer counter = (Integer) get("counter");
		// A missing counter means there are no entries, so both maps stay as they were.
		if (counter == null) counter = 0;
		// 	create and stuff a table
		for (int i = 0; i < counter.intValue(); i++) {
			// get the information
			ByteCollection dtcbits = (ByteCollection) get("DTC#" + String.valueOf(i));
			ByteCollection statusbits = (ByteCollection) get("statusOfDTC#" + String.valueOf(i));
			// The three entries for index i are read together and handed to one record, which
			// decodes them with the given resolver.
			ByteCollection failureTypeBits = (ByteCollection) get("DTC_BYTE_STATUS#" + String.valueOf(i));
			// create a new DTCStatus record
			DtcAndStatusRecordImpl dtcAndStatusRecord = new DtcAndStatusRecordImpl(dtcbits, failureTypeBits, statusbits, mdxResolver);
			// add it to the table
			addToDtcAndStatusRecordsLookup(dtcAndStatusRecord);
			// Both maps grow by one entry per index; calling this method again appends the same
			// records a second time.
			addToFailureTypeByteLookup(dtcAndStatusRecord);
		}
	}

	private void addToFailureTypeByteLookup(DtcAndStatusRecordImpl dtcAndStatusRecord) {
		Integer dtcNumber = dtcAndStatusRecord.getDtcNumber();
		List<Short> failureTypeBytes = failureTypeBytesLookup.get(dtcNumber);
		if(failureTypeBytes == null) {
			failureTypeBytes = new ArrayList<Short>();
			failureTypeBytes.add(dtcAndStatusRecord.getFailureTypeNumber());
			failureTypeBytesLookup.put(dtcNumber, failureTypeBytes);
		} else {
			failureTypeBytes.add(dtcAndStatusRecord.getFailureTypeNumber());
		}
	}

	/**
	 * A raw number repeated in the response gains another record in the same list instead of
	 * replacing the first one.
	 */
	private void addToDtcAndStatusRecordsLookup(DtcAndStatusRecordImpl dtcAndStatusRecord) {
		Integer dtcRecordByRawNumber = dtcAndStatusRecord.getDtcRawNumber();
		List<DtcAndStatusRecord> dtcAndStatusRecords = dtcAndStatusRecordsLookup.get(dtcRecordByRawNumber);
		if(dtcAndStatusRecords == null) {
			dtcAndStatusRecords = new ArrayList<DtcAndStatusRecord>();
			dtcAndStatusRecords.add(dtcAndStatusRecord);
			dtcAndStatusRecordsLookup.put(dtcRecordByRawNumber, dtcAndStatusRecords);
		} else {
			dtcAndStatusRecords.add(dtcAndStatusRecord);
		}
	}
}
