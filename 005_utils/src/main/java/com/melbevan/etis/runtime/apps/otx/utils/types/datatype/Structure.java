package com.melbevan.etis.runtime.apps.otx.utils.types.datatype;

import com.melbevan.etis.runtime.apps.otx.utils.exceptions.DataTypeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Structure definition for OTX
 */
public class Structure implements Comparable<Structure>
{
	private final Map<String, Object> structure;

	/**
	 * Creates every field named by the signature with a null value; only the keys of the signature
	 * are used.
	 */
	public Structure(Map<String, Object> signature)
	{
		structure = new HashMap<>();
		if (signature == null)
		{
			throw new DataTypeException(
					"Trying to create Structure but provided signature is null");
		}
		for (String key : signature.keySet()) {
			structure.put(key, null);
		}
	}

	public Structure(Map<String, Object> signature,
					 Map<String, Object> structure)
	{
		// Perform check to make sure that the signature and structure match
		// If the structure contains a key that the signature does not, throw an Exception
		// If the signature contains a key that the structure does not, that is OK, return null
		for (String structureKey : structure.keySet())
		{
			if (!signature.containsKey(structureKey))
			{
				throw new DataTypeException(
						"The structure object does not match provided signature. Missing element: "
								+ structureKey);
			}
		}
		// Shallow copy: the field values are shared with the caller's map.
		this.structure = new HashMap<>();
		for (String key : signature.keySet()) {
			this.structure.put(key, null);
		}
		for (Map.Entry<String, Object> structureField : structure.entrySet()) {
			this.structure.put(structureField.getKey(), structureField.getValue());
		}
	}

	/**
	 * Always returns 0, so all structures compare as equal.
	 */
	@Override
	public int compareTo(Structure o) {
		// TODO Implement compareTo
		return 0;
	}

	/**
	 * Returns null both for an unset field and for an unknown name.
	 */
	public Object getMapValue(String valueName)
	{
		return structure.get(valueName);
	}

	public void setMapValue(String valueName, Object value)
	{
		if (structure.containsKey(valueName))
		{
			structure.put(valueName, value);
		}
		else
		{
			throw new DataTypeException(
					"Structure is not initialized or does not allow for a field with name: "
							+ valueName);
		}
	}

	public void setStructureValues(Map<String, Object> structure)
	{
		// Copy the contents of the given map into this instance of the structure
		for (Map.Entry<String, Object> structureField : structure.entrySet()) {
			setMapValue(structureField.getKey(), structureField.getValue());
		}
	}

	/**
	 * Returns a copy of the map, so changes to it do not reach the structure.
	 */
	public Map<String, Object> getStructureMap()
	{
		return new HashMap<>(structure);
	}
}
