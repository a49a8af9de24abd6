package com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data;

import com.melbevan.etis.runtime.mdx.DataDefinition;
import com.melbevan.etis.runtime.mdx.DataType;
import com.melbevan.etis.runtime.mdx.Dtc;
import com.melbevan.etis.runtime.mdx.EnumMember;
import com.melbevan.etis.runtime.mdx.MdxObject;
import com.melbevan.etis.runtime.mdx.SubField;
import com.melbevan.etis.runtime.mdx.resolver.AbstractMdxResolver;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolver;
import com.melbevan.etis.runtime.mdx.util.SubFieldUtils;
import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DataEncodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.utils.io.BitIndex;
import com.melbevan.etis.runtime.utils.io.BitUtils;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.DataLength;
import com.melbevan.etis.runtime.utils.io.LengthUnit;
import com.melbevan.etis.runtime.utils.io.codec.AbstractCodec;
import com.melbevan.etis.runtime.utils.io.codec.Codec;
import com.melbevan.etis.runtime.utils.io.codec.StringCodec;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.measure.Quantity;

/**
 * Converts data defined by SubField.getDataDefinition to match the target class supplied by the user.
 * converting data typically involves the following steps. 
 * 1. encode the value into a ByteCollection according to a standard rule related to the target DataDefinition
 * 2. splice the bytes to where it needs to go 
 * 3. decoding value extracted from step 2. to a value according to a standard rule
 * 
 * Not all conversions are possible. The first data definition of the SubField whose data type
 * supports the target class is used; if none does, construction fails with an exception.
 * The target data type is that supplied by the caller of encode and decode.
 * 
 * @param <T> the target class
 */
public class DataTypeConverter<T> extends AbstractCodec<T>
{
	private static class DataTypeInfo
	{
		public Set<Class<?>> supportedTypes;
		
		/**
		 * Duplicate classes in the argument list collapse in the set.
		 */
		public DataTypeInfo(Class<?>... classes)
		{
			this.supportedTypes = new HashSet<>(Arrays.asList(classes));
		}
	}
	
	private static Map<DataType, DataTypeInfo> lookup = new HashMap<>();
	static
	{
		// Supported target classes per source data type.
		lookup.put(DataType.DTC, 
				new DataTypeInfo(Dtc.class, Number.class, 
						Long.class, Integer.class, Short.class, Byte.class,
						ByteCollection.class, byte[].class,
						String.class));

		lookup.put(DataType.UNSIGNED, 
				new DataTypeInfo(Quantity.class, Long.class, Number.class, 
						Integer.class, Short.class, Byte.class,
						BigDecimal.class, BigInteger.class,
						Double.class, Float.class,
						ByteCollection.class, byte[].class,
						String.class, Quantity.class));
		
		// Warning data precision and sign loss is a potential issue
		lookup.put(DataType.SIGNED,
				new DataTypeInfo(Quantity.class, Long.class, Number.class, 
						Integer.class, Short.class, Byte.class,
						BigDecimal.class, BigInteger.class,
						Double.class, Float.class,
						ByteCollection.class, byte[].class,
						String.class, Quantity.class));

		// Data precision loss is a potential issue when converting to integral types.
		lookup.put(DataType.FLOAT, 
				new DataTypeInfo(Quantity.class, Float.class, Number.class, 
						Long.class, Integer.class, Short.class, Byte.class,
						BigDecimal.class, BigInteger.class,
						Double.class,
						ByteCollection.class, byte[].class,
						String.class, Quantity.class));
		
		lookup.put(DataType.ENUMERATED, 
				new DataTypeInfo(EnumMember.class, Number.class, 
						Long.class, Integer.class, Short.class, Byte.class,
						ByteCollection.class, byte[].class,
						String.class));

		lookup.put(DataType.ASCII, 
				new DataTypeInfo(String.class, ByteCollection.class, byte[].class));
		
		lookup.put(DataType.BCD, 
				new DataTypeInfo(Long.class, Number.class, 
						Integer.class, Short.class, Byte.class,
						BigDecimal.class, BigInteger.class,
						Double.class, Float.class,
						ByteCollection.class, byte[].class,
						String.class));

		lookup.put(DataType.BYTES, 
				new DataTypeInfo(ByteCollection.class, byte[].class,
						Long.class, Number.class, Integer.class, Short.class, Byte.class,
						ByteCollection.class, byte[].class, String.class));
	}
	
