/*
 * Groups child ODX elements into one positioned block that can be written into a request, read
 * from a response, matched against received data, or turned into a filter pattern and mask. Each
 * operation walks the children in list order and delegates to whichever of Writeable, Readable,
 * Recognizable or Filterable they implement. Write and filter work in scratch ByteCollections
 * whose contents are then laid over the output at this container's bit position. The container's
 * length is its declared length or, when that is negative, the furthest end reached by any child.
 * Optional min and max lengths pad or bound what write produces.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields;

import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.Container;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.Filterable;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxElement;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxElementRndUtil;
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

/**
 * A field that combines other fields into one entity.
 */
public class ContainerField extends OdxElement
        implements Writeable, com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.Readable, Recognizable,
        Filterable, Container, Serializable
{
    private static final long serialVersionUID = 4509929296778646088L;

    /**
     * -1 means no bound; otherwise compared in bits against getChildrenLength.
     */
    private int maxlength = -1;
    private int minlength = -1;
    private ByteCollection padvalue;

    /**
     * Children in insertion order; each one's setContainer points back here.
     */
    private List<OdxElement> container = new ArrayList<>();

    public ContainerField(com.melbevan.fdrs.core.odx.api.fields.ContainerField field)
    {
        super(field);

        List<OdxFieldElement> elements = field.getElements();

        if (elements != null)
        {
            for (OdxFieldElement element : elements)
            {
                // Each source element is converted by OdxElementRndUtil and attached through
                // addOdxElement, so it gets its back-reference.
                addOdxElement(OdxElementRndUtil.getEquivalentElement(element));
            }
        }

        this.minlength = field.getMinlength();
        this.maxlength = field.getMaxlength();
        this.padvalue = ByteCollection.createWrap(field.getPadvalue());
    }

    /**
     * Adopts the caller's list itself rather than copying it, then points every element back at
     * this container.
     */
    public void setElements(List<OdxElement> list)
    {
        container = list;
        for (OdxElement element : list)
        {
            element.setContainer(this);
        }
    }

    public final List<OdxElement> getElements()
    {
        return container;
    }

    /**
     * {@inheritDoc}
     */
    public void write(ByteCollection output) throws OdxFieldException
    {
        // Set the position in case the append is set
        if (getAppend())
        {
            // In append mode the container starts where the output currently ends, e.g. output
            // holding 24 bits places it at bit 24.
            setPosition(String.valueOf(output.getBitLength()));
        }

        // Use a local version of the ByteCollection to allow for processing
        // sizeof elements
        ByteCollection space = new ByteCollection();

        // write out all of the fields except for the size of fields
        for (OdxElement i : container)
        {
            // First pass writes every writeable child except size-of fields, so that the second
            // pass runs those only after all other content is in space.
            if (i instanceof Writeable && !(i instanceof SizeOfField))
            {
                ((Writeable) i).write(space);
            }
        }

        for (OdxElement i : container)
        {
            if (i instanceof SizeOfField)
            {
                ((Writeable) i).write(space);
            }
        }

        // Bounds are checked against the furthest child end computed from positions and lengths,
        // not against the bits actually written to space.
        int containerLength = getChildrenLength();

        // The length of the sub structure is checked against lower and upper bound

        if (getMaxlength() != -1)
        {
            if (containerLength > getMaxlength())
            {
                throw new OdxFieldException(getLineNumber(),
                        "container-field contents length is greater than the specified maxlength "
                                + getMaxlength());
            }
        }

        if (getMinlength() != -1)
        {
            if (containerLength < getMinlength())
            {
                // Padding is whole bytes taken from byte 0 of padvalue. Example: minlength 64 and
                // children ending at 40 give size (64-40)/8 = 3 and start 64/8-3 = 5, so three pad
                // bytes go in from byte 5. A shortfall under 8 bits gives size 0.
                int size = (getMinlength() - containerLength) / 8;
                int start = (getMinlength() / 8) - size;
                byte filler = getPadvalue().getByte(0);
                ByteCollection padding = new ByteCollection(filler, size);

                space.overwrite(new BitIndex(BitUtils.getBitLength(start)), new DataLength(size, LengthUnit.BYTE),
                        padding);
            }
        }
        // The whole scratch buffer, padding included, is laid over the output at this container's
        // position.
        output.overwrite(new BitIndex(getPosition()), new DataLength(space.getBitLength(), LengthUnit.BIT), space);
    }

    /**
     * {@inheritDoc}
     */
    public BitIndex read(int offset, ByteCollection input) throws OdxFieldException
    {
        // Reads the declared or derived length, capped by the bits left after this position, so a
        // "*" length of Integer.MAX_VALUE or a short response stays within input.
        int length = Math.min(getLength(), input.getBitLength() - getPosition());
        ByteCollection containerContent =
                input.extract(new BitIndex(getPosition()), new DataLength(length, LengthUnit.BIT));

        // Children read the extracted slice, so their returned indexes are shifted by this
        // position. The result is the rightmost end any readable child reports, or offset plus
        // position when no child is readable.
        BitIndex rightMost = new BitIndex(offset + getPosition());
        for (OdxElement i : container)
        {
            if (i instanceof com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.Readable)
            {
                BitIndex index = ((com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.Readable) i)
                        .read(offset, containerContent).shift(getPosition());
                if (index.isRightOf(rightMost))
                {
                    rightMost = index;
                }
            }
        }

        return rightMost;
    }

    public BitIndex read(ByteCollection input) throws OdxFieldException
    {
        return read(0, input);
    }

    public int getMaxlength()
    {
        return maxlength;
    }

    public void setMaxlength(String maxlength)
    {
        this.maxlength = Integer.parseInt(maxlength);
    }

    public int getMinlength()
    {
        return minlength;
    }

    public void setMinlength(String minlength)
    {
        this.minlength = Integer.parseInt(minlength);
    }

    public ByteCollection getPadvalue()
    {
        return padvalue;
    }

    public void setPadvalue(ByteCollection value)
    {
        padvalue = value;
    }

    public void setPadvalue(String value)
    {
        padvalue = ByteCollection.parse(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addOdxElement(OdxElement element)
    {
        container.add(element);
        element.setContainer(this);
    }

    public int getSize()
    {
        return container.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public OdxElement findElement(String name)
    {
        // Depth-first in list order: a child is checked itself before its nested elements, so a
        // nested match in an earlier child beats a direct match in a later one. Returns null when
        // nothing matches.
        for (OdxElement i : container)
        {
            if (i.isId(name))
            {
                return i;
            }

            if (i instanceof Container)
            {
                OdxElement element = ((Container) i).findElement(name);
                if (element != null)
                {
                    return element;
                }
            }
        }
        return null;
    }

    /**
     * Calculates the length of the structure from the child elements.
     */
    public int getChildrenLength() throws OdxFieldException
    {
        // Furthest child end, ignoring gaps and overlaps. Example: children at 0 with length 8 and
        // at 16 with length 16 give 32. An empty container gives 0.
        int reply = 0;
        int r = 0;
        for (OdxElement e : container)
        {
            r = e.getPosition() + e.getLength();
            reply = r > reply ? r : reply;
        }
        return reply;
    }

    public int getLength() throws OdxFieldException
    {
        // A negative declared length means undefined, so the children decide.
        if (super.getLength() < 0)
        {
            // length was not defined for this structure.
            // The length of the structure
            // is calculated from the child elements.
            return getChildrenLength();
        }

        return super.getLength();
    }

    public void setLength(String length)
    {
        String l = length.trim();

        // "*" is stored as Integer.MAX_VALUE. Any other text must parse as an int after trimming,
        // or NumberFormatException propagates.
        if (l.equals("*"))
        {
            super.setLength(Integer.MAX_VALUE);
        }
        else
        {
            super.setLength(Integer.parseInt(l));
        }
    }

    /**
     * {@inheritDoc}
     */
    public boolean isMatching(ByteCollection output) throws OdxFieldException
    {
        return isMatching(0, output);
    }

    /**
     * {@inheritDoc}
     */
    public boolean isMatching(int offset, ByteCollection output) throws OdxFieldException
    {

        // Every recognizable child must match at offset plus this position, and the first mismatch
        // stops the loop. A container with no recognizable children matches anything.
        for (OdxElement childElement : container)
        {
            if (childElement instanceof Recognizable)
            {
                Recognizable r = (Recognizable) childElement;

                if (!r.isMatching(offset + getPosition(), output))
                {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * {@inheritDoc}
     */
    public void writeFilterData(ByteCollection pattern, ByteCollection mask) throws OdxFieldException
    {
        // Use a local version of the ByteCollection to allow for processing
        // elements
        ByteCollection childPattern = new ByteCollection();
        ByteCollection childMask = new ByteCollection();

        for (OdxElement childElement : container)
        {
            if (childElement instanceof Filterable)
            {
                Filterable f = (Filterable) childElement;
                f.writeFilterData(childPattern, childMask);
            }
        }

        // Each scratch buffer is laid over its target at this container's bit position, using the
        // scratch buffer's own size in bytes as the length.
        pattern.overwrite(new BitIndex(getPosition()), new DataLength(childPattern.getSize(), LengthUnit.BYTE),
                childPattern);
        mask.overwrite(new BitIndex(getPosition()), new DataLength(childMask.getSize(), LengthUnit.BYTE), childMask);
    }
}
