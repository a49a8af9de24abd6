/*
 * Names the single XML mapping stored as content under the object type "linkedprocsmapping", while
 * its toString, path and id all use "LinkbaseResolvedMapping". All instances are equal and share
 * one hash code.
 */
package com.melbevan.etis.deliverable.beans;

import com.melbevan.etis.content.Fqn;
import com.melbevan.etis.content.Key;
import com.melbevan.etis.content.ObjectType;
import com.melbevan.etis.content.beans.ContentType;
import com.melbevan.etis.content.beans.StringFqn;
import com.melbevan.etis.content.beans.StringObjectType;

import java.io.Serializable;

public class LinkedProcsMappingKey implements Serializable, Key {

	private static final long serialVersionUID = -7125751698381052176L;

	private static final ContentType CONTENT_TYPE = ContentType.XML;
	public static final ObjectType TYPE = new StringObjectType("linkedprocsmapping");

	@Override
	public ObjectType getObjectType() {
		return TYPE;
	}

	@Override
	public String toString() {
		return "[LinkbaseResolvedMapping]";
	}

	@Override
	public boolean equals(Object obj) {
		// Equality by class alone makes any two instances interchangeable as keys; hashCode
		// returns a constant to match.
		return obj instanceof LinkedProcsMappingKey;
	}

	@Override
	public int hashCode() {
		return 629;
	}

	@Override
	public Fqn toFqn() {
		StringFqn fqn = new StringFqn();
		fqn.add("LinkbaseResolvedMapping");
		return fqn;
	}

	@Override
	public ContentType getContentType() {
		return CONTENT_TYPE;
	}

	@Override
	public String getId() {
		return "LinkbaseResolvedMapping";
	}

}
