package com.melbevan.etis.runtime.services.vehicle.comms.core.impl;

import com.melbevan.etis.runtime.mdx.DtcStatusBit;
import com.melbevan.etis.runtime.mdx.MdxObject;
import com.melbevan.etis.runtime.mdx.RoutineParam;
import com.melbevan.etis.runtime.mdx.SubField;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolutionException;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolver;
import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data.DataTypeConverter;
import com.melbevan.etis.runtime.utils.io.BitUtils;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class contains static utility methods used by the ETIS.
 */
public class EtisUtility 
{
	private static final Logger LOG = LoggerFactory.getLogger(EtisUtility.class);

	/**
	 * Return a ByteCollection containing the Address and Length Format Identifier.    
	 * @param memorySize is the ByteCollection containing the size of memory to be sent
	 * @param memoryAddress	is the ByteCollection containing the Address for the memory start location 
	 * @return a single byte with the memory size length in the high nibble and the address length in the low nibble
	 * @throws DiagnosticServerException if either length exceeds 15
	 */
	public static ByteCollection addressAndLengthFormatIdentifier(ByteCollection memorySize,
			ByteCollection memoryAddress) throws DiagnosticServerException
	{
		int byteMemorySize = memorySize.getSize();
		int byteMemoryAddressSize = memoryAddress.getSize();
		if (byteMemorySize > 15)
		{
			throw new DiagnosticServerException("supplied memory size " + byteMemorySize + " exceeds 15");
		}
		if (byteMemoryAddressSize > 15)
		{
			throw new DiagnosticServerException("supplied memory address  size " + byteMemoryAddressSize + " exceeds 15");
		}
		byte[] b = new byte[1];
		// Example: a 4 byte size and 3 byte address give 0x43. The checks above keep each length
		// within one nibble so the add cannot carry into the high nibble.
		b[0] = (byte) (byteMemorySize << 4);
		b[0] += byteMemoryAddressSize;

		return new ByteCollection(b, 1);
	}

	
	/**
	 * Returns the combined byte with the bits set.
	 * @param statusMask   the DtcStatusBit's that should be considered in the mask.
	 * @return a single byte ByteCollection with the bits specified by statusMask set
	 */
	public static ByteCollection getStatusBits(Set<DtcStatusBit> statusMask)
	{
		byte bits = 0;
		for (DtcStatusBit b : statusMask)
		{
			// Each status bit's number is the bit position set in the byte, so numbers must fall
			// within 0 to 7.
			bits = BitUtils.setBit(bits, b.getNumber(), true);
		}
		return new ByteCollection(bits, 1);
	}


