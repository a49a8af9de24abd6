package com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx;

import com.melbevan.fdrs.core.odx.api.OdxFieldException;
import com.melbevan.fdrs.core.odx.decoder.LineNumber;

import java.io.Serializable;

/**
 * Base implementation of an ODX Element
 *
 */
public class OdxElement implements LineNumber, Serializable {

	private static final long serialVersionUID = 7465553453086001599L;

	/**
	 * The ID of the field
	 */
	private String id;

	/**
	 * The length of the element
	 */
	protected int length = -1;

	/**
	 * The position of the element
	 */
	private int position = 0;

	/**
	 * The line number in the original document
	 */
	private int linenumber = -1;

	/***
	 * Is this element to be appended at all times
	 */
	private boolean append = false;

	private OdxElement container;

	public OdxElement() {
		super();
	}

	/**
	 * A checked OdxFieldException from the length or position is rethrown unchecked, so
	 * construction fails fast.
	 */
	public OdxElement(com.melbevan.fdrs.core.odx.api.OdxElement element) {
		super();

		if (element.getId() != null) {
			setId(element.getId());
		}

		setLineNumber(element.getLineNumber());
		setAppend(element.getAppend());
		try {
			setLength(element.getLength());
			setPosition(String.valueOf(element.getPosition()));
		} catch (OdxFieldException e) {
			throw new RuntimeException(e);
		}
	}

	public String getId() {
        return this.id;
    }

	protected void setId(final String id) {
		// Throws NullPointerException on a null id; the constructor checks for null first.
		this.id = id.trim();
	}

	/**
	 * Case-insensitive; an element without an id never matches.
	 */
	public boolean isId(final String name) {
		if (this.id != null && this.id.equalsIgnoreCase(name)) {
			return true;
		}

		return false;
	}

	public int getLength() throws com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields.OdxFieldException {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	/**
	 * Sets the file line number of this element for better debugging
	 *
	 * @param line
	 */
	public void setLineNumber(final int line) {
		linenumber = line;
	}

	/**
	 * Gets the line number this element is located in the file
	 *
	 * @return The line number or -1
	 */
	@Override
	public int getLineNumber() {
		return linenumber;
	}

	public int getPosition() {
		return position;
	}

	protected void setPosition(String str) {
		// "?" sets the append flag and keeps the position unchanged; other text must parse as an
		// integer or NumberFormatException is thrown.
		if (str.trim().equals("?")) { //$NON-NLS-1$
			append = true;
		}
		else {
			position = Integer.parseInt(str);
		}
	}

	protected void setAppend(boolean value) {
		append = value;
	}

	public boolean getAppend() {
		return append;
	}

	public final OdxElement getContainer() {
		return container;
	}

	public void setContainer(OdxElement container) {
		this.container = container;
	}

	/**
	 * Looks up a name only within the enclosing request or response; any other container, or none,
	 * gives null.
	 */
	public OdxElement findLocalNamedElement(final String name) {
		OdxElement container = getContainer();
		if (container == null) {
			return null;
		}
		else if (container instanceof OdxResponse) {
			OdxResponse response = (OdxResponse)container;
			return response.findElement(name);
		}
		else if (container instanceof OdxRequest) {
			OdxRequest request = (OdxRequest)container;
			return request.findElement(name);
		}
		return null;
	}
}
