/*
 * Writes a list of byte values, taken by reference name from the current transaction's request
 * data, back to back from the start position. Both the write and getLength look up the reference
 * and require it to be present and Iterable. A per-item length of -1 makes each item use its own
 * bit length. getLength reports the total across all items.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields;

import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxElement;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.Writeable;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.transaction.TransactionContext;
import com.melbevan.etis.runtime.utils.io.BitIndex;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.DataLength;
import com.melbevan.etis.runtime.utils.io.LengthUnit;

import java.io.Serializable;

public class GetContextListField extends OdxElement implements Writeable, Serializable {

	private static final long serialVersionUID = 6353172945050332064L;

	/**
	 * Kept trimmed; "*" reads back as Integer.MAX_VALUE and anything else is parsed as an int by
	 * getRepeat.
	 */
	private String repeat;
	private String ref;

	public GetContextListField(com.melbevan.fdrs.core.odx.api.fields.GetContextListField other) {
		super(other);
		setRef(other.getRef());
		setRepeat(String.valueOf(other.getRepeat()));
		setStartPosition(String.valueOf(other.getStartPosition()));
	}

	private void doWrite(int offset, ByteCollection input) throws OdxFieldException {

		TransactionContext context = TransactionContext.getCurrent();
		Request requestdata = context.getRequestData();

		Object o = requestdata.get(getRef());

		if (o == null) {
			throw new OdxFieldException(getLineNumber(), "get-context-list-field element refers to a missing context named." + getRef());
		}

		if (! (o instanceof Iterable<?>)) {
			throw new OdxFieldException(getLineNumber(), "get-context-list-field element does not support the Iterable interface" + getRef());
		}

		// Items are taken as ByteCollection without checking each one.
		Iterable<ByteCollection> i = (Iterable<ByteCollection>) o;

		// Each item starts where the previous one ended; for example, items of 16 and 8 bits from
		// position 0 fill bits 0-15 and 16-23.
		for (ByteCollection bytes : i) {
			int len = getLength(bytes);
			input.overwrite(new BitIndex(offset), new DataLength(len, LengthUnit.BIT), bytes);
			offset += len;
		}
	}

	/**
	 * With a stored length of -1, each item keeps its own bit length; otherwise every item gets
	 * the same fixed slot.
	 */
	public int getLength(ByteCollection current) throws OdxFieldException {
		if (super.getLength() == -1) {
			return current.getBitLength();
		}
		return super.getLength();
	}

	public void write(ByteCollection input) throws OdxFieldException {
		// Append mode moves the start to the current end of the input before the items are
		// written.
		if (getAppend()) {
			setStartPosition(String.valueOf(input.getBitLength()) );
		}
		doWrite(getStartPosition(), input);
	}

	/**
	 * The start position is the inherited position under another name; both the getter and the
	 * setter pass through to it.
	 */
	public int getStartPosition() {
		return getPosition();
	}

	public void setStartPosition(String position) {
		setPosition(position);
	}

	public int getRepeat() {
		if (repeat.equals("*")) {
			return Integer.MAX_VALUE;
		}
		return Integer.parseInt(repeat);
	}

	public void setRepeat(String repeat) {
		this.repeat = repeat.trim();
	}

	public String getRef() {
		return ref;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}

	@Override
	public int getLength() throws OdxFieldException {

		TransactionContext context = TransactionContext.getCurrent();
		Request requestdata = context.getRequestData();

		Object o = requestdata.get(getRef());

		if (o == null) {
			throw new OdxFieldException(getLineNumber(), "get-context-list-field element refers to a missing context named." + getRef());
		}

		if (! (o instanceof Iterable<?>)) {
			throw new OdxFieldException(getLineNumber(), "get-context-list-field element does not support the Iterable interface" + getRef());
		}

		Iterable<ByteCollection> i = (Iterable<ByteCollection>) o;

		int reply = 0;
		for (ByteCollection b : i) {
			reply += b.getBitLength();
		}

		return reply;
	}
	
	
}