	public static final int DONT_CARE_LENGTH = -1;

	private SubField subField;
	private Class<T> targetClass;
	private Codec<T> targetCodec;
	private DataDefinition dataDefinition;

	@SuppressWarnings("unused")
	private DataTypeConverter()
	{
		
	}
	
	/**
	 * A DataTypeConverter wraps a codec and converts from bytes to the target class 
	 * and back again upon construction
	 *
	 * @param sf the sub field
	 * @param targetClass the target data type of the output or input data type
	 * @param resolver a resolver that is used to get Mdx data - is optional
	 */
	public DataTypeConverter(SubField sf, Class<T> targetClass, MdxResolver resolver) throws DiagnosticServerException
	{
		this.subField = sf;
		// MDX targets are replaced by their principal element class before the lookup, and only
		// when a resolver is given.
		if (resolver != null && MdxObject.class.isAssignableFrom(targetClass))
		{
			@SuppressWarnings("unchecked")
			Class<T> principalClass = (Class<T>) AbstractMdxResolver.findPrincipalElementClass(targetClass);
			this.targetClass = principalClass;
		}
		else
		{
			this.targetClass = targetClass;
		}

		// The first data definition whose type supports the target wins; definition order decides
		// when several match.
		for (DataDefinition dd : sf.getDataDefinition())
		{
			if (isValidConversion(dd, this.targetClass))
			{
				this.targetCodec = MdxCodecFactory.getCodecFor(this.targetClass, dd, resolver);
				this.dataDefinition = dd;
				break;
			}
		}

		if (null == targetCodec)
		{
			throw new DiagnosticServerException("No conversion possible for subfield=" + sf + " to " + targetClass);
		}
	}
	
	/**
	 * Matching is by exact class, so a subclass of a listed class is not supported unless it is
	 * listed itself.
	 */
	public static boolean isValidConversion(DataType dt, Class<?> target)
	{
		DataTypeInfo info = lookup.get(dt);
		return info != null && info.supportedTypes.contains(target);
	}

	public static boolean isValidConversion(DataDefinition def, Class<?> target)
	{
		DataTypeInfo info = lookup.get(def.getDataType());
		return info != null && info.supportedTypes.contains(target);
	}
	
	public DataDefinition getDataDefinition()
	{
		return dataDefinition;
	}

	@Override
	public Class<T> getTargetClass()
	{
		return targetClass;
	}
	
	public Codec<T> getTargetCodec()
	{
		return targetCodec;
	}
	
	public void setTargetCodec(Codec<T> codec) throws DiagnosticServerException
	{
		if (codec == null)
		{
			throw new DiagnosticServerException("codec is null");
		}
		
		this.targetCodec = codec;
	}
	
	@Override
	public int getMinimumByteSize(T o) throws DataEncodingException
	{
		return targetCodec.getMinimumByteSize(o);
	}
	
	@Override
	public T decode(ByteBuffer data) throws DataDecodingException
	{
		int bitSize = (int) SubFieldUtils.getBitSize(subField);
		if (0 < bitSize)
		{
			ByteCollection bc = ByteCollection.createFrom(data);
			if (bc.getBitLength() < bitSize)
			{
				// Short input is widened to the subfield's bit size before extraction, so the bit
				// indexes stay inside the buffer.
				bc.setSize(BitUtils.getByteLength(bitSize), ByteOrder.BIG_ENDIAN);
			}
			// Bit indexes are taken relative to the full buffer length, so the same subfield
			// positions work for inputs of any size.
			BitIndex lsbIndex = new BitIndex(bc.getDataLength(), (int) subField.getLeastSigBit());
			BitIndex msbIndex = new BitIndex(bc.getDataLength(), (int) subField.getMostSigBit());
			DataLength length = msbIndex.getDifferenceAsLength(lsbIndex);
			ByteCollection subFieldSection = bc.extract(msbIndex, length);
			return decodeSubField(subFieldSection);
		}
		else
		{
			throw new DataDecodingException("Unable to handle variable length subfield");
		}
	}


