package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response;

import com.melbevan.etis.runtime.mdx.Dtc;
import com.melbevan.etis.runtime.mdx.DtcFailureType;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolutionException;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolver;
import com.melbevan.etis.runtime.mdx.util.ProxyMdxObject;
import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.NoSuchDataException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.EtisUtility;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response.data.DtcStatusImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.DtcListWithStatusResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.DtcStatus;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.KeyedData;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.ConvertingNumericCodec;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of DtcListWithStatusResponse as defined by ISO-14229
 */
public class DtcListWithStatusResponseImpl extends DtcStatusResponseImpl
		implements DtcListWithStatusResponse {

	private static final Logger LOGGER = LoggerFactory.getLogger(DtcListWithStatusResponseImpl.class);

	/**
	 * Keyed by the DTC number, so a DTC that repeats in the PDU keeps only its last status and
	 * failure type.
	 */
	private HashMap<Integer, DtcStatusImpl> statusLookup = new HashMap<Integer, DtcStatusImpl>();

	private HashMap<Integer, Byte> failureTypeLookup = new HashMap<Integer, Byte>();

	private MdxResolver resolver;
	
	/**
	 * Constructor for the DtcListWithStatus implementation.
	 *
	 * @param isPositive indicator of whether the response is positive or negative
	 * @param addressCodec the codec of the physical address (tester code, ecu)
	 * @param resolver the {@link MdxResolver} instance to use for resolving MDX references during creation. 
	 */
	public DtcListWithStatusResponseImpl(boolean isPositive, NumericCodec<Long> addressCodec, MdxResolver resolver) {
		super(isPositive, addressCodec);
		this.resolver = resolver;
	}
	
	/**
	 * Get the status recorded for the given DTC.
	 *
	 * @return the status of the DTC, or null if it is not in this response
	 */
    @Override
	public DtcStatus getData(Dtc key) {
		return statusLookup.get(key.getNumber());
	}

	public DtcStatus getStatus(int dtc) {
		return statusLookup.get(dtc);
	}

	public Byte getFailureType(int dtc) {
		return failureTypeLookup.get(dtc);
	}

    /**
	 * Get the indexing keys for the list of DTC.
	 *
	 * @return the set of keys in this DTC list result
	 */
	public Set<Dtc> getKeySet() {
		// Resolves every reported number against the MDX. Numbers the MDX lacks get a proxy Dtc
		// instead of an error, so the set always covers every DTC in the PDU.
		return EtisUtility.createMdxSet(
				getDtcNumbers(), resolver, Dtc.class, 
				new EtisUtility.MissingDataHandler<Dtc>() {
    
					@Override
					public Dtc handleMissingData(Number id) {
						int dtcNumber = id.intValue();
						LOGGER.warn("DTC is missing from the MDX, temporary created; dtc=0x" + Integer.toHexString(dtcNumber).toUpperCase());
						Dtc temp = ProxyMdxObject.createProxy(Dtc.class);
						temp.setNumber(dtcNumber);
						temp.setDescription("WARNING: DTC is missing from the MDX");
						return temp;
					}
				});
	}
	
	/**
	 * Reads the "DTC#n" entries up to the first gap in the index, ignoring the stored "counter".
	 * Duplicate raw values appear only once.
	 */
	public Set<Integer> getDtcNumbers() {
		// collect the raw DTC values stored under DTC#0, DTC#1, ... and decode them as unsigned numbers
		CounterIterator counterIterator = new CounterIterator(this, "DTC#", "counter");
	
		Set<ByteCollection> rawSet = CounterIterator.createSet(counterIterator);
		
		ConvertingNumericCodec<Long, Integer> codec = new ConvertingNumericCodec(Integer.class, (NumericCodec) UnsignedIntegerCodec.SINGLETON);
		Set<Integer> numericSet = EtisUtility.createNumericSet(rawSet, codec);
		return numericSet;
	}

	public Iterator<Dtc> iterator() {
		return getKeySet().iterator();
	}

	/**
	 * Create a new instance of the response instance.
	 */
	@Override
	public DtcListWithStatusResponse newInstance() {
		return new DtcListWithStatusResponseImpl(isPositive(), getAddressCodec(), resolver);
	}
	
	/**
	 * Get the failure types mapped to the associated DTC as <code>KeyedData</code>.
	 *
	 * @return a <code>KeyedData</code> view of the <code>DtcFailureType</code> per DTC
	 */
	public KeyedData<Dtc,DtcFailureType> getDtcFailureTypeData() {
		return new KeyedData<Dtc, DtcFailureType>() {

			@Override
			public DtcFailureType getData(Dtc key) throws NoSuchDataException {
				// ftb is null for a DTC absent from this response, which is reported as a
				// NoSuchDataException.
				Byte ftb = failureTypeLookup.get(key.getNumber());
				if (ftb == null) {
					throw new NoSuchDataException("No failure type for DTC " + key.getNumber());
				}
				try {
					// Masks to 0..255 so that failure type bytes from 0x80 upward resolve as
					// positive numbers.
					return resolver.resolveByNumber(DtcFailureType.class, ftb &0xff);
				} catch (MdxResolutionException e) {
					LOGGER.error("MdxResolutionException ", e);
					throw new NoSuchDataException(e);
				}
			}

			public Set<Dtc> getKeySet() {
				return DtcListWithStatusResponseImpl.this.getKeySet();
			}

			public Iterator<Dtc> iterator() {
				return DtcListWithStatusResponseImpl.this.iterator();
			}};
	}

	/**
	 * Populate the data for this response from a PDU.
	 */
	public synchronized void populateDTCTable(MdxResolver mdx) throws MdxResolutionException {
		Integer counter = (Integer) get("counter");
		// A missing count is treated as zero entries, so nothing is populated.
		if (counter == null) counter = new Integer(0);
		// 	create and stuff a table
		for (int i = 0; i < counter.intValue(); i++) {
			// get the information
			ByteCollection dtcbits = (ByteCollection) get("DTC#" + String.valueOf(i));
			ByteCollection statusbits = (ByteCollection) get("statusOfDTC#" + String.valueOf(i));
			ByteCollection failureTypeBits = (ByteCollection) get("DTC_BYTE_STATUS#" + String.valueOf(i));
			// create a new DTCStatus record
			DtcStatusImpl status = new DtcStatusImpl(dtcbits, statusbits, mdx);
			// add it to the table
			statusLookup.put(status.getDtcNumber(), status);
			// Only the first failure type byte is stored, keyed by the same DTC number as the
			// status.
			Byte dtcFailureTypeValue = failureTypeBits.getByte(0);
			failureTypeLookup.put(status.getDtcNumber(), dtcFailureTypeValue);
		}
	}
	
}
