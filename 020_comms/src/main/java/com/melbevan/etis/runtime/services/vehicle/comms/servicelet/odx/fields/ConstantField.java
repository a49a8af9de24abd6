/*
 * Describes a field whose content is a fixed byte value: writing puts that value at the field's
 * position and reading just skips the slot. The field also checks whether a received message
 * carries the value there, and adds the value plus an all-ones mask to a filter pattern. Position
 * and length come from OdxElement, and append mode moves the position to the current end of the
 * output before writing.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields;

import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.Filterable;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxElement;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.Readable;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.Recognizable;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.Valueable;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.Writeable;
import com.melbevan.etis.runtime.utils.io.BitIndex;
import com.melbevan.etis.runtime.utils.io.BitUtils;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.DataLength;
import com.melbevan.etis.runtime.utils.io.LengthUnit;

import java.io.Serializable;

public class ConstantField extends OdxElement implements Writeable, Readable, Recognizable, Valueable, Filterable, Serializable {
	private static final long serialVersionUID = -5796989337759786035L;

	private ByteCollection value;
	/**
	 * Starts as true; the constructor then copies the source element's setting.
	 */
	private boolean isFiltering = true;

	public ConstantField(com.melbevan.fdrs.core.odx.api.fields.ConstantField other) {
		super(other);
		setFiltering(other.isFiltering());
		// The source value getter can throw a checked exception, which is rethrown unchecked so
		// construction keeps a plain signature.
		try {
			setValue( ByteCollection.createWrap( other.getValue() ));
		} catch (com.melbevan.fdrs.core.odx.api.OdxFieldException e) {
			throw new RuntimeException(e);
		}
	}

	public boolean isFiltering() {
		return isFiltering;
	}
	public void setFiltering(boolean isFiltering) {
		this.isFiltering = isFiltering;
	}

	public void write(ByteCollection input) throws OdxFieldException {
		// Append mode places the constant just after the bits already in the output.
		if (getAppend()) {
			setPosition( String.valueOf(input.getBitLength()) );
		}

		input.overwrite(new BitIndex(getPosition()), new DataLength(getLength(), LengthUnit.BIT), getValue());
	}

	/**
	 * Only advances: the returned index is offset + position + length, with no comparison to the
	 * constant.
	 */
	public BitIndex read(int offset, ByteCollection input) throws OdxFieldException {
		return new BitIndex(offset + getPosition() + getLength());
	}

	public ByteCollection getValue() {
		return value;
	}

	public void setValue(ByteCollection value) {
		this.value = value;
	}

	public void setValue(String value) {
		this.value = ByteCollection.parse(value);
	}
	/**
	 * Takes length bits starting at the given bit and compares them to the constant with
	 * ByteCollection.equals.
	 */
	private boolean doMatching(int offset, ByteCollection output) throws OdxFieldException {
		ByteCollection bytes = output.extract(new BitIndex(offset), new DataLength(getLength(), LengthUnit.BIT));
		return bytes.equals(getValue());
	}

	public boolean isMatching(ByteCollection output) throws OdxFieldException {
		return doMatching(getPosition(), output);
	}

	/**
	 * Adds the caller's offset to the field position, for use when the field sits inside an
	 * enclosing element.
	 */
	public boolean isMatching(int offset, ByteCollection output) throws OdxFieldException {
		return doMatching(offset + getPosition(), output);
	}

	/**
	 * Sets the constant in the pattern and 0xFF bytes in the mask over the same slot, so a filter
	 * checks every bit of it.
	 */
	public void writeFilterData(ByteCollection pattern, ByteCollection mask) throws OdxFieldException {
		BitIndex position = new BitIndex(getPosition());
		DataLength length = new DataLength(getLength(), LengthUnit.BIT);

		pattern.overwrite(position, length, getValue());

		// The mask bytes are sized by BitUtils.getByteLength from the slot's bit length.
		ByteCollection ffs = new ByteCollection((byte) 0xFF, BitUtils.getByteLength(length.getNumberOfBits()));
		mask.overwrite(position, length, ffs);
	}

}
