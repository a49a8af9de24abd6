/*
 * Groups child elements into one field. Writing builds the children into a separate buffer, checks
 * and pads its length, then copies the buffer into the output at the container's position.
 * Reading, matching and filter building all go through the children, adding the container's
 * position to theirs. Each child's container link is set whenever it is added. A length that is
 * negative, or "*", makes the container's extent depend on its children.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields;

import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.Container;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.Filterable;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxElement;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxElementRndUtil;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.Readable;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.Recognizable;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.Writeable;
import com.melbevan.etis.runtime.utils.io.BitIndex;
import com.melbevan.etis.runtime.utils.io.BitUtils;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.DataLength;
import com.melbevan.etis.runtime.utils.io.LengthUnit;
import com.melbevan.fdrs.core.odx.api.fields.OdxFieldElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContainerField extends OdxElement implements Writeable, Readable, Recognizable, Filterable, Container, Serializable {

	private static final long serialVersionUID = 4509929296778646088L;

	/**
	 * -1 disables the length check; write compares it against the children's extent in bits.
	 */
	private int maxlength = -1;
	/**
	 * -1 disables padding; otherwise write pads the buffer up to this many bits.
	 */
	private int minlength = -1;
	/**
	 * Only the first byte is used, as the filler byte for padding.
	 */
	private ByteCollection padvalue;

	/**
	 * Children are written, read and searched in list order.
	 */
	private List<OdxElement> container = new ArrayList<OdxElement>();

	/**
	 * Converts each source child with OdxElementRndUtil.getEquivalentElement and registers it
	 * through addOdxElement, so it points back at this container.
	 */
	public ContainerField(com.melbevan.fdrs.core.odx.api.fields.ContainerField other) {
		super(other);

		List<OdxFieldElement> elements = other.getElements();
		if (elements != null) {
			for (OdxFieldElement e : elements) {
				addOdxElement(
						OdxElementRndUtil.getEquivalentElement(e));
			}
		}
		minlength = other.getMinlength();
		maxlength = other.getMaxlength();
		padvalue = ByteCollection.createWrap(other.getPadvalue());
	}

	/**
	 * Replaces the whole child list, keeping the caller's list object, and points each child back
	 * at this container.
	 */
	public void setElements(List<OdxElement> list) {
		container = list;
		for(OdxElement c : list) {
			c.setContainer(this);
		}
	}
	
	public final List<OdxElement> getElements() {
		return container;
	}

	public void write(ByteCollection output) throws OdxFieldException {

		if (getAppend()) {
			setPosition( String.valueOf(output.getBitLength()) );
		}

		// Children write into this fresh buffer, so their positions are relative to the container,
		// not to the output.
		ByteCollection space = new ByteCollection();

		/*
		 * We are going to write container elements that are standard elements
		 * before container elements that reference other elements (i.e. sizeOfField)
		 */

		//first pass
		for ( OdxElement i : container ) {
			// Size-of fields are held back because their values depend on children that must
			// already be in the buffer.
			if (i instanceof Writeable && ! (i instanceof SizeOfField) ) {
				final Writeable e = (Writeable) i;
				e.write(space);
			}
		}

		//second pass
		for ( OdxElement i : container ) {
			if (i instanceof SizeOfField) {
				final Writeable e = (Writeable) i;
				e.write(space);
			}
		}

		// The extent is the furthest end of any child, based on declared positions and lengths
		// rather than the buffer size.
		int containerLength = getChildrenLength();

		if (getMaxlength() != -1 && containerLength > getMaxlength()) {
			throw new OdxFieldException(getLineNumber(), "container-field contents length is greater than the specified maxlength " + getMaxlength() );
		}

		if (getMinlength() != -1 && containerLength < getMinlength()) {
			// For example, with minlength 64 bits and children reaching 40 bits, size is 3 bytes
			// and start is byte 8 - 3 = 5, so bytes 5 to 7 get the filler byte.
			int size = (getMinlength() - containerLength)/8;

			int start = (getMinlength()/8) - size;

			byte filler = getPadvalue().getByte(0);

			ByteCollection padding = new ByteCollection(filler, size);

			space.overwrite(new BitIndex(BitUtils.getBitLength(start)), new DataLength(size, LengthUnit.BYTE), padding);
		}

		// The buffer is copied whole, so its length, not getLength(), decides how many output bits
		// are written.
		output.overwrite(
				new BitIndex(getPosition()),
				new DataLength(space.getBitLength(), LengthUnit.BIT), space);
	}

	public BitIndex read(int offset, ByteCollection input) throws OdxFieldException {

		// Caps the slice at the input's remaining bits; for example, length 64 at position 16 in a
		// 48-bit input gives 32.
		int length = Math.min(getLength(), input.getBitLength() - getPosition());

		ByteCollection containerContent = input.extract(
				new BitIndex(getPosition()),
				new DataLength(length, LengthUnit.BIT));

		// If no child reads, the result is the container's own start, offset + position.
		BitIndex rightMost = new BitIndex(offset + getPosition());

		for (OdxElement i : container ) {
			if ( i instanceof Readable ) {
				// Children read from the extracted slice, which begins at bit 0, with the outer
				// offset; their end index is shifted by this container's position.
				BitIndex index = ((Readable) i).read(offset, containerContent).shift(getPosition());

				if (index.isRightOf(rightMost))
				{ rightMost = index; }
			}
		}
		// Returns the furthest end index reported by any child.
		return rightMost;
	}

	public BitIndex read(ByteCollection input) throws OdxFieldException {
		return read(0, input);
	}

	public int getMaxlength() {
		return maxlength;
	}

	public void setMaxlength(String maxlength) {
		this.maxlength = Integer.parseInt(maxlength);
	}

	public int getMinlength() {
		return minlength;
	}

	public void setMinlength(String minlength) {
		this.minlength = Integer.parseInt(minlength);
	}

	public ByteCollection getPadvalue() {
		return padvalue;
	}

	public void setPadvalue(ByteCollection value) {
		padvalue = value;
	}

	public void setPadvalue(String value) {
		padvalue = ByteCollection.parse(value);
	}

	public void addOdxElement(OdxElement element) {
		container.add(element);
		element.setContainer(this);
	}

	public int getSize() {
		return container.size();
	}

	/**
	 * Depth-first search: a direct child with a matching id wins first, otherwise nested
	 * containers are searched in list order. Returns null if nothing matches.
	 */
	public OdxElement findElement(String name) {

		for (OdxElement i : container ) {
			if (i.isId(name)) {
				return i;
			}
			if (i instanceof Container) {
				Container c = (Container) i;
				OdxElement e = c.findElement(name);
				if (e != null) {
					return e;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the largest position + length among the children, or 0 when there are none.
	 */
	public int getChildrenLength() throws OdxFieldException {

		int reply = 0;
		int r = 0;

		for ( OdxElement e : container ) {
			r = e.getPosition() + e.getLength();
			reply = r > reply ? r : reply;
		}
		return reply;
	}

	@Override
	public int getLength() throws OdxFieldException {
		// A negative stored length means the size was left open, so the children's extent is used.
		if (super.getLength() < 0) {
			return getChildrenLength();
		}
		return super.getLength();
	}

	/**
	 * "*" stores Integer.MAX_VALUE as an unbounded length; read then caps it to the input's
	 * remaining bits.
	 */
	public void setLength(String length) {
		String l= length.trim();
		if (l.equals("*") ) {
			super.setLength(Integer.MAX_VALUE);
		} else {
			super.setLength(Integer.parseInt(l));
		}
	}

	@Override
	public boolean isMatching(ByteCollection output) throws OdxFieldException {
		return isMatching(0, output);
	}

	@Override
	public boolean isMatching(int offset, ByteCollection output) throws OdxFieldException {
		for (OdxElement childElement : container ) {
			if (childElement instanceof Recognizable) {
				Recognizable r = (Recognizable) childElement;
				if ( ! r.isMatching(offset + getPosition(), output) ) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Children fill a fresh pattern and mask relative to bit 0, and these are then copied in whole
	 * bytes to the container's position.
	 */
	public void writeFilterData(ByteCollection pattern, ByteCollection mask) throws OdxFieldException {
		ByteCollection childPattern = new ByteCollection();
		ByteCollection childMask = new ByteCollection();

		for (OdxElement childElement : container ) {
			if (childElement instanceof Filterable) {
				Filterable f = (Filterable) childElement;
				f.writeFilterData(childPattern, childMask);
			}
		}
		pattern.overwrite(new BitIndex(getPosition()), new DataLength(childPattern.getSize(), LengthUnit.BYTE), childPattern);
		mask.overwrite(new BitIndex(getPosition()), new DataLength(childMask.getSize(), LengthUnit.BYTE), childMask);
	}
}
