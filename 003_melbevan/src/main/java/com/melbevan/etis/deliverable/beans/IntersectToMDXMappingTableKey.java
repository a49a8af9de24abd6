/*
 * Names the single XML mapping table stored as content. Every instance equals every other, so all
 * of them share one constant hash code and resolve to the one-segment path
 * "IntersectToMdxMappingTable", which is also the id.
 */
package com.melbevan.etis.deliverable.beans;

import com.melbevan.etis.content.Fqn;
import com.melbevan.etis.content.Key;
import com.melbevan.etis.content.ObjectType;
import com.melbevan.etis.content.beans.ContentType;
import com.melbevan.etis.content.beans.StringFqn;
import com.melbevan.etis.content.beans.StringObjectType;

import java.io.Serializable;

public class IntersectToMDXMappingTableKey implements Serializable, Key {

	private static final long serialVersionUID = -1751855537868677410L;

	private static final ContentType CONTENT_TYPE = ContentType.XML;
	public static final ObjectType TYPE = new StringObjectType("intersecttomdxmapping");

	@Override
	public ObjectType getObjectType() {
		return TYPE;
	}

	@Override
	public String toString() {
		return "[IntersectToMdxMappingTable]";
	}

	@Override
	public boolean equals(Object obj) {
		// Equality by class alone makes any two instances interchangeable as map or cache keys;
		// hashCode returns a constant to stay consistent with this.
		return obj instanceof IntersectToMDXMappingTableKey;
	}

	@Override
	public int hashCode() {
		return 629;
	}

	@Override
	public Fqn toFqn() {
		StringFqn fqn = new StringFqn();
		fqn.add("IntersectToMdxMappingTable");
		return fqn;
	}

	@Override
	public ContentType getContentType() {
		return CONTENT_TYPE;
	}

	@Override
	public String getId() {
		return "IntersectToMdxMappingTable";
	}
	
}
