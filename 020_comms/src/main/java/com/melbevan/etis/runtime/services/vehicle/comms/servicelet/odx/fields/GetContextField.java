/*
 * Writes a byte value taken by reference name from the current transaction's request data. The
 * field's length is fixed when positive, or follows the value's own bit length when set to -1
 * (written as "*"). Lookup happens on every getValue, write and open-length call, so results
 * depend on the context at the time of the call.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields;

import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxElement;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.Valueable;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.Writeable;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.transaction.TransactionContext;
import com.melbevan.etis.runtime.utils.io.BitIndex;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.DataLength;
import com.melbevan.etis.runtime.utils.io.LengthUnit;

import java.io.Serializable;

public class GetContextField extends OdxElement implements Writeable, Valueable, Serializable {

	private static final long serialVersionUID = -4709575308124677205L;

	private String ref;

	public GetContextField(com.melbevan.fdrs.core.odx.api.fields.GetContextField other) {
		super(other);
		setRef(other.getRef());
	}

	/**
	 * Looks up the reference in the current request data on every call. A missing entry returns
	 * null, and a non-ByteCollection entry becomes an OdxFieldException naming its class.
	 */
	public ByteCollection getValue() throws OdxFieldException {

		TransactionContext context = TransactionContext.getCurrent();
		Request requestdata = context.getRequestData();

		Object value = requestdata.get(getRef());

		try {
			return (ByteCollection) value;
		} catch (ClassCastException e) {
			throw new OdxFieldException(getLineNumber(),  "get-context-field; Reference='" + ref + "'; Resolved to unexpected type " + value.getClass().getName());
		}
	}

	private void doWrite(int offset, ByteCollection input) throws OdxFieldException {
		
		ByteCollection src = getValue();

		// A null value stops the write with an error naming the reference.
		if (src == null) {
			throw new OdxFieldException(getLineNumber(), "get-context-field element refers to a missing context variable; ref='" + getRef() + "'");
		}

		// A stored length of 0 or less falls back to the value's full bit length; a resulting
		// length of 0 writes nothing.
		int length = getLength() <= 0 ? src.getBitLength() : getLength();

		if (length > 0) {
			input.overwrite(new BitIndex(offset), new DataLength(length, LengthUnit.BIT), src);
		}
		
	}

	public void write(ByteCollection input) throws OdxFieldException {
		// In append mode, the value lands right after the bits already in the input.
		if (getAppend()) {
			setPosition( String.valueOf(input.getBitLength()) );
		}
		doWrite(getPosition(), input);
	}

	public String getRef() {
		return ref;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}

	@Override
	public int getLength() throws OdxFieldException {
		// -1 means the length was "*", so the current context value's bit length is reported
		// instead.
		if (super.getLength() == -1) {
			ByteCollection value = null;
			try {
				value = getValue();
			} catch (OdxFieldException e) {
				e.printStackTrace();
			}
			return value.getBitLength();
		}
		return super.getLength();
	}

	/**
	 * "*" is stored as -1, which getLength and doWrite treat as "follow the value's size".
	 */
	public void setLength(String length) {
		String l= length.trim();
		if (l.equals("*") ) {
			setLength(-1);
		} else {
			setLength(Integer.parseInt(l));
		}
	}
}
