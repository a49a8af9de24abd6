package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.mdx.Dtc;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolutionException;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolver;
import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data.DidValueImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response.data.DtcSnapshotRecordListImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response.data.DtcStatusImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.DtcSnapshotRecordByDtcNumberResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.DtcSnapshotRecordList;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.DtcStatus;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.KeyedData;
import com.melbevan.etis.runtime.utils.io.BitIndex;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.DataLength;
import com.melbevan.etis.runtime.utils.io.LengthUnit;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Response carrying the snapshot records of a single DTC.
 *
 */
public class DtcSnapshotRecordByDtcNumberResponseImpl extends ReadDtcResponseImpl implements
        KeyedData<Byte, DtcSnapshotRecordList>, DtcSnapshotRecordByDtcNumberResponse {

    private static final Logger LOG = LoggerFactory.getLogger(DtcSnapshotRecordByDtcNumberResponseImpl.class);

    private DtcStatus dtcStatus = null;
    private MdxResolver resolver;

    /**
     * Stays null until the first access; it is left empty when parsing fails, so the getters then
     * find no records.
     */
    private HashMap<Byte, DtcSnapshotRecordList> map = null;
    /**
     * Bytes after the last DID that could be parsed; null when everything parsed.
     */
    private ByteCollection leftoverData;

    /**
     * Constructor; defaults the value of this response.
     *
     * @param isPositive
     *            is this a positive response
     * @param addressCodec
     *            the address encoding
     * @param resolver
     *            the mdx resolver
     */
    public DtcSnapshotRecordByDtcNumberResponseImpl(boolean isPositive, NumericCodec<Long> addressCodec,
            MdxResolver resolver) {
        super(isPositive, addressCodec);
        this.resolver = resolver;
    }

    private Byte getDtcSnapshotRecordNumber(int index) {
        ByteCollection bits = (ByteCollection) get("DTCSnapshotRecordNumber#" + index);
        return bits.getByte(0);
    }

    private Byte getDtcSnapshotRecordNumberOfIdentifiers(int index) {
        ByteCollection bits = (ByteCollection) get("DTCSnapshotRecordNumberOfIdentifiers#" + index);
        return bits.getByte(0);
    }

    @Override
    public DtcSnapshotRecordList getData(Byte recordNumberBits) {

        extractSnapshotMap();
        return map.get(recordNumberBits);
    }

    public Set<Byte> getKeySet() {
        extractSnapshotMap();
        return map.keySet();
    }


    private void extractSnapshotMap() {
        if (map == null) {

            try {
                // Decoding errors are only logged at debug level, and a failed parse leaves map
                // empty.
                map = extractRecordsFromRawData(getRawData());
            } catch (MdxResolutionException | DataDecodingException e) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Exception caught while extracting Snapshot Map", e);
                }
                map = new HashMap<Byte, DtcSnapshotRecordList>();

            }

        }
    }


    public Iterator<Byte> iterator() {
        extractSnapshotMap();
        return map.keySet().iterator();
    }

    /**
     * Gets the DTC associated with this response.
     *
     * @return the DtcStatus
     */
    public synchronized DtcStatus getDtcAndStatusRecord() {
        if (dtcStatus == null) {
            ByteCollection dtcBits = (ByteCollection) get("DTCAndStatusRecord");
            ByteCollection dtcStatusBits = (ByteCollection) get("statusOfDTC");

            dtcStatus = new DtcStatusImpl(dtcBits, dtcStatusBits, resolver);
        }
        return dtcStatus;
    }

    @Override
    public DtcSnapshotRecordByDtcNumberResponse newInstance() {
        return new DtcSnapshotRecordByDtcNumberResponseImpl(isPositive(), getAddressCodec(), resolver);
    }

    /**
     * Gets the raw snapshot data field of this response.
     *
     * @return the raw snapshot bytes
     */
    public ByteCollection getRawSnapshotData() {
        return (ByteCollection) get("RawSnapshotData");
    }

    /**
     * Extract all Data Records from the raw snapshot data binary blob.
     *
     * @param rawData
     *            the ByteCollection containing the raw data of this response.
     * @return a hashmap of snapshot Record Numbers as the keys, as well as the correct record of data.
     * @throws MdxResolutionException
     *             if the DTC number can not be resolved via the MDX
     * @throws DataDecodingException
     *             if the raw data can not be decoded.
     */
    private HashMap<Byte, DtcSnapshotRecordList> extractRecordsFromRawData(ByteCollection rawData)
            throws MdxResolutionException, DataDecodingException {

        HashMap<Byte, DtcSnapshotRecordList> ret = new HashMap<Byte, DtcSnapshotRecordList>();
        NumericCodec<Integer> intCodec = UnsignedIntegerCodec.createUnsignedIntegerCodec(int.class);
        Byte dataRecordNumber;

        // The DTC number is read as two bytes starting at offset 6, and record parsing begins at
        // offset 10.
        int currentrawdataindex = 6;
        int dtcNumber = intCodec.decode(rawData, currentrawdataindex, 2);
        // Resolved only so that an unknown DTC throws; the result is not used.
        @SuppressWarnings("unused")
        Dtc dtcFromMDX = resolver.resolveByNumber(Dtc.class, dtcNumber);

        // skip DTC status bits.
        currentrawdataindex = 10;

        // Each record gets its own DID map; within a record a repeated DID keeps only its last
        // value.
        HashMap<Did, DidValue> dids = new HashMap<Did, DidValue>();
        dataRecordNumber = null;
        int leftoverDataIndex = -1;

        // DIDs that cannot be resolved or read end the parsing; the rest is kept as leftover data.
        while (currentrawdataindex < rawData.getSize() && leftoverDataIndex == -1) {

            dataRecordNumber = rawData.getByte(currentrawdataindex);
            dids = new HashMap<Did, DidValue>();
            currentrawdataindex++;
            // Byte is signed, so a count of 0x80 or more is negative and reads no DIDs.
            Byte numberOfDids = rawData.getByte(currentrawdataindex);
            currentrawdataindex++;

            int currentDidsRetrieved = 0;
            while (currentrawdataindex < rawData.getSize() && currentDidsRetrieved < numberOfDids
                    && leftoverDataIndex == -1) {

                // Fewer than three bytes left cannot hold an identifier plus at least one value
                // byte.
                if (currentrawdataindex + 3 > rawData.getSize()) {
                    leftoverDataIndex = currentrawdataindex;
                }

                if (leftoverDataIndex == -1) {
                    int nextdidinarray = intCodec.decode(rawData, currentrawdataindex, 2);
                    currentrawdataindex += 2;

                    Did nextDid = null;
                    try {
                        nextDid = resolver.resolveByNumber(Did.class, nextdidinarray);
                    } catch (MdxResolutionException ex) {
                        // Points back to the identifier, so the leftover starts with the DID that
                        // could not be resolved.
                        leftoverDataIndex = currentrawdataindex - 2;
                        if (LOG.isDebugEnabled()) {
                            LOG.debug(
                                    "DISCARDING EXCEPTION: MdxResolutionException caught while extracting records from rawData",
                                    ex);
                        }
                    }

                    if (leftoverDataIndex == -1) {
                        DataLength didValueLength = new DataLength((int) nextDid.getByteSize(), LengthUnit.BYTE);

                        // A value that would run past the end is kept as leftover together with
                        // its identifier.
                        if (currentrawdataindex + didValueLength.getLength() > rawData.getSize()) {
                            leftoverDataIndex = currentrawdataindex - 2;
                        }

                        if (leftoverDataIndex == -1) {
                            // BitIndex takes a bit position, hence the multiplication by 8.
                            ByteCollection didRawValue = rawData.extract(new BitIndex(currentrawdataindex * 8),
                                    didValueLength);

                            dids.put(nextDid, new DidValueImpl(nextDid, didRawValue));

                            currentrawdataindex += didValueLength.getLength();
                            currentDidsRetrieved++;
                        }
                    }
                }

            }

            if (leftoverDataIndex != -1) {
                @SuppressWarnings("unused")
                ByteCollection leftoverDataFromIteration = rawData.extract(new BitIndex(leftoverDataIndex * 8),
                        new DataLength(rawData.getSize() - leftoverDataIndex, LengthUnit.BYTE));
            }
            // The record is still stored when parsing stops partway, holding the DIDs gathered so
            // far.
            DtcSnapshotRecordListImpl snapshotRecord = new DtcSnapshotRecordListImpl(dataRecordNumber,
                    (byte) dids.size());
            for (Did d : dids.keySet()) {
                snapshotRecord.addDidValuePair(d, dids.get(d));
            }
            ret.put(dataRecordNumber, snapshotRecord);
        }

        //finally capture remaining data
        if (currentrawdataindex != rawData.getSize()) {
            leftoverData = rawData.extract(new BitIndex(leftoverDataIndex * 8),
                    new DataLength(rawData.getSize() - leftoverDataIndex, LengthUnit.BYTE));
        }

        return ret;
    }



    /**
     * {@inheritDoc}
     */

    public ByteCollection getUnparsableData() {
        // Parses first, since leftoverData is only set while building the map.
        extractSnapshotMap();
        if (leftoverData == null) {
            return null;
        }
        return (ByteCollection) leftoverData.clone();
    }

    /**
     * {@inheritDoc}
     */

    public boolean isParseable() {
        // Uses whatever leftoverData holds at the time of the call and does not trigger parsing,
        // so before the map is first built it reports parseable.
        return (leftoverData == null || leftoverData.getSize() == 0);
    }


}