	/**
	 * Copies objects.
	 * @param orig   object to copy
	 * @return copied object
	 */
	public static Object copy(Object orig)
	{
		// Copies deeply by serializing and deserializing, so orig and everything it refers to must
		// be Serializable. On failure the error is logged and null is returned instead of
		// throwing.
		Object obj = null;
		try
		{
			// Write the object out to a byte array
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bos);
			out.writeObject(orig);
			out.flush();
			out.close();

			// Make an input stream from the byte array and read
			// a copy of the object back in.
			ObjectInputStream in =
					new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
			obj = in.readObject();
		}
		catch (IOException | ClassNotFoundException cnfe)
		{
			if (LOG.isErrorEnabled())
			{
				LOG.error("Exception caught during copy", cnfe);
			}
		}
		return obj;
	}


	/**
	 * Maps routine parameter subfield values into byte collections.
	 * @param paramList the routine parameters
	 * @param routineControlOption is a Map of subfield values to their values which will be mapped into a byte collection
	 * @param resolver a resolver to get object references
	 * @return a List of ByteCollection objects
	 * @throws DiagnosticServerException if a subfield is missing from routineControlOption or cannot be encoded
	 */

	public static List<ByteCollection> convertRoutineParametersToByteCollections(List<RoutineParam> paramList,
			Map<SubField, Object> routineControlOption, MdxResolver resolver) throws DiagnosticServerException
	{
		// variable names reflect generation step
		ByteCollection paramBytes = null;
		ByteCollection subFieldBytes = null;

		// Sized from the option map as a capacity hint only; the result holds one entry per
		// routine parameter.
		List<ByteCollection> reply = new ArrayList<ByteCollection>(routineControlOption.size());

		for (RoutineParam rParam : paramList)
		{
			if (null == paramBytes)
			{
				// Created for each parameter, sized by that parameter, and cleared once it has
				// been added to the reply.
				paramBytes = new ByteCollection((int) rParam.getByteSize());
			}
			for (SubField field : rParam.getSubField())
			{
				if (!routineControlOption.containsKey(field))
				{
					throw new DiagnosticServerException(
							"the subfield named " + field.getName() + " is not mentioned in the supplied parameter Map routineControlOption");
				}

				// Encode the subfield value
				subFieldBytes = DataTypeConverter.encode(field, routineControlOption.get(field), (int) rParam.getByteSize(), resolver);
		
				// Subfields of a parameter occupy distinct bits, so OR-ing their encodings merges
				// them into one value.
				paramBytes.or(subFieldBytes);
			}
			reply.add(paramBytes);
			paramBytes = null;
		}

		return reply;
	}

	
	/**
	 * Returns a lazy view: each iteration resolves the numbers again through the resolver, and
	 * size reports the count of numbers even when some fail to resolve.
	 */
	public static <T extends MdxObject> Set<T> createMdxSet(
			// The Set returned from the MdxObject.getXXXs()
			Set<? extends Number> numbers, 
			// The MdxResolver we are using.
			MdxResolver resolver, 
			// The target type.
			Class<T> target, 
			// A callback for missing data.
			MissingDataHandler handler)
	{
	    return new AbstractSet<T>()
	    {
	        @Override
	        public Iterator<T> iterator()
	        {
	            return new EtisUtility.ResolvingIterator<>(
	                    numbers.iterator(), 
	                    resolver,
	                    target,
	                    handler);
	        }
	        
	        @Override
	        public int size()
	        {
	            return numbers.size();
	        }
	    };
	}

	
	public interface MissingDataHandler<T extends MdxObject>
	{
		T handleMissingData(Number firstFound);
	}
	
	
	public static class ResolvingIterator<T extends MdxObject> implements Iterator<T>
	{
		private Iterator<? extends Number> rootIterator;
		private MdxResolver resolver;
		private Class<T> target;
		private MissingDataHandler<T> missingDataHandler;
		
		public ResolvingIterator(
				Iterator<? extends Number> rootIterator, 
				MdxResolver resolver, 
				Class<T> target, 
				MissingDataHandler<T> handler)
		{
			this.rootIterator = rootIterator;
			this.resolver = resolver;
			this.target = target;
			this.missingDataHandler = handler;
		}
		
		@Override
		public boolean hasNext()
		{
			return rootIterator.hasNext();
		}

		@SuppressWarnings("all")
		@Override
		public T next()
		{
			Number number = rootIterator.next();
			try 
			{
				// When resolution fails, the handler's substitute is returned; without a handler
				// the failure becomes an unchecked exception thrown from next().
				return resolver.resolveByNumber(target, number);
			}
			catch (MdxResolutionException e) 
			{
				LOG.error("MdxResolutionException: ", e);
				if (missingDataHandler != null)
				{
					return missingDataHandler.handleMissingData(number);
				}
				else
				{
					throw new RuntimeException("No missing data handler for type=" + target, e);
				}
			}
		}
		
		@Override
		public void remove()
		{
			rootIterator.remove();
		}
	}

	
	// Warning for conversion of Numbers to long
	@SuppressWarnings("all")
	public static <T extends Number> Set<T> createNumericSet(
	        final Set<ByteCollection> raw, 
	        final NumericCodec<T> codec)
	{
	    // Lazy view that decodes on each iteration; an element that fails to decode appears as
	    // null rather than ending the iteration.
	    return new AbstractSet<T>()
	    {
	        @Override
	        public Iterator<T> iterator()
	        {
	            return new EtisUtility.DecodingIterator<T>(raw.iterator(), codec);
	        }
	        
	        @Override
	        public int size()
	        {
	            return raw.size();
	        }
	    };
	}

	
	public static class DecodingIterator<T extends Number> implements Iterator<T>
	{
		private Iterator<ByteCollection> rootIterator;
		private NumericCodec<T> codec;
		
		public DecodingIterator(Iterator<ByteCollection> rootIterator, NumericCodec<T> codec)
		{
			this.rootIterator = rootIterator;
			this.codec = codec;
		}
		
		@Override
		public boolean hasNext()
		{
			return rootIterator.hasNext();
		}

		@Override
		public T next()
		{
			try
			{
				return codec.decode(rootIterator.next());
			}
			catch (DataDecodingException e)
			{
				LOG.error("DataDecodingException: ", e);
				return null;
			}
		}
		
		@Override
		public void remove()
		{
			rootIterator.remove();
		}
	}
}
