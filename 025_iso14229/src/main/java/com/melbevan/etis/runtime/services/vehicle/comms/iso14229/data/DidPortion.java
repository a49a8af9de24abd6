package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.mdx.SubField;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

/**
 * The class holding the description of a portion of a Did (as defined in the
 * ISO14229 specs). Currently, this class does not take into account bit
 * segmentation.
 * 
 * 
 */
public class DidPortion {

	private Did sourceDid;
	private byte service2CIndex;
	private byte sizeInBytes;

	/**
	 * Negative position or size is rejected, so both stay within 0 to 127 as signed bytes. A size
	 * of zero is accepted.
	 */
	public DidPortion(final Did newDid, final byte pos, final byte size) {
		if (newDid == null) {
			throw new IllegalArgumentException("Did cannot be null");
		}
		this.sourceDid = newDid;

		if (pos < 0) {
			throw new IllegalArgumentException("Position must be positive, not " + pos);
		}
		this.service2CIndex = pos;

		if (size < 0) {
			throw new IllegalArgumentException("Size must be positive, not " + size);
		}
		this.sizeInBytes = size;
	}

	/** @see DidPortion#DidPortion(Did, byte, byte) */
	public DidPortion(final Did did, final int offset, final int length) {
		// Narrowing cast with no range check. An offset of 200 wraps to -56, which the byte
		// constructor then rejects, while 300 wraps to 44 and is silently accepted.
		this(did, (byte) offset, (byte) length);
	}

	/**
	 * @return the sourceDid
	 */
	public Did getSourceDid() {
		return sourceDid;
	}

	/**
	 * @return the service2CIndex
	 */
	public byte getService2CIndex() {
		return service2CIndex;
	}

	/**
	 * @return the sizeInBytes
	 */
	public byte getSizeInBytes() {
		return sizeInBytes;
	}

	/**
	 * Four bytes: the source DID number as two big-endian bytes as encoded by the codec, then
	 * position, then size.
	 */
	public byte[] toByteArray() {
		final byte[] ret = new byte[4];

		final byte[] sdid = UnsignedIntegerCodec.encode(sourceDid.getNumber(), 2);
		ret[0] = sdid[0];
		ret[1] = sdid[1];

		ret[2] = service2CIndex;
		ret[3] = sizeInBytes;

		return ret;
	}

	public boolean containsSubField(final SubField sf) {
		final long firstbit = sf.getLeastSigBit();
		final long lastbit = sf.getMostSigBit();
		// Position is 1-based and counted from the most significant byte. For a 4-byte DID at
		// position 1 with size 2, the largest bit is 8*(4-0)-1 = 31 and the smallest is 31-16+1 =
		// 16.
		final long largestBitInPortion = 8L*(this.getSourceDid().getByteSize() - (this.getService2CIndex() - 1)) - 1L;
		final long smallestBitInPortion = largestBitInPortion - this.getSizeInBytes()*8 + 1L;
		
		// True only when the subfield lies entirely inside the portion's bit range. Partial
		// overlap counts as not contained.
		return firstbit >= smallestBitInPortion && lastbit <= largestBitInPortion;
	}

}
