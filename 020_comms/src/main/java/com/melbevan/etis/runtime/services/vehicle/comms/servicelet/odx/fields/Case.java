/*
 * Models one case of a response-handling choice: it holds a byte value, an action and an exception
 * text, all copied from a source case object in the constructor. Reading does not inspect any
 * input bytes. It only reports where the case's slot ends, so a surrounding reader can step past
 * it.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields;

import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxElement;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.Readable;
import com.melbevan.etis.runtime.utils.io.BitIndex;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

import java.io.Serializable;

public class Case extends OdxElement implements Readable, Serializable {

	private static final long serialVersionUID = -2814676291471435777L;

	/**
	 * Actions a case can name; each constant maps to an XML spelling through getXmlValue and back
	 * through parse.
	 */
	public enum Action {
		REPEAT_READ, REPEAT_TRANSACTION, EXCEPTION;
		/**
		 * The XML spelling swaps underscores for hyphens, so REPEAT_READ becomes "REPEAT-READ".
		 */
		public String getXmlValue() {
			return toString().replace('_', '-');
		}
		/**
		 * Compares against the hyphenated spelling, so "REPEAT-READ" matches but "REPEAT_READ"
		 * does not; an unmatched string gives null.
		 */
		public static Action parse(String xml) {
			for (Action a : Action.values()) {
				if (a.getXmlValue().equals(xml)) {
					return a;
				}
			}
			return null;
		}
	}

	private ByteCollection value;
	private Action action;
	private String exception;

	public Case(com.melbevan.fdrs.core.odx.api.fields.Case other) {
		super(other);
		// Maps the source action by constant name; Enum.valueOf throws IllegalArgumentException if
		// no constant here has that name.
		setAction(Action.valueOf(other.getAction().name()));
		setException(other.getException());
		setValue(other.getValue());
	}

	/**
	 * Consumes nothing and returns the bit just past this case's slot; for example, offset 8,
	 * position 16 and length 8 give bit 32.
	 */
	public BitIndex read(int offset, ByteCollection input) throws OdxFieldException {
		return new BitIndex(offset + getPosition() + getLength());
	}

	public ByteCollection getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = ByteCollection.parse(value);
	}

	public void setValue(byte[] value) {
		this.value = ByteCollection.createWrap(value);
	}

	public Action getAction() {
		return action;
	}
	public String getException() {
		return exception;
	}
	public void setException(String exception) {
		this.exception = exception;
	}
	public void setAction(Action action) {
		this.action = action;
	}

}
