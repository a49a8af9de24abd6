/*
 * Concatenates three byte collections into one array expected to hold 12 bytes and maps each byte
 * to a character, turning any byte that is not a digit or capital letter into '0'.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.data.decode;

import com.melbevan.etis.runtime.utils.io.ByteCollection;

public final class E22XValueDecoder {

	public static String decode(ByteCollection data0, ByteCollection data1, ByteCollection data2) {
		ByteCollection b = ByteCollection.cat(new ByteCollection[]{data0,data1,data2});
		byte[] addr = b.toArray();
		assert(addr.length==12);
		String ascii = ValueDecoderUtil.toAscii(addr);
		assert(ascii.length()==12);
		return ascii;
	}

}
