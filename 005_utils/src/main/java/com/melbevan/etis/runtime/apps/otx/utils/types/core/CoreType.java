/*
 * Maps OTX core type names to Java classes and turns decoded subfield values into those types.
 * Each constant's lookup key is the simple name of its Java class, and a static map built when the
 * enum loads lets valueOfOtxTypeName resolve a name to its constant. setValue and addValueToList
 * both ask a SubFieldValue to decode into the constant's Java class. The result is then stored in
 * a GuardedValue or appended to a ListVariable. isConversionSupported checks the subfield's data
 * definitions against a target class.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.core;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.DtcInfo;
import com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid.DtcWrapper;
import com.melbevan.etis.runtime.mdx.DataDefinition;
import com.melbevan.etis.runtime.mdx.SubField;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.SubFieldValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data.DataTypeConverter;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Core types include simple scalar types, and complex types mapping to the MDX 
 * layer.
 */
public enum CoreType {

	STRING(String.class),
	BYTE(Byte.class),
	BOOLEAN(Boolean.class),
	/**
	 * The lookup key comes from the Java class, so INTEGER is found under "Long", not "Integer".
	 */
	INTEGER(Long.class),
	FLOAT(Float.class),
	BYTE_FIELD(ByteCollection.class), 
	DTC(DtcInfo.class),
    DTC_WRAPPER(DtcWrapper.class);

	private static final Logger LOG = LoggerFactory.getLogger(CoreType.class);
	private static final Map<String, CoreType> TYPE_BY_OTX_NAME = 
			new HashMap<String, CoreType>();
	
	private final Class<?> javaType;
	
	static {
		// The map is filled here because an enum constructor may not use its enum's non-constant
		// static fields. Fields and this block initialise in textual order, so the constants and
		// the empty map already exist.
		for(CoreType ct : CoreType.values()) {
			put(ct);
		}
	}
	
	private CoreType(Class<?> javaType) {
		this.javaType = javaType;
	}
	
	private static void put(CoreType type) {
		TYPE_BY_OTX_NAME.put(type.getTypeName(), type);
	}
	
	public static CoreType valueOfOtxTypeName(String otxTypeName) {
		// Returns null for a name that no constant's class has as its simple name.
		return TYPE_BY_OTX_NAME.get(otxTypeName);
	}

	public String getTypeName() {
		return this.javaType.getSimpleName();
	}
	
	/**
	 * @return the javaType
	 */
	public Class<?> getType() {
		return javaType;
	}
	
	public boolean isConversionSupported(SubField subField, GuardedValue<?> target) {
		return isConversionSupported(subField, target.getTypeClass());
	}
	
	public boolean isConversionSupported(SubField subField, 
			Class<?> target) {
		// True as soon as any one data definition can convert to the target; a subfield with no
		// definitions gives false.
		for(DataDefinition dd : subField.getDataDefinition()) {
			if(DataTypeConverter.isValidConversion(dd, target)) {
				return true;
			}
		}
		return false;
	}
	
	public <T extends Comparable<T>> void setValue(GuardedValue<T> wrapper, SubFieldValue value) 
			throws DiagnosticServerException {
		LOG.trace("Attempting conversion of subfield={}; to OTX type {}; via java type={}",
				value.getSubField(), this.name(), javaType.getName());
		// Decoding is driven by this constant's Java class, not by the wrapper's type parameter,
		// and the result reaches setValue as a plain Object.
		Object converted = value.getDecodedValue(javaType);
		LOG.trace("Converted. value={}", converted);
		wrapper.setValue(converted);
	}
	
	public <T extends Comparable<T>> void addValueToList(ListVariable<T> list, SubFieldValue value) 
			throws DiagnosticServerException {
		// The guard avoids building the concatenated message when trace is off. setValue gets the
		// same effect with {} placeholders.
		if(LOG.isTraceEnabled()) {
			LOG.trace("Attempting conversion of subfield=" + value.getSubField() + "; to OTX type "
					+ this.name() + "; via java type=" + javaType.getName());
		}
		Object converted = value.getDecodedValue(javaType);
		if(LOG.isTraceEnabled()) {
			LOG.trace("Converted. value={}", converted);
		}
		// Because of erasure the cast is not checked at runtime, so the decoded object is appended
		// to the list as it is.
		@SuppressWarnings("unchecked")
		T typedValue = (T) converted;
		list.appendListItems(typedValue);
	}
	
}
