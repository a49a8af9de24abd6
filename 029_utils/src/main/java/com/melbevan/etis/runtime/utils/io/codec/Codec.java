package com.melbevan.etis.runtime.utils.io.codec;

import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DataEncodingException;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

import java.nio.ByteBuffer;

/**
 * Interface for Codec objects. 
 * <p>
 * This interface defines the contract for codec objects which can be 
 * used to encode or decode binary data.
 * </p> 
 * 
 *
 * @param <T> The type of objects to be encode/decoded
 */
public interface Codec<T> {

	/**
	 * The class type supported by this codec
	 * @return class type
	 */
	public Class<T> getTargetClass();
	
	/**
	 * Calculate the minimum number of bytes required to hold the data. 
	 * @param o object to be measured
	 * @return minimum byte size
	 * @throws DataEncodingException
	 */
	public int getMinimumByteSize(T o) throws DataEncodingException;
	
    /**
     * Encodes the object into a newly allocated byte array of the given length.
     * @param o object to be encoded
     * @param length size of the byte array
     * @return encoded byte array of the given length.
     * @throws DataEncodingException
     */
	public byte[] encodeRaw(T o, int length) throws DataEncodingException;

	/**
	 * Encodes the object into a byte array. The entire byte buffer
	 * is allocated.
	 * @param o object to be encoded
	 * @return encoded byte array of size determined by minimum byte size.
	 * @throws DataEncodingException
	 */
	public byte[] encodeRaw(T o) throws DataEncodingException;
	
	/**
	 * Encodes the object into the given byte array, starting at index
	 * and ending at index+length.
	 * @param o The object to be encoded
	 * @param b the byte array reference
	 * @param startIndex starting index inclusive
	 * @param length number of bytes after start index to encode
	 * @throws DataEncodingException
	 */
	public void encodeRaw(T o, byte[] b, int startIndex, int length) throws DataEncodingException;

	/**
	 * Encodes the object into the given byte array, starting at startIndex.
	 * @param o The object to be encoded
	 * @param b the byte array reference
	 * @param startIndex starting index inclusive
	 * @throws DataEncodingException
	 */
	public void encodeRaw(T o, byte[] b, int startIndex) throws DataEncodingException;

	/**
	 * Encodes the object into a byte collection of the given length.
	 * @param o object to be encoded
	 * @param length number of bytes to allocate
	 * @return encoded byte collection of the given length.
	 * @throws DataEncodingException
	 */
	public ByteCollection encode(T o, int length) throws DataEncodingException;

	/**
	 * Encodes the object into a byte array. The entire byte buffer
	 * is allocated.
	 * @param o object to be encoded
	 * @return encoded byte array of size determined by minimum byte size.
	 * @throws DataEncodingException
	 */
	public ByteCollection encode(T o) throws DataEncodingException;

	/**
	 * Encodes the object into the output byte buffer stream.
	 * @param o object to be encoded
	 * @param buffer stream to encode into
	 * @throws DataEncodingException
	 */
	public void encode(T o, ByteBuffer buffer) throws DataEncodingException;

	/**
     * Decodes byte array into the target object.
     * @param data byte array to be decoded 
     * @return decoded object of target class
     * @throws DataDecodingException
     */
	public T decodeRaw(byte[] data)  throws DataDecodingException;
	
	/**
	 * Decodes the byte array's contents starting at the startIndex
	 * into the target object.
	 * @param data byte array to be decoded 
	 * @param startIndex starting index of the byte array
	 * @return decoded object of target class
	 */
	public T decodeRaw(byte[] data, int startIndex) throws DataDecodingException; 
	 
	/**
	 * Decodes the byte array's contents starting at the startIndex and
	 * ending at startIndex+length. The decoded object is returned
	 * of target class.
	 * @param data byte array to be decoded 
	 * @param startIndex starting index of the byte array
	 * @param length number of bytes to decode
	 * @return decoded object of target class
	 */
	public T decodeRaw(byte[] data, int startIndex, int length) throws DataDecodingException; 
	 
	/**
	 * Decodes the byte buffer into the target object.
	 * @param data buffer contained within the byte collection to be decoded 
	 * @return decoded object of target class
	 */
	public T decode(ByteCollection data) throws DataDecodingException; 
	 
	/**
	 * Decodes the byte collection into the target object.
	 * @param data byte collection
	 * @param startIndex start index of the buffer
	 * @return decoded object of target class
	 * @throws DataDecodingException
	 */
	public T decode(ByteCollection data, int startIndex) throws DataDecodingException;
	 
	/**
	 * Decode the byte collection into the target object.
	 * @param data byte collection
	 * @param startIndex start index of the buffer
	 * @param length number of bytes to decode
	 * @return decoded object of target class
	 * @throws DataDecodingException
	 */
	public T decode(ByteCollection data, int startIndex, int length) throws DataDecodingException; 
	 
	/**
	 * Decodes the byte buffer into the target object.
	 * @param data byte buffer to be read from
	 * @return decoded object of target class
	 * @throws DataDecodingException
	 */
	public T decode(ByteBuffer data) throws DataDecodingException;
	
}
