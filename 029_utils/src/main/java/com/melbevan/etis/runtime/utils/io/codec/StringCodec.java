/*
 * Converts strings to and from fixed-width byte fields in one charset, US-ASCII unless another is
 * given. Encoding cuts a string that is too long down to the buffer's remaining space. It then
 * fills the rest with the fill byte, before the text when right-justified and after it otherwise.
 * Decoding strips that fill through ByteCollection before running the charset decoder.
 * getMinimumByteSize reports the encoded length without padding.
 */
package com.melbevan.etis.runtime.utils.io.codec;

import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DataEncodingException;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;

public class StringCodec extends AbstractCodec<String> implements Codec<String> {
	public static final String ASCII = "US-ASCII";
	private CharsetDecoder decoder;
	private CharsetEncoder encoder;
	private byte fillValue = 0x00;
	private boolean rightJustify = true;
	
	public StringCodec() {
		this(Charset.forName(ASCII), (byte)0x00, true);
	}
	
	public StringCodec(byte fill, boolean rightJustify) {
		this(Charset.forName(ASCII), fill, rightJustify);
	}
	
	/**
	 * 
	 * @param charset
	 * @param fill - padding byte value
	 * @param rightJustify - pad on the left when true, on the right otherwise
	 */
	public StringCodec(Charset charset, byte fill, boolean rightJustify) {
		this.decoder = charset.newDecoder();
		this.encoder = charset.newEncoder();
		this.fillValue = fill;
		this.rightJustify = rightJustify;
	}
	
	@Override
	public String decode(ByteBuffer data) throws DataDecodingException {
		try {
			ByteCollection tmp = ByteCollection.createFrom(data);
			if (rightJustify) {
				// Trimming follows the justification: big-endian for right-justified fields, whose
				// fill comes first, and little-endian for left-justified ones, whose fill comes
				// last.
				tmp.trimPadding(ByteOrder.BIG_ENDIAN, fillValue);
			}
			else {
				tmp.trimPadding(ByteOrder.LITTLE_ENDIAN, fillValue);
			}
			data = tmp.toByteBuffer();
			return this.decoder.decode(data).toString();
		}
		catch (CharacterCodingException cce) {
			throw new DataDecodingException(cce);
		}
	}

	@Override
	public void encode(String o, ByteBuffer b) throws DataEncodingException {
		int chars = o.length();
		int desiredSize = b.remaining();
		// Length is compared in chars, which matches the byte count only for single-byte charsets
		// such as ASCII.
		if (chars > b.remaining()) {
			if (rightJustify ) {
				// Right-justified keeps the tail, so "ABCDE" in 3 bytes becomes "CDE";
				// left-justified keeps "ABC".
				o = o.substring(chars - desiredSize);
			}
			else {
				o = o.substring(0, desiredSize);
			}
		}
		// Example: "AB" in a 5-byte buffer gives extra 3, so a right-justified field is written as
		// three fill bytes, then "AB".
		int extra = desiredSize - o.length();
		ByteCollection padding = new ByteCollection(fillValue, extra);
		if (rightJustify && extra > 0) {
			b.put(padding.toArray());
		}
		try {
			ByteBuffer tmp = encoder.encode(CharBuffer.wrap(o));
			b.put(tmp);
		} catch (CharacterCodingException cce) {
			throw new DataEncodingException(cce);
		}
		if (!rightJustify && extra > 0) {
			b.put(padding.toArray());
		}
	}

	@Override
	public int getMinimumByteSize(String o) throws DataEncodingException {
		try {
			// Counts the real encoded bytes, with no padding added.
			return encoder.encode(CharBuffer.wrap(o)).limit();
		} catch (CharacterCodingException cce) {
			throw new DataEncodingException(cce);
		}
	}

	@Override
	public Class<String> getTargetClass() {
		return String.class;
	}
	
}
