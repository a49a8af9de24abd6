/*
 * Cloneable byte container exposing a byte count, the whole array and single-index writes.
 */
package com.melbevan.etis.runtime.vci.j2534.api.service.params;

public interface ByteCollection extends Cloneable {
	int getNumerOfBytes();
	void setNumberOfBytes(int numberOfBytes);
	byte[] getData();
	void setData(byte[] data);
	void setData(int index, byte theByte);
}
