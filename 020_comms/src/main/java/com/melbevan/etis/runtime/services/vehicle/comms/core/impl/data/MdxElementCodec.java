package com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data;

import com.melbevan.etis.runtime.mdx.MdxObject;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolutionException;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolver;
import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DataEncodingException;
import com.melbevan.etis.runtime.utils.io.codec.AbstractCodec;
import com.melbevan.etis.runtime.utils.io.codec.NumberUtility;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;

import java.nio.ByteBuffer;
import java.util.Map;

/**
 * Codec mapping the number read by an id codec to the MDX element of that number (an enum member,
 * a DTC, a DID, a session...), and an element back to its number.
 *
 * @param <T> the MDX element type
 */
public class MdxElementCodec<T extends MdxObject> extends AbstractCodec<T>
{
	private final Class<T> elementClass;
	private final Map<Long, T> elements;
	private final NumericCodec<Number> idCodec;
	private final NumberUtility<Number> utility;

	/**
	 * @param elementClass the element type
	 * @param elements the elements keyed by number
	 * @param idCodec the codec of the number
	 */
	@SuppressWarnings("unchecked")
	public MdxElementCodec(Class<T> elementClass, Map<Long, T> elements, NumericCodec<? extends Number> idCodec)
	{
		this.elementClass = elementClass;
		this.elements = elements;
		// Unchecked: the codec is only given numbers the utility has converted to its own target
		// class.
		this.idCodec = (NumericCodec<Number>) idCodec;
		// Converts the Long map keys to whatever number class the id codec encodes.
		this.utility = NumberUtility.getUtilityFor(this.idCodec.getTargetClass());
	}

	/**
	 * Takes the elements of the class from the resolver's number map.
	 */
	public MdxElementCodec(Class<T> elementClass, MdxResolver resolver, NumericCodec<? extends Number> idCodec)
			throws MdxResolutionException
	{
		this(elementClass, resolver.getNumberMap(elementClass), idCodec);
	}

	public NumericCodec<Number> getIdCodec()
	{
		return idCodec;
	}

	@Override
	public T decode(ByteBuffer data) throws DataDecodingException
	{
		// Widened to long so the lookup key is a Long like the map keys; an Integer 5 would never
		// match Long 5.
		long id = idCodec.decode(data).longValue();
		T element = elements.get(id);
		if (element == null)
		{
			// The id appears in decimal and hex, e.g. id=61834 [0xF18A].
			throw new DataDecodingException("No " + elementClass.getSimpleName() + " for id=" + id
					+ " [0x" + Long.toHexString(id).toUpperCase() + "]");
		}
		return element;
	}

	@Override
	public void encode(T o, ByteBuffer buffer) throws DataEncodingException
	{
		idCodec.encode(getId(o), buffer);
	}

	@Override
	public int getMinimumByteSize(T o) throws DataEncodingException
	{
		// Size depends on the number, so an unknown element throws here as in encode.
		return idCodec.getMinimumByteSize(getId(o));
	}

	@Override
	public Class<T> getTargetClass()
	{
		return elementClass;
	}

	/**
	 * The number of an element is the key it is held under.
	 */
	private Number getId(T o) throws DataEncodingException
	{
		// Linear search on every encode; an element held under two keys gets whichever the map
		// iterates first.
		for (Map.Entry<Long, T> entry : elements.entrySet())
		{
			// The identity test spares equals for the usual case of the same instance.
			if (entry.getValue() == o || entry.getValue().equals(o))
			{
				// the key is a Long; the id codec may encode another number class
				return utility.convertToTarget(entry.getKey());
			}
		}
		throw new DataEncodingException("No number for " + elementClass.getSimpleName() + " " + o);
	}
}
