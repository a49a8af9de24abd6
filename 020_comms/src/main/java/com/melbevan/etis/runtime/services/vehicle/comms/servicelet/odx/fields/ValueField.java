/*
 * Reads one fixed-length bit field from a byte collection and records those bits as a transaction
 * input parameter. The start position is the caller's offset plus the field's own position. The
 * parameter map comes from the TransactionContext bound to the current thread. The returned index,
 * the start shifted by the field length, lets a caller continue reading from there.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields;

import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.DataMap;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxElement;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.transaction.TransactionContext;
import com.melbevan.etis.runtime.utils.io.BitIndex;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.DataLength;
import com.melbevan.etis.runtime.utils.io.LengthUnit;

import java.io.Serializable;

public class ValueField extends OdxElement
		implements com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.Readable, Serializable {

	private static final long serialVersionUID = -3055312787744926394L;

	@SuppressWarnings("unchecked")
	public ValueField(com.melbevan.fdrs.core.odx.api.fields.ValueField field) {
		super(field);
	}
	
	@Override
	public BitIndex read(int offset, ByteCollection output) throws OdxFieldException {
		// Example: a caller offset of 8 and a field position of 4 give a start of bit 12.
		BitIndex absolutePosition = new BitIndex(offset + getPosition());
		// This needs TransactionContext.setCurrent to have been called on this same thread, with a
		// context whose input parameters are set; otherwise getCurrent returns null.
		TransactionContext context = TransactionContext.getCurrent();
		DataMap datamap = context.getInputParameters();		
		ByteCollection src = output.extract(absolutePosition, new DataLength(this.getLength(), LengthUnit.BIT));	
		datamap.put(this.getId(), src);
		return absolutePosition.shift(this.getLength());
	}

}
