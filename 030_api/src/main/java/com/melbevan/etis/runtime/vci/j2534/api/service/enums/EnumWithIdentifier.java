package com.melbevan.etis.runtime.vci.j2534.api.service.enums;

/**
 * An interface for enumerated types that are represented on the bus as some identifier
 */
public interface EnumWithIdentifier {
	/**
	 * The identifier of this enumerated value.
	 * @return Typically the constant value defined by J2534
	 */
	public int getIdentifier();
}
