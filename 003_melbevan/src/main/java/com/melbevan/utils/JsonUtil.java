package com.melbevan.utils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.jsontype.BasicPolymorphicTypeValidator;
import com.fasterxml.jackson.databind.jsontype.PolymorphicTypeValidator;

/**
 * Utility class for creating Jackson object mappers
 */
public final class JsonUtil
{
	/**
	 * With default typing, only the program's own beans and JDK types may be named as the
	 * concrete type in the JSON, so a document cannot make the mapper build arbitrary classes.
	 */
	private static final PolymorphicTypeValidator TYPE_VALIDATOR = BasicPolymorphicTypeValidator.builder()
			.allowIfSubType("com.melbevan.")
			.allowIfSubType("java.")
			.build();

	private JsonUtil()
	{
	}

	/**
	 * Creates an object mapper.
	 *
	 * @param enableDefaultTyping {@code true} to write the class of values declared as Object or
	 *            by an abstract type, so they read back as their concrete beans; plain JSON
	 *            strings, numbers and booleans and concrete beans need no type information
	 * @param failOnEmptyBeans {@code true} to fail on objects that have no properties to write
	 * @return a new object mapper
	 */
	public static ObjectMapper objectMapper(boolean enableDefaultTyping, boolean failOnEmptyBeans)
	{
		// Each call builds a new mapper, so settings made by one caller never reach another.
		ObjectMapper objectMapper = new ObjectMapper();
		if (enableDefaultTyping)
		{
			// Class names are written only for values declared as Object, abstract or interface
			// types. On reading, the validator limits which names are accepted.
			objectMapper.activateDefaultTyping(TYPE_VALIDATOR, ObjectMapper.DefaultTyping.OBJECT_AND_NON_CONCRETE);
		}
		// With false, a bean with no properties is written as {} instead of failing.
		objectMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, failOnEmptyBeans);
		return objectMapper;
	}
}
