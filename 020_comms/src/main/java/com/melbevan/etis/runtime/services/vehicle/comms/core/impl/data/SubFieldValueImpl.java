package com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data;

import com.melbevan.etis.runtime.mdx.SubField;
import com.melbevan.etis.runtime.mdx.util.SubFieldUtils;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.SubFieldValue;
import com.melbevan.etis.runtime.utils.io.BitUtils;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

/**
 * The value of one sub field. The encoded value is either the bytes of the whole container (DID, routine
 * parameter...), in which the sub field sits at its MSB/LSB bits, or, when it is too short to hold the sub
 * field's most significant bit, the sub field's bits alone.
 */
public class SubFieldValueImpl extends DataValueImpl implements SubFieldValue
{
	private final SubField subField;

	public SubFieldValueImpl(SubField subField, ByteCollection encoded)
	{
		super(encoded);
		this.subField = subField;
	}

	@Override
	public SubField getSubField()
	{
		return subField;
	}

	/**
	 * @return true when the encoded value holds the sub field's bits alone
	 */
	boolean isSubFieldOnly()
	{
		return getEncodedValue().getBitLength() <= subField.getMostSigBit();
	}

	@Override
	public <T> T getDecodedValue(Class<T> type) throws DiagnosticServerException
	{
		// A new converter each call, resolved through the sub field's own resolver.
		DataTypeConverter<T> converter = new DataTypeConverter<T>(subField, type, subField.getMdxResolver());
		// Bare sub field bits and whole container bytes need different decoding.
		if (isSubFieldOnly())
		{
			return converter.decodeSubField(getEncodedValue());
		}
		return converter.decode(getEncodedValue());
	}

	/**
	 * Encodes the value into the sub field's bits of the encoded value, keeping the other bits.
	 */
	@Override
	public <T> void setDecodedValue(T value) throws DiagnosticServerException
	{
		ByteCollection current = getEncodedValue();
		// With nothing to merge into, the sub field is encoded on its own at no fixed length.
		if (current == null || isSubFieldOnly())
		{
			setEncodedValue(DataTypeConverter.encode(subField, value, DataTypeConverter.DONT_CARE_LENGTH, subField.getMdxResolver()));
		}
		else
		{
			// Encoded at the container's size so merge finds the bits at the same position in
			// both.
			ByteCollection encoded = DataTypeConverter.encode(subField, value, current.getSize(), subField.getMdxResolver());
			setEncodedValue(SubFieldContainerValueImpl.merge(subField, current, encoded));
		}
	}

	@Override
	public String toString()
	{
		return "SubFieldValue[" + subField.getName() + "=" + getEncodedValue() + "]";
	}

	/**
	 * @return the size of the sub field in bytes, rounded up
	 */
	int getByteSize()
	{
		// For example 12 bits give 2 bytes.
		return BitUtils.getByteLength((int) SubFieldUtils.getBitSize(subField));
	}
}
