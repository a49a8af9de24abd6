/*
 * One cloneable configuration entry that pairs a ConfigParameter, or its raw long identifier, with
 * a long value.
 */
package com.melbevan.etis.runtime.vci.j2534.api.service.params;

import com.melbevan.etis.runtime.vci.j2534.api.service.enums.ConfigParameter;

public interface ConfigurationValue extends Cloneable {
	ConfigParameter getParameter();

	void setParameter(ConfigParameter parameter);

	long getRawParameterID();

	void setRawParameterID(long parameter);

	long getValue();

	void setValue(long value);
}
