/*
 * Keeps every header field of a Fiat flash archive in one string-keyed map, filled by FiatParser
 * through the setters and read through typed public getters. Each getter casts the stored Object
 * back to its type, and the primitive getters that read the map also unbox it. So reading a
 * never-set key there throws NullPointerException, and a value of another type throws
 * ClassCastException. The String, Calendar, list, enum and HeaderFormatDefinition getters instead
 * return null when unset.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.parser.fiat;

import com.melbevan.etis.runtime.services.vehicle.comms.parser.Header;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class FiatHeader implements Header {

	/**
	 * Single store for all fields; values are boxed numbers, strings, lists, a Calendar, an enum
	 * and a HeaderFormatDefinition, so the key decides how a value must be cast back.
	 */
	private HashMap<String, Object> header = new HashMap<String, Object>();

	/**
	 * The keys from here through the drawing number are copied from the archive's idx entry;
	 * fingerprint, header format definition and every key after them come from the prm entry.
	 */
	public static final String ECU_HARDWARE = "ECU Hardware";
	public static final String ECU_HARDWARE_VERSION = "ECU Hardware Version";
	public static final String ECU_SOFTWARE = "ECU Software";
	public static final String NEW_ECU_SOFTWARE_VERSION = "New ECU Software Version";
	public static final String HOMOLOGATION_CODE = "Homologation Code";
	public static final String ISO_CODE = "ISO Code";
	public static final String DATA_FILE_NAME = "Data File Name";
	public static final String SOFTWARE_AUTHRIZATION_DATE = "Software Authorization Date";
	public static final String OLD_ECU_SOFTWARE_NUMBER = "Old ECU Software Number";
	public static final String OLD_ECU_SOFTWARE_VERSION = "Old ECU Software Version";
	public static final String FIAT_DRAWING_NUMBER = "Fiat Drawing Number";
	public static final String FINGERPRINT = "Fingerprint";
	public static final String HEADER_FORMAT_DEFINITION = "Header Format Definition";

	public static final String CAN_ID_ECU = "CAN ID ECU";
	public static final String CAN_ID_TESTER = "CAN ID Tester";

	public static final String TESTER_ADDRESS = "Tester Address";
	public static final String ECU_ADDRESS = "ECU Address";

	public static final String MAX_BAUD_RATE_ID = "Max Baud Rate ID";
	public static final String P4_MIN = "P4 Min";
	public static final String ACESS_MODE = "Access Mode";
	public static final String P2_MIN = "P2 Min";
	public static final String P2_MAX = "P2 Max";
	public static final String P3_MIN = "P3 Min";
	public static final String P3_MAX = "P3 Max";
	public static final String ACCESS_PARAMETER = "Access Parameter";
	public static final String TYPE_OF_SEED_AND_KEY_ID = "Type of Seed&Key ID";
	public static final String ENCRYPTION_METHOD = "Encryption Method";
	public static final String COMPRESSION_METHOD = "Compression Method";
	public static final String MEMORY_SIZE_LENGTH = "Memory Size Length";
	public static final String MEMORY_ADDRESS_LENGTH = "Memory Address Length";

	public static final String CHECKSUM_METHOD = "Checksum Method";
	public static final String NUMBER_OF_SEGMENTS_TO_DOWNLOAD = "Number Of Segments To Download";
	public static final String CHECKSUM_START_ADDRESS = "Checksum Start Address";
	public static final String CHECKSUM_STOP_ADDRESS = "Checksum Stop Address";
	public static final String WHOLE_FLASH_CHECKSUM = "Whole Flash Checksum";

	/**
	 * Returns null when unset, since no unboxing happens for String values.
	 */
	public String getECUHardware() {
		return (String) header.get(ECU_HARDWARE);
	}

	public void setECUHardware(String value) {
		this.header.put(ECU_HARDWARE, value);
	}

	/**
	 * Unboxes a Long, so an unset version, or one stored as null, throws NullPointerException
	 * here; the setter takes a boxed Long and accepts null.
	 */
	public long getECUHardwareVersion() {
		return (Long) header.get(ECU_HARDWARE_VERSION);
	}

	public void setECUHardwareVersion(Long value) {
		this.header.put(ECU_HARDWARE_VERSION, value);
	}

	public String getNewECUSoftware() {
		return (String) header.get(ECU_SOFTWARE);
	}

	public void setNewECUSoftware(String value) {
		this.header.put(ECU_SOFTWARE, value);
	}

	public long getNewECUSoftwareVersion() {
		return (Long) header.get(NEW_ECU_SOFTWARE_VERSION);
	}

	public void setNewECUSoftwareVersion(Long value) {
		this.header.put(NEW_ECU_SOFTWARE_VERSION, value);
	}

	public String getNewHomologationCode() {
		return (String) header.get(HOMOLOGATION_CODE);
	}

	public void setNewHomologationCode(String value) {
		this.header.put(HOMOLOGATION_CODE, value);
	}

	public long getNewISOCode() {
		return (Long) header.get(ISO_CODE);
	}

	public void setNewISOCode(Long value) {
		this.header.put(ISO_CODE, value);
	}

	public String getDataFileName() {
		return (String) header.get(DATA_FILE_NAME);
	}

	public void setDataFileName(String value) {
		this.header.put(DATA_FILE_NAME, value);
	}

	/**
	 * Returns the Calendar object held in the map itself, so changes a caller makes to it show in
	 * later reads.
	 */
	public Calendar getSoftwareAuthorizationDate() {
		return (Calendar) header.get(SOFTWARE_AUTHRIZATION_DATE);
	}

	public void setSoftwareAuthorizationDate(Calendar value) {
		this.header.put(SOFTWARE_AUTHRIZATION_DATE, value);
	}

	/**
	 * Unchecked cast: the list's element type is not checked at runtime, so a list of another type
	 * fails only when its elements are used.
	 */
	public List<String> getOldECUSoftwareNumbers() {
		return (List<String>) header.get(OLD_ECU_SOFTWARE_NUMBER);
	}

	public void setOldECUSoftwareNumbers(List<String> value) {
		this.header.put(OLD_ECU_SOFTWARE_NUMBER, value);
	}

	public List<Long> getOldECUSoftwareVersions() {
		return (List<Long>) header.get(OLD_ECU_SOFTWARE_VERSION);
	}

	public void setOldECUSoftwareVersions(List<Long> value) {
		header.put(OLD_ECU_SOFTWARE_VERSION, value);
	}

	public String getDrawingNumber() {
		return (String) header.get(FIAT_DRAWING_NUMBER);
	}

	public void setDrawingNumber(String value) {
		this.header.put(FIAT_DRAWING_NUMBER, value);
	}


	/**
	 * Set from the prm entry; returns null if never set.
	 */
	public HeaderFormatDefinition getHeaderFormatDefinition() {
		return (HeaderFormatDefinition) header.get(HEADER_FORMAT_DEFINITION);
	}

	/**
	 * From here on the setters are package-private, so only code in this package, such as
	 * FiatParser, writes these fields.
	 */
	void setHeaderFormatDefinition(HeaderFormatDefinition definition) {
		header.put(HEADER_FORMAT_DEFINITION, definition);
	}

	/**
	 * setFingerprint boxes its int as Integer, matching this cast; a Long put in through getDB
	 * would fail here with ClassCastException.
	 */
	public int getFingerPrint() {
		return (Integer) header.get(FINGERPRINT);
	}

	void setFingerprint(int value) {
		this.header.put(FINGERPRINT, value);
	}

	/**
	 * The CAN ids are stored as Long; their setters take boxed values, so a null from the
	 * parameter parser is stored and only fails when read here.
	 */
	public long getCanIdTester() {
		return (Long) header.get(CAN_ID_TESTER);
	}

	void setCanIdTester(Long value) {
		this.header.put(CAN_ID_TESTER, value);
	}

	public long getCanIdEcu() {
		return (Long) header.get(CAN_ID_ECU);
	}

	void setCanIdEcu(Long value) {
		this.header.put(CAN_ID_ECU, value);
	}

	public int getTesterAddress() {
		return (Integer) header.get(TESTER_ADDRESS);
	}

	void setTesterAddress(int value) {
		this.header.put(TESTER_ADDRESS, value);
	}

	public int getEcuAddress() {
		return (Integer) header.get(ECU_ADDRESS);
	}

	void setEcuAddress(int value) {
		this.header.put(ECU_ADDRESS, value);
	}

	public int getMaxBaudRateId() {
		return 0;
	}

	void setMaxBaudRate(int value) {
		this.header.put(MAX_BAUD_RATE_ID, value);
	}

	public int getP2Min() {
		return (Integer) header.get(P2_MIN);
	}

	void setP2Min(int value) {
		this.header.put(P2_MIN, value);
	}

	public int getP2Max() {
		return (Integer) header.get(P2_MAX);
	}

	void setP2Max(int value) {
		this.header.put(P2_MAX, value);
	}

	public int getP3Min() {
		return (Integer) header.get(P3_MIN);
	}

	void setP3Min(int value) {
		this.header.put(P3_MIN, value);
	}

	public int getP3Max() {
		return 0;
	}

	void setP3Max(int value) {
		this.header.put(P3_MAX, value);
	}

	public int getP4Min() {
		return (Integer) header.get(P4_MIN);
	}

	void setP4Min(int value) {
		this.header.put(P4_MIN, value);
	}

	public int getAccessMode() {
		return (Integer) header.get(ACESS_MODE);
	}

	void setAccessMode(int value) {
		this.header.put(ACESS_MODE, value);
	}


	public int getAccessParameter() {
		return (Integer) header.get(ACCESS_PARAMETER);
	}

	void setAccessParameter(int value) {
		this.header.put(ACCESS_PARAMETER, value);
	}

	public int getSeedAndKeyIdType() {
		return (Integer) header.get(TYPE_OF_SEED_AND_KEY_ID);
	}

	void setSeedAndKeyIdType(int value) {
		this.header.put(TYPE_OF_SEED_AND_KEY_ID, value);
	}

	/**
	 * The byte setters box to Byte, so this cast needs exactly a Byte; an Integer stored under the
	 * same key gives ClassCastException.
	 */
	public byte getCompressionMethod() {
		return (Byte) header.get(COMPRESSION_METHOD);
	}

	void setCompressionMethod(byte value) {
		this.header.put(COMPRESSION_METHOD, value);
	}

	public byte getEncryptionMethod() {
		return (Byte) header.get(ENCRYPTION_METHOD);
	}

	void setEncryptionMethod(byte value) {
		this.header.put(ENCRYPTION_METHOD, value);
	}

	public byte getMemorySizeLength() {
		return (Byte) header.get(MEMORY_SIZE_LENGTH);
	}

	void setMemorySizeLength(byte value) {
		this.header.put(MEMORY_SIZE_LENGTH, value);
	}

	public byte getMemoryAddressLength() {
		return (Byte) header.get(MEMORY_ADDRESS_LENGTH);
	}

	void setMemoryAddressLength(byte value) {
		this.header.put(MEMORY_ADDRESS_LENGTH, value);
	}

	/**
	 * Returns null if the method was never set or a null method was stored, since no unboxing
	 * happens.
	 */
	public CalculateChecksumMethod getCalculateChecksumMethod() {
		return (CalculateChecksumMethod) header.get(CHECKSUM_METHOD);
	}

	void setCalculateChecksumMethod(CalculateChecksumMethod method) {
		this.header.put(CHECKSUM_METHOD, method);
	}

	public int getNumberOfSegmentsToDownload() {
		return (Integer) header.get(NUMBER_OF_SEGMENTS_TO_DOWNLOAD);
	}

	void setNumberOfSegmentsToDownload(int value) {
		this.header.put(NUMBER_OF_SEGMENTS_TO_DOWNLOAD, value);
	}

	/**
	 * The setter autoboxes the address to Long, so the cast matches; an unset address throws
	 * NullPointerException on unboxing.
	 */
	public long getChecksumFlashStartAddress() {
		return (Long) header.get(CHECKSUM_START_ADDRESS);
	}

	void setChecksumFlashStartAddress(long value) {
		this.header.put(CHECKSUM_START_ADDRESS, value);
	}

	public long getChecksumFlashStopAddress() {
		return (Long) header.get(CHECKSUM_STOP_ADDRESS);
	}

	void setChecksumFlashStopAddress(long value) {
		this.header.put(CHECKSUM_STOP_ADDRESS, value);
	}

	/**
	 * Unboxed from Integer; an unset value throws NullPointerException.
	 */
	public int getWholeFlashChecksum() {
		return (Integer) header.get(WHOLE_FLASH_CHECKSUM);
	}

	void setWholeFlashChecksum(int value) {
		this.header.put(WHOLE_FLASH_CHECKSUM, value);
	}

	@Override
	public Set<String> getKeySet() {
		return null;
	}

	@Override
	public boolean isValueSpecified(String key) {
		return true;
	}

	@Override
	public Object getValue(String key) {
		return null;
	}

	/**
	 * Exposes the live map to the package; puts through it skip the typed setters, so a wrong type
	 * shows up later as a ClassCastException in the matching getter.
	 */
	HashMap<String, Object> getDB() {
		return header;
	}

}
