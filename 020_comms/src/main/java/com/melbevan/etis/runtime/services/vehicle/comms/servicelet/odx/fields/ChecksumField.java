/*
 * Computes a one-byte additive checksum over a message and places it at the field's position or at
 * the end of the message. A write happens only when the current transaction's input parameters set
 * "generate-checksum-field" to true. The public write passes an empty envelope to the private
 * write, which sums bytes from the start bit (default 0) up to the end bit (default this field's
 * own position). The private write then trims the sum to the field's length in bits and either
 * appends it or overwrites the field's slot.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields;

import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxElement;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.Writeable;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.transaction.TransactionContext;
import com.melbevan.etis.runtime.utils.io.BitIndex;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.DataLength;
import com.melbevan.etis.runtime.utils.io.LengthUnit;

import java.io.Serializable;

public class ChecksumField extends OdxElement implements Writeable, Serializable {

	/**
	 * Input parameter key that switches checksum generation on for the current transaction.
	 */
	public static final String GENERATE_CHECKSUM_FIELD = "generate-checksum-field";


	private static final long serialVersionUID = 2005369932414448289L;

	/**
	 * -1 marks an unset bound; write then uses bit 0 for start and the field's position for end.
	 */
	private int start = -1;
	private int end = -1;



	public ChecksumField(com.melbevan.fdrs.core.odx.api.fields.ChecksumField other) {
		super(other);
		this.start = other.getStart();
		this.end = other.getEnd();
	}

	/**
	 * Writes the checksum only when the "generate-checksum-field" input parameter is true.
	 */
	public void write(ByteCollection input) throws OdxFieldException {
		TransactionContext context = TransactionContext.getCurrent();

		String generateValue = (String)context.getInputParameters().get(GENERATE_CHECKSUM_FIELD);
		// Boolean.parseBoolean accepts "true" in any letter case; a missing key or any other text
		// skips the write and leaves the input unchanged.
		if (generateValue != null && Boolean.parseBoolean(generateValue)) {
			write(new ByteCollection(), input);
		}
	}

	/**
	 * Adds the bytes in the range from start up to, but not including, end as signed bytes,
	 * wrapping modulo 256. For example, 0xF0 + 0x20 gives 0x10. Indexes are byte indexes, not bit
	 * indexes.
	 */
	public static ByteCollection unsignedByteSumChecksum(ByteCollection message, int start, int end) {
		byte checksum = 0;
		for (int i = start; i < end; i++) {
			checksum += message.getByte(i);
		}
		return ByteCollection.createWrap( new byte [] { checksum });
	}

	private void write(ByteCollection envelope, ByteCollection input) throws OdxFieldException {

		// Builds a copy of the envelope followed by the input, so the summed range can include
		// envelope bytes ahead of the message.
		ByteCollection space = ByteCollection.createWrap(envelope.toArray());
		space.append(input);

		// In append mode, position becomes the current bit length of the input, so the default end
		// covers every byte already written.
		if (getAppend()) {
			setPosition( String.valueOf(input.getBitLength()) );
		}

		int startPosition = (start == -1 ? 0 : start);
		int endPosition = (end == -1 ? getPosition() : end);

		//need to move the index to the envelope carried within the space ByteCollection

		endPosition += envelope.getBitLength();

		ByteCollection value = unsignedByteSumChecksum(
				space,
				new BitIndex(startPosition).getByteIndex(),
				new BitIndex(endPosition).getByteIndex());

		// Keeps only the first length bits of the one-byte sum.
		value = value.extract(new BitIndex(0), new DataLength(length, LengthUnit.BIT));

		if ( getAppend() ) {
			input.append(value);
		} else {
			input.overwrite(new BitIndex(getPosition()), new DataLength(getLength(), LengthUnit.BIT), value);
		}
	}

	public void setStart(String start) {
		this.start = Integer.parseInt(start);
	}
	public void setEnd(String end) {
		this.end = Integer.parseInt(end);
	}
	public int getStart() {
		return start;
	}
	public int getEnd() {
		return end;
	}
}
