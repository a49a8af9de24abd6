/*
 * Collects deliverable types in insertion order: add appends anything, duplicates and null
 * included, and getTypes returns a read-only view that still reflects later adds.
 */
package com.melbevan.etis.deliverable.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeliverableTypeList implements Serializable {

	private static final long serialVersionUID = -7625252881961347713L;

	private List<DeliverableType> typeList = new ArrayList<DeliverableType>(2);
	
	public void add(DeliverableType type) {
		typeList.add(type);
	}
	
	public List<DeliverableType> getTypes() {
		return Collections.unmodifiableList(typeList);
	}
}
