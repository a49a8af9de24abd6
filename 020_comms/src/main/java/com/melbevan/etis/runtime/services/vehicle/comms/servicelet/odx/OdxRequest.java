/*
 * Holds the ordered fields of a request message, each converted from an fdrs API field through
 * OdxElementRndUtil. include splices a service's fields into this request's 'input pdu' container
 * in place of the include marker. write serialises fields but defers size-of and checksum fields
 * to a second pass. The element iterator walks nested Container elements depth-first.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx;

import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields.ChecksumField;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields.ContainerField;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields.IncludeServiceRequest;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields.OdxFieldException;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields.SizeOfField;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.fdrs.core.odx.api.fields.OdxFieldElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class OdxRequest extends OdxElement implements Writeable, Serializable {

	private static final long serialVersionUID = 1997295299684708101L;

	private List<OdxElement> elements = new ArrayList<OdxElement>();

	private OdxTransaction parent;

	public OdxRequest(com.melbevan.fdrs.core.odx.api.OdxRequest odxRequest) {
		super();
		List<OdxFieldElement> elements = odxRequest.getElements();
		if (elements != null) {
			for (OdxFieldElement element : elements) {
				// addOdxElement sets this request as each field's container, which
				// findLocalNamedElement relies on.
				OdxElement e = OdxElementRndUtil.getEquivalentElement(element);
				addOdxElement(e);
			}
		}
	}

	public final List<OdxElement> getElements() {
		return elements;
	}

	@SuppressWarnings({ "unused", "unchecked" })
	public OdxRequest include(OdxRequest messageRequest) {
		// A missing 'input pdu' causes a NullPointerException, and a non-ContainerField one a
		// ClassCastException.
		ContainerField container = (ContainerField) findElement("input pdu");
		List<OdxElement> list = new ArrayList<OdxElement>();
		for (OdxElement e : container.getElements()) {
			// Each marker is replaced in place by the message's field objects, shared rather than
			// copied. For example, [header, marker, crc] with message [a, b] gives [header, a, b,
			// crc].
			if (e instanceof IncludeServiceRequest) {
				for (OdxElement ee : messageRequest.getElements()) {
					list.add(ee);
				}
			} else {
				list.add(e);
			}
		}
		container.setElements(list);
		return this;
	}

	@Override
	public void write(ByteCollection input) throws OdxFieldException {
		// Only top-level elements are visited; ordinary fields go first so size-of and checksum
		// fields are written after them.
		for (OdxElement i : elements) {
			if (i instanceof Writeable) {
				// SizeOf and Checksum fields are left to last
				if (!(i instanceof SizeOfField) && !(i instanceof ChecksumField)) {
					((Writeable) i).write(input);
				}
			}
		}
		for (OdxElement i : elements) {
			if (i instanceof Writeable) {
				// SizeOf and Checksum fields are left to last
				if (i instanceof SizeOfField || i instanceof ChecksumField) {
					((Writeable) i).write(input);
				}
			}
		}
	}

	public void addOdxElement(OdxElement element) {
		elements.add(element);
		element.setContainer(this);
	}

	public OdxElement findElement(String name) {
		for (OdxElement i : elements) {
			// Depth-first search where the first match wins and names compare case-insensitively;
			// a nested container is searched before later siblings.
			if (i.isId(name)) {
				return i;
			} else if (i instanceof ContainerField) {
				ContainerField container = (ContainerField) i;
				OdxElement field = container.findElement(name);
				if (field != null) {
					return field;
				}
			}
		}
		return null;
	}

	public final OdxTransaction getParent() {
		return parent;
	}

	void setParent(final OdxTransaction transaction) {
		this.parent = transaction;
	}

	public Iterator<OdxElement> getElementIterator() {
		return new ElementIterator();
	}

	private class ElementIterator implements Iterator<OdxElement> {

		/**
		 * Holds one iterator per nesting level, with the top being the level currently being
		 * walked.
		 */
		private Stack<Iterator<OdxElement>> stack = new Stack<Iterator<OdxElement>>();

		private ElementIterator() {
			stack.push(getElements().iterator());
		}

		@Override
		public boolean hasNext() {
			// exhausted nested levels are dropped so iteration continues in the enclosing level
			while (!stack.isEmpty() && !stack.peek().hasNext()) {
				stack.pop();
			}
			return !stack.isEmpty();
		}

		@SuppressWarnings("unchecked")
		@Override
		public OdxElement next() {
			Iterator<OdxElement> e = stack.peek();
			if (e.hasNext()) {
				OdxElement ele = e.next();
				// A Container is returned first and its children come before its later siblings.
				if (ele instanceof Container) {
					stack.push(((Container) ele).getElements().iterator());
				}
				return ele;
			} else {
				// The exhausted level is dropped and the call retries in the enclosing level; it
				// returns null only when every level is done.
				stack.pop();
				if (stack.size() != 0) {
					return next();
				} else {
					return null;
				}
			}
		}

		@Override
		public void remove() {
			// not required
		}
	}
}
