/*
 * Names the single XML MDX-to-ODX mapping table stored as content. Every instance equals every
 * other and hashes to the same constant. The path has two segments, "diagnostic" then
 * "MdxOdxMappingTable", while the id is only the last segment.
 */
package com.melbevan.etis.deliverable.beans;

import com.melbevan.etis.content.Fqn;
import com.melbevan.etis.content.Key;
import com.melbevan.etis.content.ObjectType;
import com.melbevan.etis.content.beans.ContentType;
import com.melbevan.etis.content.beans.StringFqn;
import com.melbevan.etis.content.beans.StringObjectType;

import java.io.Serializable;

public class MdxOdxMappingTableKey implements Serializable, Key {

	private static final long serialVersionUID = -1751855537868677410L;

	private static final ContentType CONTENT_TYPE = ContentType.XML;
	public static final ObjectType TYPE = new StringObjectType("mdxodxmapping");

	@Override
	public ObjectType getObjectType() {
		return TYPE;
	}

	@Override
	public String toString() {
		return "[MdxOdxMappingsTable]";
	}

	@Override
	public boolean equals(Object obj) {
		// Class-only equality, paired with the constant hashCode, makes any two instances
		// interchangeable as keys.
		return obj instanceof MdxOdxMappingTableKey;
	}

	@Override
	public int hashCode() {
		return 629;
	}

	@Override
	public Fqn toFqn() {
		StringFqn fqn = new StringFqn();
		fqn.add("diagnostic");
		fqn.add("MdxOdxMappingTable");
		return fqn;
	}

	@Override
	public ContentType getContentType() {
		return CONTENT_TYPE;
	}

	@Override
	public String getId() {
		return "MdxOdxMappingTable";
	}

}
