/*
 * Wraps a Structure so that its named fields can be read, written and stepped into by name, and
 * rendered as indented JSON. Reads go straight to the structure, where an unset or unknown name
 * yields null. Writes unwrap GuardedValue arguments first, and Structure rejects names outside its
 * signature with DataTypeException. The JSON text comes from a serializer created lazily on first
 * use, which registers custom serializers for structures and byte data.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.datatype;

import com.fasterxml.jackson.databind.Module;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValueHelper;
import com.melbevan.etis.runtime.apps.otx.utils.types.Steppable;
import com.melbevan.etis.runtime.apps.otx.utils.types.SteppableByName;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.StringLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.StringVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.datatype.serializers.ByteCollectionSerializer;
import com.melbevan.etis.runtime.apps.otx.utils.types.datatype.serializers.ByteFieldSerializer;
import com.melbevan.etis.runtime.apps.otx.utils.types.datatype.serializers.BytesSerializer;
import com.melbevan.etis.runtime.apps.otx.utils.types.datatype.serializers.StructureSerializer;
import com.melbevan.etis.runtime.apps.otx.utils.types.datatype.serializers.StructureVariableSerializer;
import com.melbevan.otx.command.exception.FdrsRuntimeException;
import com.melbevan.utils.io.SerializerDeserializer;
import com.melbevan.utils.io.json.JsonSerializerDeserializer;

import java.io.IOException;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StructureVariable extends GuardedValue<Structure> implements SteppableByName<String, Object>
{
	private static final transient Logger LOG = LoggerFactory.getLogger(StructureVariable.class);
	/**
	 * Created on first use by getSerializer and reused for this instance afterwards.
	 */
	private JsonSerializerDeserializer serializerDeserializer;

	public StructureVariable(Map<String, Object> signature)
	{
		// Builds a structure with every signature key present and set to null; a null signature
		// throws DataTypeException.
		this(new Structure(signature));
	}
	public StructureVariable(Structure value)
	{
		super(value);
	}

	@Override
	public Object getMapValue(String valueName)
	{
		return getValue().getMapValue((valueName));
	}

	@Override
	public Object getMapValue(GuardedValue<String> key) {
		return getValue().getMapValue((key.getValue()));
	}

	public Object getMapValue(StringVariable key) {
		return getValue().getMapValue((key.getValue()));
	}

	@Override
	public void setMapValue(String valueName, Object value)
	{
		// Unwrap GuardedValue instances, otherwise store the value as is
		if (value instanceof GuardedValue)
		{
			// The inner value is stored rather than the wrapper, so getMapValue later returns the
			// plain value.
			getValue().setMapValue(valueName, ((GuardedValue<?>) value).getValue());
		}
		else
		{
			getValue().setMapValue(valueName, value);
		}
	}

	@Override
	public GuardedValue<?> getMapValueAsGuardedValue(GuardedValue<String> key, String returnType)
	{
		// The raw field value, possibly null, is converted by GuardedValueHelper according to the
		// requested type name.
		return GuardedValueHelper.ofValue(getMapValue(key), returnType);
	}

	@Override
	public Steppable getMapValueAsSteppable(GuardedValue<String> key)
	{
		Object mapValue = getMapValue(key);
		// Null covers both a field that was never set and a name that is not in the structure.
		if (null == mapValue)
		{
			throw new FdrsRuntimeException(String.format("Step-by-name for key \"%s\" in structure returns null!", key.getValue()));
		}
		return GuardedValueHelper.asSteppable(mapValue);
	}

	public StructureVariable structureCopy()
	{
		// The copy is made by GuardedValueHelper.deepCopy and wrapped in a new variable that has
		// its own serializer field.
		Structure structure = GuardedValueHelper.deepCopy(getValue());
		return new StructureVariable(structure);
	}

	public StringLiteral toStringValue()
	{
		try {
			// Works on a fresh HashMap copy of the field map; on an IOException the message is
			// logged as a warning and an empty literal is returned.
			return new StringLiteral(getSerializer().writeValueAsString(getValue().getStructureMap()));
		}
		catch (IOException e) {
			LOG.warn(e.getMessage());
			return new StringLiteral();
		}
	}

	private SerializerDeserializer getSerializer() {
		// The mapper is configured once, with indented output and the custom module, before it is
		// first returned.
		if (null == serializerDeserializer)
		{
			serializerDeserializer = new JsonSerializerDeserializer(false);
			serializerDeserializer.getObjectMapper().configure(SerializationFeature.INDENT_OUTPUT, true);
			serializerDeserializer.getObjectMapper().registerModule(getSerializerDeserializerModule());
		}

		return serializerDeserializer;
	}
	private Module getSerializerDeserializerModule()
	{
		// Registers serializers for structures, structure variables, byte fields, byte collections
		// and the types handled by BytesSerializer, so these are written through custom code
		// rather than Jackson's defaults.
		SimpleModule module = new SimpleModule();
		module.addSerializer(new StructureSerializer());
		module.addSerializer(new StructureVariableSerializer());
		module.addSerializer(new ByteFieldSerializer());
		module.addSerializer(new ByteCollectionSerializer());
		module.addSerializer(new BytesSerializer());
		return module;
	}
}
