/*
 * Cloneable, indexed list of ConfigurationValue entries with a settable count, where setValue
 * writes one parameter and its value at an index.
 */
package com.melbevan.etis.runtime.vci.j2534.api.service.params;

import com.melbevan.etis.runtime.vci.j2534.api.service.enums.ConfigParameter;

public interface ConfigurationList extends Cloneable {
	int getNumOfParams();
	void setNumOfParams(int numOfParams);
	ConfigurationValue get(int index);
	void set(int index, ConfigurationValue value);

	void setValue(int paraIndex, ConfigParameter param, long value);
}
