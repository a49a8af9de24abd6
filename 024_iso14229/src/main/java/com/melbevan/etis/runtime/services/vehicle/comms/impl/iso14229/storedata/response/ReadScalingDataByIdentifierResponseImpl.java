/*
 * Splits a scaling-data reply's "ScaleByteRecords" bytes into typed scaling entries for the DID
 * given at construction. populate walks the bytes once, left to right, and reads a header byte for
 * each entry. The high nibble picks the entry type and the low nibble gives a length. Formula and
 * unit-format entries pull extra bytes from the stream; the other types do not. Entries are
 * appended to the shared scaling list, which getScalings and getIterator expose.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.ResponseData;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response.data.AscIIScalingEntryImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response.data.FormulaScalingEntryImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response.data.NumericScalingEntryImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response.data.ScalingEntryImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response.data.StateAndConnectionEntryImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response.data.UnitFormatScalingEntryImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.ReadScalingDataByIdentifierResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.FormulaIdentifier;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.FormulaScalingEntry;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.ScalingEntry;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.ScalingType;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.StateAndConnectiontScalingEntry;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.UnitFormatIdentifier;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.UnitFormatScalingEntry;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * class ReadScalingDataByIdentifierResponseImpl
 * concrete implementation of ReadScalingDataByIdentifierResponse
 * extends ResponseData
 */
public class ReadScalingDataByIdentifierResponseImpl extends ResponseData
        implements ReadScalingDataByIdentifierResponse {

	private Did did;
	
	private static final String SCALEBYTE_RECORDS = "ScaleByteRecords";

	/**
	 * Is filled only by populate. Each call appends, so calling populate twice lists every entry
	 * twice.
	 */
	private List<ScalingEntry> scaling = new ArrayList<ScalingEntry>(3);

	/**
	 * constructor for ReadScalingDataByIdentifierResponseImpl
	 * @param isPositive
	 * @param addressCodec
	 */
	public ReadScalingDataByIdentifierResponseImpl(boolean isPositive,
			NumericCodec<Long> addressCodec, Did did) {
		super(isPositive, addressCodec);
		// This check runs only when the JVM has assertions enabled; otherwise a null DID is stored
		// as given.
		assert(did!=null);
		this.did = did;
	}

	/**
	 * gets did
	 * @return Did
	 */
	public final Did getDid() {
		return did;
	}

	/**
	 * new instance
	 * @return ReadScalingDataByIdentifierResponse
	 */
	public ReadScalingDataByIdentifierResponse newInstance() {
		return new ReadScalingDataByIdentifierResponseImpl(isPositive(),
				getAddressCodec(), getDid());
	}

	/**
	 * iterator for scalings
	 * 
	 * @return iterator of scaling
	 */
	public Iterator<ScalingEntry> getIterator() {
		return scaling.iterator();
	}

	/**
	 * get scalings
	 * 
	 * @return ScalingEntry
	 */
	public final List<ScalingEntry> getScalings() {
		// Returns the list itself, so changes made by the caller show up in later getIterator
		// results.
		return scaling;
	}

	/**
	 * decompose byte collection containing scaling data into scaling entries
	 * 
	 */
	public void populate() throws DiagnosticServerException {
		ByteCollection records = (ByteCollection) get(SCALEBYTE_RECORDS);
		int byteIndex = 0;
		byte encoding = 0;
		byte byteLength = 0;
		ScalingEntry scaleEntry = null;
		FormulaScalingEntry formulaEntry = null;
		FormulaIdentifier formulaId = null;
		ByteCollection[] parameters = null;
		UnitFormatIdentifier unitFormatId = null;
		UnitFormatScalingEntry unitFormatEntry = null;
		StateAndConnectiontScalingEntry stateAndConnectionEntry = null;

		byte b = 0;

		// byteIndex always points at the next unread byte. The loop ends once every byte has been
		// consumed as a header or as entry data.
		while (byteIndex < records.getSize()) {
			b = records.getByte(byteIndex++);
			// The right shift of a signed byte copies the sign bit, and the mask removes it. For
			// example, 0xA3 shifts to 0xFA and masks to encoding 10, while the length is 3.
			encoding = (byte) (((byte) (b >> 4)) & 0x0F);
			byteLength = (byte) (b & 0x0F);
			// create Scaling Entry based on encoding type
			if (encoding == ScalingType.UNSIGNED_NUMERIC.encoding() || encoding == 
					ScalingType.SIGNED_NUMERIC.encoding()	|| encoding == 
							ScalingType.BINARY_CODED_DECIMAL.encoding() || encoding == 
									ScalingType.SIGNED_FLOATING_POINT.encoding()) {
				
				// For numeric, ASCII, bit-mapped and packet entries, only the header byte is
				// consumed. The low-nibble length is stored in the entry and no data bytes are
				// skipped.
				scaleEntry = new NumericScalingEntryImpl(ScalingType
						.newInstance(encoding), byteLength);
				scaling.add(scaleEntry);
			} else if (encoding == ScalingType.ASCII.encoding()) {
				scaleEntry = new AscIIScalingEntryImpl(ScalingType
						.newInstance(encoding), byteLength);
				scaling.add(scaleEntry);
			} else if (encoding == ScalingType.BIT_MAPPED_REPORTED_WITH_MASK.encoding()
					|| encoding == ScalingType.BIT_MAPPED_RRPORTED_WITHOUT_MASK
							.encoding() || encoding == ScalingType.PACKET.encoding()) {
				scaleEntry = new ScalingEntryImpl(ScalingType
						.newInstance(encoding), byteLength);
				scaling.add(scaleEntry);
			} else if (encoding == ScalingType.FORMULA.encoding()
					&& byteLength == 0) {

				// A formula entry needs a zero length nibble. The next byte names the formula, and
				// two bytes follow for each of its parameters; a formula with two parameters
				// consumes five bytes after the header.
				byte formula = records.getByte(byteIndex++);
				formulaId = FormulaIdentifier.newInstance(formula);

				parameters = new ByteCollection[formulaId
						.getNumberOfParameters()];
				for (int i = 0; i < formulaId.getNumberOfParameters(); i++) {
					parameters[i] = new ByteCollection(records.getArray(byteIndex, 2), 2);
					byteIndex = byteIndex + 2;
				}

				formulaEntry = new FormulaScalingEntryImpl(formulaId,
						parameters);
				scaling.add(formulaEntry);
			} else if (encoding == ScalingType.UNIT_FORMAT.encoding()
					&& byteLength == 0) {

				// A unit-format entry also needs a zero length nibble and takes exactly one
				// following byte.
				byte unitformat = records.getByte(byteIndex++);
				unitFormatId = UnitFormatIdentifier.newInstance(unitformat);

				unitFormatEntry = new UnitFormatScalingEntryImpl(unitFormatId);
				scaling.add(unitFormatEntry);
			} else if (encoding == ScalingType.STATE_AND_CONNECTION_TYPE
					.encoding()) {
				// Here the length nibble is the count of data bytes copied into the entry, from 0
				// to 15.
				byte[] dataRecord = new byte[byteLength];
				for (int i = 0; i < byteLength; i++)
					dataRecord[i] = records.getByte(byteIndex++);
				stateAndConnectionEntry = new StateAndConnectionEntryImpl(
						dataRecord);
				scaling.add(stateAndConnectionEntry);
			} else {
				// This branch is also reached by formula or unit-format headers with a non-zero
				// length. The reported index is already one past the header byte.
				throw new DiagnosticServerException(
						"malformed vehicle message stating at byte index "
								+ byteIndex + " value " + encoding);
			}
		}

	}
}