	@Override
	public void encode(T o, ByteBuffer b) throws DataEncodingException
	{
		int bitSize = (int) SubFieldUtils.getBitSize(subField);
		if (0 < bitSize)
		{
			ByteCollection raw = encodeSubField(o, b.remaining());
			// The work buffer is the larger of the subfield size and the space left in b; only the
			// trailing b.remaining() bytes are written. Example: subfield of 12 bits and 4 bytes
			// left gives a 4 byte buffer, written from offset 0.
			ByteCollection bc = new ByteCollection(Math.max(BitUtils.getByteLength(bitSize), b.remaining()));
			BitIndex msbIndex = new BitIndex(bc.getDataLength(), (int) subField.getMostSigBit());
			DataLength length = new DataLength(bitSize, LengthUnit.BIT);
			bc.overwrite(msbIndex, length, raw);
			b.put(bc.toArray(), bc.getSize() - b.remaining(), b.remaining());
		}
		else
		{
			throw new DataEncodingException("Unable to handle variable length subfield");
		}
	}


	public ByteCollection encodeSubField(T o, int length) throws DataEncodingException
	{
		if (0 < (int) SubFieldUtils.getBitSize(subField))
		{
			if (targetCodec instanceof StringCodec)
			{
				// A negative length asks for the smallest encoding that still covers the subfield.
				// Example: a 3 byte minimum with a 12 bit subfield gives 3 bytes.
				if (length < 0)
				{
					length = Math.max(getMinimumByteSize(o), BitUtils.getByteLength((int)SubFieldUtils.getBitSize(subField)));
				}
				return targetCodec.encode(o, length);
			}
			else
			{
				// A ByteCollection value is encoded at its own length; other values are padded to
				// the subfield's byte size and the length argument is ignored.
				if (o instanceof ByteCollection)
				{
					return targetCodec.encode(o);
				}
				else
				{
			        int subFieldByteSize = BitUtils.getByteLength((int) SubFieldUtils.getBitSize(subField));
			        return targetCodec.encode(o, subFieldByteSize);
				}
			}
		}
		else
		{
			throw new DataEncodingException("Unable to handle variable length subfield");
		}
	}

	public T decodeSubField(ByteCollection bc) throws DataDecodingException
	{
		return targetCodec.decode(bc);
	}

	
	/**
	 * A utility that returns the target data type after conversion from raw bytes.
	 * @param sf the sub field
	 * @param bytes the raw bytes
	 * @param target the target class
	 * @param resolver a resolver that is used to get Mdx data - is optional
	 * @return the decoded object
	 * @throws DiagnosticServerException 
	 * @throws DataDecodingException 
	 */
	public static <T> T decode(SubField sf, ByteCollection bytes, Class<T> target, MdxResolver resolver) throws DiagnosticServerException, DataDecodingException
	{
		DataTypeConverter<T> converter = new DataTypeConverter<T>(sf, target, resolver);
		return converter.decode(bytes);
	}

	
	/**
	 * A utility that returns the SubField encoding according to the data definition of the target. 
	 * The value is then padded to length length.
	 * @param sf the sub field
	 * @param o  the object to encode
	 * @param length   set to -1 determine smallest encoding
	 * @param resolver a resolver that is used to get Mdx data - is optional
	 * @return the encoded object
	 * @throws DiagnosticServerException
	 * @throws DataEncodingException 
	 */
	public static <T> ByteCollection encode(SubField sf, T o, int length, MdxResolver resolver) throws DiagnosticServerException, DataEncodingException
	{
		if (0 < (int) SubFieldUtils.getBitSize(sf))
		{
			// The target type is the runtime class of o, so o must not be null and its exact class
			// must be supported by a data definition.
			DataTypeConverter<T> converter = new DataTypeConverter<T>(sf, (Class<T>) o.getClass(), resolver);
			if (length < 0)
			{
				length = Math.max(converter.getMinimumByteSize(o), BitUtils.getByteLength((int) SubFieldUtils.getBitSize(sf)));
			}
			ByteCollection bytes = converter.encode(o, length);
			return bytes;
		}
		else
		{
			// Variable length subfields are rejected before any converter is built.
			throw new DataDecodingException("Unable to handle variable length subfield");
		}
	}
}
