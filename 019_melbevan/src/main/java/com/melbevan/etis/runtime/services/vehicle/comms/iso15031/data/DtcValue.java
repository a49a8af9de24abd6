package com.melbevan.etis.runtime.services.vehicle.comms.iso15031.data;

/**
 * <p>
 * This interface represents a Diagnostic Trouble Code (DTC) compliant with the
 * SAE J1979 definition of the OBD communications specification.
 * </p>
 * <p>
 * To calculate the UDS representation of a 2-byte SAE DTC, code should be as
 * follows:
 *
 * <pre>
 * int uds = 0x0;
 * uds = (highByte >> 6) & 0x03;
 * uds |= (lowByte & 0xFF);
 * </pre>
 *
 *
 * @see <a href="http://www.sae.org/">SAE</a>
 */
public interface DtcValue {

	/**
	 * Retrieves the high byte for the 2 byte Diagnostic Trouble Code (DTC) that
	 * has been reported by the vehicle.
	 *
	 * @return the high byte of the DTC
	 *
	 * @deprecated
	 */
	@Deprecated
	public byte getHighByte();

	/**
	 * Retrieves the low byte for the 2 byte Diagnostic Trouble Code (DTC) that
	 * has been reported by the vehicle.
	 *
	 * @return the low byte of the DTC
	 * @deprecated
	 */
	@Deprecated
	public byte getLowByte();
}
