/*
 * Lists J2534 configuration parameters, each with its raw identifier, optional range and default,
 * and whether it may be cached and for which protocols. The getters replace missing bounds and
 * defaults with sentinel ints. A lazily built map turns raw identifiers back into constants, and
 * getCachableByProtocol filters the cacheable parameters by protocol.
 */
package com.melbevan.etis.runtime.vci.j2534.api.service.enums;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum ConfigParameter {
	
	/**
	 * J1962_PINS is the only constant built with write-once set. It has no range, so getMinValue
	 * and getMaxValue return the full int range.
	 */
	J1962_PINS				( 0x8001	, null	, null		, 0, true, true, new Protocol[]{Protocol.ISO15765, Protocol.ISO15765_PS}),
	J1708_PINS				( 0x803E	, null	, null		, 0),
	J1939_PINS				( 0x803D	, null	, null		, 0),
	
	DATA_RATE				( 0x01		, 5		, 500000	, null	),
	FD_CAN_DATA_PHASE_RATE	( 0x805C 	, 125000, 5000000	, null	),
	FD_ISO15765_TX_DATA_LENGTH ( 0x805D, 8		, 64		, 64	),

	HS_CAN_TERMINATION		( 0x805E	, null	, null		, 0	),
	/**
	 * LOOPBACK is cacheable but has no protocol list, so getCachableByProtocol never returns it.
	 */
	LOOPBACK				( 0x03		, 0		, 1	 		, 0, true	),
	NODE_ADDRESS			( 0x04		, 0		, 255		, null	),
	NETWORK_LINE			( 0x05		, 0		, 2			, 0	),
	P1_MIN					( 0x06		, null	, null		, null	),
	P1_MAX					( 0x07		, 1		, 65535		, 40	),
	P2_MIN					( 0x08		, null	, null		, null	),
	P2_MAX					( 0x09		, null	, null		, null	),
	P3_MIN					( 0x0A		, 0		, 65535		, 110	),
	P3_MAX					( 0x0B		, null	, null		, null	),
	P4_MIN					( 0x0C		, null	, null		, null	),
	P4_MAX					( 0x0D		, null	, null		, null	),
	W0						( 0x19		, 0		, 65535		, 300	),
	W1						( 0x0E		, 0		, 65535		, 300	),
	W2						( 0x0F		, 0		, 65535		, 20	),
	W3						( 0x10		, 0		, 65535		, 20	),
	W4						( 0x11		, 0		, 65535		, 50	),
	W5						( 0x12		, 0		, 65535		, 300	),
	TIDLE					( 0x13		, 0		, 65535		, 300	),
	TINIL					( 0x14		, 0		, 65535		, 25	),
	TWUP					( 0x15		, 0		, 65535		, 50	),
	PARITY					( 0x16		, 0		, 2			, 0	),
	BIT_SAMPLE_POINT		( 0x17		, 0		, 100		, 80	),
	SYNC_JUMP_WIDTH			( 0x18		, 0		, 100		, 15	),
	T1_MAX					( 0x1A		, 0		, 65535		, 20	),
	T2_MAX					( 0x1B		, 0		, 65535		, 100	),
	T3_MAX					( 0x24		, 0		, 65535		, 50	),
	T4_MAX					( 0x1C		, 0		, 65535		, 20	),
	T5_MAX					( 0x1D		, 0		, 65535		, 100	),
	ISO15765_BS				( 0x1E		, 0		, 255		, 0	),
	ISO15765_STMIN			( 0x1F		, 0		, 255		, 0		, true, new Protocol[]{Protocol.ISO15765, Protocol.ISO15765_PS}),
	BS_TX					( 0x22		, 0		, 65535		, 65535	),
	STMIN_TX				( 0x23		, 0		, 65535		, 65535		, true, new Protocol[]{Protocol.ISO15765, Protocol.ISO15765_PS}),
	DATA_BITS				( 0x20		, 0		, 1			, 0	),
	FIVE_BAUD_MOD			( 0x21		, 0		, 3			, 0	),
	WFT_MAX					( 0x25		, 0		, 255		, 0	),
	
	/**
	 * The range 0..2 matches the ids of CanMixedFormat OFF, ON and ALL_FRAMES. It is cacheable for
	 * CAN, CAN_PS, ISO15765 and ISO15765_PS.
	 */
	CAN_MIXED_FORMAT		( 0x8000	, 0		, 2			, 0		, true, new Protocol[]{Protocol.CAN, Protocol.CAN_PS, Protocol.ISO15765, Protocol.ISO15765_PS}),
	SW_CAN_HS_DATA_RATE		( 0x8010	, 5		, 500000	, 83333	),
	SW_CAN_SPEEDCHANGE_ENABLE ( 0x8011	, 0		, 1			, 0	),
	SW_CAN_RES_SWITCH		( 0x8012	, 0		, 2			, 0	),
	
	/**
	 * getMaxValue replaces only a null maximum, so these constants report -1 and not
	 * Integer.MAX_VALUE.
	 */
	ACTIVE_CHANNELS			( 0x8020	, 0		, -1		, null	),
	SAMPLE_RATE				( 0x8021	, 0		, -1		, 0		),
	SAMPLES_PER_READING		( 0x8022	, 1		, -1		, 1		),
	READINGS_PER_MSG		( 0x8023	, 1		, 1032		, 1		),
	AVERAGING_METHOD		( 0x8024	, 0		, -1		, 0		),
	SAMPLE_RESOLUTION		( 0x8025	, 1		, 32		, null	),
	/**
	 * An explicit Integer.MIN_VALUE minimum reads the same through getMinValue as a null one.
	 */
	INPUT_RANGE_LOW			( 0x8026	, Integer.MIN_VALUE	, -1		, null	),
	INPUT_RANGE_HIGH		( 0x8027	, Integer.MIN_VALUE	, -1		, null	),

	NON_VOLATILE_STORE_1	( 0x8031	, 0		, -1		, 0	),
	NON_VOLATILE_STORE_2	( 0x8032	, 0		, -1		, 0	),
	NON_VOLATILE_STORE_3	( 0x8033	, 0		, -1		, 0	),
	NON_VOLATILE_STORE_4	( 0x8034	, 0		, -1		, 0	),
	NON_VOLATILE_STORE_5	( 0x8035	, 0		, -1		, 0	),
	NON_VOLATILE_STORE_6	( 0x8036	, 0		, -1		, 0	),
	NON_VOLATILE_STORE_7	( 0x8037	, 0		, -1		, 0	),
	NON_VOLATILE_STORE_8	( 0x8038	, 0		, -1		, 0	),
	NON_VOLATILE_STORE_9	( 0x8039	, 0		, -1		, 0	),
	NON_VOLATILE_STORE_10	( 0x803A	, 0		, -1		, 0	);
	
	/**
	 * Stays null until the first valueFromID call builds it.
	 */
	private static Map<Integer, ConfigParameter> paramsById;
	
	/**
	 * Called only from the synchronized valueFromID, so one thread builds the map. If two
	 * constants shared an id, the later one in declaration order would win.
	 */
	private static synchronized void initMap() {
		paramsById = new HashMap<Integer, ConfigParameter>();
		for (ConfigParameter param : ConfigParameter.values()) {
			paramsById.put(param.idValue, param);
		}
	}
	
	private int idValue;
	private Integer minValue;
	private Integer maxValue;
	private Integer defaultValue;
	/**
	 * These three keep these defaults unless one of the longer constructors sets them.
	 */
	private boolean isCacheable = false;
	private ProtocolID[] protocols = null;
	private boolean isWriteOnce = false;
	
	/**
	 * Every longer constructor chains down to this one, so the four core values are set first and
	 * the cacheable, write-once and protocol settings are added on top.
	 */
	private ConfigParameter(int idValue, Integer minValue, Integer maxValue, Integer defaultValue) {
		this.idValue = idValue;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.defaultValue = defaultValue;
	}

	private ConfigParameter(int idValue, Integer minValue, Integer maxValue, Integer defaultValue, boolean isCacheable) {
		this(idValue, minValue, maxValue, defaultValue);
		this.isCacheable = isCacheable;
	}

	private ConfigParameter( int idValue, Integer minValue, Integer maxValue, Integer defaultValue, boolean isCacheable, boolean isWriteOnce) {
		this(idValue, minValue, maxValue, defaultValue, isCacheable);
		this.isWriteOnce = isWriteOnce;
	}

	private ConfigParameter(int idValue, Integer minValue, Integer maxValue, Integer defaultValue, boolean isCacheable, Protocol[] protocols) {
		this(idValue, minValue, maxValue, defaultValue, isCacheable);
		this.protocols = protocols;
	}

	private ConfigParameter( int idValue, Integer minValue, Integer maxValue, Integer defaultValue, boolean isCacheable, boolean isWriteOnce, Protocol[] protocols) {
		this(idValue, minValue, maxValue, defaultValue, isCacheable, isWriteOnce);
		this.protocols = protocols;
	}
	
	public int getIdValue() {
		return idValue;
	}
	
	public int getMinValue() {
		return minValue == null ? Integer.MIN_VALUE : minValue;
	}

	public int getMaxValue() {
		return maxValue == null ? Integer.MAX_VALUE : maxValue;
	}

	public int getDefaultValue() {
		// Returns -1 when no default is defined, for example for DATA_RATE or NODE_ADDRESS.
		return defaultValue == null ? -1 : defaultValue;
	}
	
	/**
	 * Get a config parameter enum object based on its identifier
	 * @param identifier The raw identifier of the ConfigParameter you ask for
	 * @return The ConfigParameter with that id or null if none
	 */
	public static synchronized ConfigParameter valueFromID(int identifier) {
		// The check runs inside the class lock, so concurrent first calls cannot build the map
		// twice.
		if (paramsById == null) initMap();
		
		// 0x8000 returns CAN_MIXED_FORMAT. An unlisted id such as 0x02 returns null.
		if (paramsById.containsKey(identifier)) {
			return paramsById.get(identifier);
		}
		
		return null;
	}

	public boolean isCachable() {
		return this.isCacheable;
	}
	
	/**
	 * Returns the list of config parameters that are cacheable at an IO level based on a protocol
	 * @param protocol The protocol to look up
	 * @return The cacheable parameters for the protocol
	 */
	public static List<ConfigParameter> getCachableByProtocol(ProtocolID protocol){
		List<ConfigParameter> cacheable = new ArrayList<ConfigParameter>();
		for (ConfigParameter c : values()) {
			// Protocols are matched with equals. Passing Protocol.ISO15765 returns J1962_PINS,
			// ISO15765_STMIN, STMIN_TX and CAN_MIXED_FORMAT in declaration order, and Protocol.CAN
			// returns only CAN_MIXED_FORMAT.
			if(c.isCacheable && c.protocols != null && 
					Arrays.asList(c.protocols).contains(protocol)) {
				cacheable.add(c);
			}
		}
		return cacheable;
	}

	public boolean isWriteOnce() {
		return this.isWriteOnce;
	}
}
