package com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data;

import com.melbevan.etis.runtime.mdx.SubField;
import com.melbevan.etis.runtime.mdx.SubFieldContainer;
import com.melbevan.etis.runtime.mdx.util.SubFieldUtils;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.SubFieldContainerValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.SubFieldValue;
import com.melbevan.etis.runtime.utils.io.BitIndex;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.DataLength;
import com.melbevan.etis.runtime.utils.io.LengthUnit;

/**
 * The value of a sub field container (DID, routine parameter, command parameter...): its encoded bytes, in
 * which each sub field sits at its MSB/LSB bits counted from the last bit.
 *
 * @param <T> the container type
 */
public class SubFieldContainerValueImpl<T extends SubFieldContainer> extends DataValueImpl implements SubFieldContainerValue<T>
{
	private final T container;

	public SubFieldContainerValueImpl(ByteCollection encoded, T container)
	{
		super(encoded);
		this.container = container;
	}

	@Override
	public T getSubFieldContainerObject()
	{
		return container;
	}

	/**
	 * @return a value over this container's bytes; setting it does not change this container until it is
	 *         given back through {@link #setSubFieldValue(SubFieldValue)}
	 */
	@Override
	public SubFieldValue getSubFieldValue(SubField subField)
	{
		return new SubFieldValueImpl(subField, getEncodedValue());
	}

	/**
	 * Copies the bits of the value's sub field into this container's bytes.
	 */
	@Override
	public void setSubFieldValue(SubFieldValue value)
	{
		SubField subField = value.getSubField();
		ByteCollection source = value.getEncodedValue();
		// Too few bits to reach the sub field's MSB means a bare sub field value; the same test as
		// SubFieldValueImpl.isSubFieldOnly, so keep both in step.
		if (source.getBitLength() <= subField.getMostSigBit())
		{
			// the value holds the sub field's bits alone: place them at the sub field's position
			int bitSize = (int) SubFieldUtils.getBitSize(subField);
			// A blank container-sized value, so merge finds the bits at the same position as in
			// the target.
			ByteCollection full = new ByteCollection(getEncodedValue().getSize());
			// For a 16-bit container, MSB 11 and bit size 8, a 1-byte source 0xAB becomes 0x0AB0.
			full.overwrite(new BitIndex(full.getDataLength(), (int) subField.getMostSigBit()),
					new DataLength(bitSize, LengthUnit.BIT), source);
			source = full;
		}
		// Only the sub field's bits change; the encoded value is replaced, not written into.
		setEncodedValue(merge(subField, getEncodedValue(), source));
	}

	/**
	 * @return a copy of target with the sub field's bits taken from source (both the container's size)
	 */
	static ByteCollection merge(SubField subField, ByteCollection target, ByteCollection source)
	{
		// Works on a copy so bytes shared with values handed out earlier stay as they were.
		ByteCollection result = ByteCollection.createWrap(target.toArray().clone());
		BitIndex msb = new BitIndex(result.getDataLength(), (int) subField.getMostSigBit());
		DataLength length = new DataLength((int) SubFieldUtils.getBitSize(subField), LengthUnit.BIT);
		// The source must be container-sized: its bits are read at the same MSB as they are
		// written.
		BitIndex sourceMsb = new BitIndex(source.getDataLength(), (int) subField.getMostSigBit());
		result.overwrite(msb, length, source.extract(sourceMsb, length));
		return result;
	}

	@Override
	public String toString()
	{
		return getClass().getSimpleName() + "[" + getEncodedValue() + "]";
	}
}
