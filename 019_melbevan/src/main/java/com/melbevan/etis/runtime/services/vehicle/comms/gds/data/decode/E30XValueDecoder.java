package com.melbevan.etis.runtime.services.vehicle.comms.gds.data.decode;

import com.melbevan.etis.runtime.utils.io.ByteCollection;

public final class E30XValueDecoder {

	public static String decode(ByteCollection data0, ByteCollection data1, ByteCollection data2, ByteCollection data3, ByteCollection data4) {
		ByteCollection b = ByteCollection.cat(new ByteCollection[]{data0,data1,data2,data3,data4});
		byte[] addr = b.toArray();
		assert(addr.length==20);
		// the first three bytes are skipped, leaving a 17 character value
		String ascii = ValueDecoderUtil.toAscii(addr,3);
		// The 20 joined bytes minus the 3 skipped bytes leave 17 characters, so this follows from
		// the length check above.
		assert(ascii.length()==17);
		return ascii;
	}
	
	// compares only the characters from index 10 onwards of two 17 character VINs
	public static boolean partialCompareVins(String vin0, String vin1) {
		boolean result = false;
		// A null or non-17-character argument yields false rather than throwing. For two valid
		// values, only the last 7 characters, indexes 10 to 16, must match.
		if(vin0!=null && vin1!=null && vin0.length()==17 && vin1.length()==17) {
			if(vin0.substring(10).equals(vin1.substring(10))) {
				result = true;
			}
		}
		return result;
	}

}
