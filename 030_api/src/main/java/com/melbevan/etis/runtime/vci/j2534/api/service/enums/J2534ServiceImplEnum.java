package com.melbevan.etis.runtime.vci.j2534.api.service.enums;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Selects a J2534 service implementation by its configuration name; parse maps a name string back
 * to a constant.
 */
public enum J2534ServiceImplEnum {
	J2534WIN32("j2534Win32"),
	J2534EMULATOR("j2534Emulator");

	private String name;

	/**
	 * Constructor.
	 * @param name name
	 */
	private J2534ServiceImplEnum(String name) {
		this.name = name;
	}

	/**
	 *  Get name.
	 * @return name
	 */
	public String getName() {
		return name;
	}

	// cache Map, used to cache name and enum objects

	private static final Map<String, J2534ServiceImplEnum> cache = Collections.unmodifiableMap(initialiseMap());

	/**
	 * Build the name to enum lookup map.
	 * @return map of names to enum values
	 */
	private static Map<String, J2534ServiceImplEnum> initialiseMap() {
		Map<String, J2534ServiceImplEnum> map = new HashMap<String, J2534ServiceImplEnum>();
		for (J2534ServiceImplEnum i : J2534ServiceImplEnum.values()) {
			map.put(i.getName(), i);
		}
		return map;
	}

	/**
	 * Parse name.
	 * @param name name
	 * @return the enum value with the given name
	 */
	public static J2534ServiceImplEnum parse(String name) {
		// A null or unknown name is not a key, so it ends in IllegalArgumentException rather than
		// returning null.
		if (cache.containsKey(name)) {
			return cache.get(name);
		}
		throw new IllegalArgumentException("Unrecognised J2534ServiceImplEnum name");
	}
}
