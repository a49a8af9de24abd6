package com.melbevan.etis.runtime.utils.io.codec;

import com.melbevan.etis.runtime.services.common.exceptions.DataEncodingException;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * BinaryCodedDecimalCodec will convert a number value to byte value.
 * most significant nibble byte is back filled.
 * 
 *
 */
public class BinaryCodedDecimalCodec extends AbstractCodec<Long> implements NumericCodec<Long> {
	private static final Logger LOG = LoggerFactory.getLogger(BinaryCodedDecimalCodec.class);
	/**
	 * Nibbles equal to this value are skipped during decode, but they still move the decimal place
	 * up by one.
	 */
	private byte fillValue = 0;
	private boolean nibblePerDigit = true;
	
	/**
	 * 
	 * Initializes the BinaryCodedDecimalCodec.
	 */
	public BinaryCodedDecimalCodec() {
	}

	/**
	 * Initializes the BinaryCodedDecimalCodec.
	 *
	 * @param rj
	 *            true if the value right justified (LSB). 
	 * @param npd
	 *            true if each nibble holds one digit
	 * @param fv
	 *            fill value
	 */
	public BinaryCodedDecimalCodec(boolean rj, boolean npd, byte fv) {
		boolean rightJustify = true;
		rightJustify = rj;
		fillValue = fv;
		nibblePerDigit = npd;
	}

	/* (non-Javadoc)
	 * @see com.melbevan.etis.runtime.utils.io.codec.Codec#decode(java.nio.ByteBuffer)
	 */
	@Override
    public Long decode(ByteBuffer data) {
        long value = 0;
        int digit = 0;
        // Reads bytes from the last one backwards. Each byte gives the low nibble first, then the
        // high nibble, lowest digit first.
        int length = data.limit();
        for (int i = 0; i < length - data.position(); i++) {
            int digitValue = data.get((length - 1) - i) & 0xf;
            
            if (digitValue != fillValue) {
                // Account for shifting
                digit *= 10;
                // digit starts at 0 and stays 0 when multiplied by 10, so the first digit found
                // gets place value 1 here. For example, {0x12, 0x34} decodes to 4 + 30 + 200 +
                // 1000 = 1234.
                if (digit == 0) {
                    value += (digitValue + digit);
                    digit += 1;
                } else {
                    value += (digitValue * digit);
                }
            } else {
                // A skipped first nibble still sets the place to 1, so the next digit counts as
                // tens.
                digit *= 10;
                if (digit == 0) {
                    digit = 1;
                }
            }

            if (nibblePerDigit) {
                // The shift keeps the sign of the byte, and the mask removes the sign bits.
                digitValue = (data.get((length - 1) - i) >> 4) & 0xf;
                if (digitValue != fillValue) {
                    digit *= 10;
                    value += (digitValue * digit);
                } else {
                    digit *= 10;
                }
            }
        }
        // Treats the whole buffer up to its limit as consumed.
        data.position(length);
        return value;
    }

    @Override
    public void encode(Long o, ByteBuffer data) throws DataEncodingException {
        try
        {
            // Digits are written at absolute indexes from the end. Zeroing first makes unused
            // leading nibbles read as 0. fill does not move the position.
            fill(data, (byte)0);
            byte [] bt = Long.toString(o).getBytes("UTF-8");

            int j = 0;          // index from 0 -> byteSize
            int btlength = bt.length;
            // Digits are packed two per byte (one per byte when nibblePerDigit is false) from
            // limit-1 backwards. For example, 1234 becomes {0x12, 0x34} and 123 becomes {0x01, 0x23}.
            int length = data.limit();
            for ( int i = 0; i < btlength; i++ ) {
                data.put((length - 1) - j,
                        (byte)(bt[(btlength - 1) - i] - 0x30)); //needs to execute regardless
                if ( nibblePerDigit && (i + 1) < btlength ) {
                    bt[btlength - (i + 1)] = (byte)(bt[btlength - (i + 1)] - 0x30);
                    int index = (length - 1) - j;
                    byte value = data.get(index);
                    // The shifted ASCII code is cut to a byte, so only its low four bits survive.
                    // For '0' to '9' those bits equal the digit.
                    data.put(index, (byte)(value + (bt[(btlength - 1) - (i + 1)] << 4)));
                    i++;
                }
                j++;
            }
            // Leaves the position at the limit, the same as decode.
            data.position(data.limit());
        } catch (Exception ex) {
            // Exceptions, such as an index below 0 when there are more digits than bytes, are
            // logged at debug level and rethrown.
            if ( LOG.isDebugEnabled()) {
                LOG.debug("Exception caught while encoding", ex);
            }
            throw new DataEncodingException("Unable to encode value " + o, ex);
        }
    }

	/* (non-Javadoc)
	 * @see com.melbevan.etis.runtime.utils.io.codec.NumericCodec#getMaximumValue(int)
	 */
	@Override
	public Long getMaximumValue(int byteSize) {
		// Two digits per byte when nibblePerDigit is set, otherwise one. For example, byteSize 2
		// gives 9999 or 99.
		int numberOfDigits = (nibblePerDigit)?(byteSize * 2):byteSize;
		return Math.round(Math.pow(10, numberOfDigits)-1);
	}

	/* (non-Javadoc)
	 * @see com.melbevan.etis.runtime.utils.io.codec.NumericCodec#getMinimumValue(int)
	 */
	@Override
	public Long getMinimumValue(int byteSize) {
		return 0L;
	}

	/* (non-Javadoc)
	 * @see com.melbevan.etis.runtime.utils.io.codec.Codec#getMinimumByteSize(java.lang.Object)
	 */
	@Override
	public int getMinimumByteSize(Long o) {
		// zero still needs one digit
		int digits = (o == 0) ? 1 : (int) (Math.floor(Math.log10(o)) + 1);
		if (!nibblePerDigit)
			return digits;
		// Rounds up: 5 digits need 3 bytes.
		int bytes = digits/2;
		if ((digits % 2) > 0)
			bytes++;
		return bytes;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melbevan.etis.runtime.utils.io.codec.Codec#getTargetClass()
	 */
	@Override
	public Class<Long> getTargetClass() {
		return Long.class;
	}
	
}
