/*
 * Holds one response message as an ordered list of elements converted from an API response. It
 * runs reading, output matching, filter writing and id lookup over that list, and each of these
 * acts only on elements that implement the matching interface. The positive flag and the parent
 * transaction are set by the owning response collection and transaction. include splices another
 * response's elements into the "output pdu" container, and the element iterator yields all nested
 * elements depth-first.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx;

import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields.ContainerField;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields.IncludeServiceResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields.OdxFieldException;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields.RepeatingField;
import com.melbevan.etis.runtime.utils.io.BitIndex;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.fdrs.core.odx.api.fields.OdxFieldElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class OdxResponse extends OdxElement implements Readable, Recognizable, Filterable, Serializable {
    private static final long serialVersionUID = 5247137536431932091L;
    private List<OdxElement> elements = new ArrayList<>();
    private boolean positive;
    private OdxTransaction parent;

    /**
     * Converts each API field element through OdxElementRndUtil.getEquivalentElement and adds it,
     * so source order is kept and each element's container is set to this response; a null element
     * list leaves the response empty.
     */
    public OdxResponse(com.melbevan.fdrs.core.odx.api.OdxResponse response) {
        setPositive(response.isPositive());

        List<OdxFieldElement> elements = response.getElements();

        if(elements != null) {
            for(OdxFieldElement element : elements) {
                addOdxElement(OdxElementRndUtil.getEquivalentElement(element));
            }
        }
    }

    /**
     * Rebuilds the "output pdu" container's list so that each IncludeServiceResponse placeholder
     * is replaced by all top-level elements of messageResponse, in order: [A, include, B] with
     * included [X, Y] becomes [A, X, Y, B]. The same element objects are added, and their
     * container link is not changed here.
     */
    public OdxResponse include(OdxResponse messageResponse) {
        ContainerField container = (ContainerField)findElement("output pdu");
        List<OdxElement> list = new ArrayList<>();
        for(OdxElement e : container.getElements()) {
            if(e instanceof IncludeServiceResponse) {
                // Replace the include placeholder with the included response's elements
                for(OdxElement ee : messageResponse.getElements()) {
                    list.add(ee);
                }
            }
            else {
                list.add(e);
            }
        }
        container.setElements(list);
        return this;
    }

    public final List<OdxElement> getElements() {
        return elements;
    }

    public boolean isPositive() {
        return positive;
    }

    void setPositive(boolean positive) {
        this.positive = positive;
    }

    public BitIndex read(ByteCollection input) throws OdxFieldException {
        return read(0, input);
    }

    /**
     * Every Readable element reads from the same start, offset plus this response's position,
     * rather than from where the previous element ended. The result is the rightmost end reported:
     * start 8 with elements ending at 24 and 40 gives 40. With no Readable elements, the start
     * index itself is returned.
     */
    public BitIndex read(int offset, ByteCollection input) throws OdxFieldException {
        BitIndex index = new BitIndex(offset + getPosition());
        BitIndex endOfResponse = index;
        for(OdxElement i : elements) {
            if(i instanceof Readable) {
                BitIndex endOfField = ((Readable)i).read(index.getVirtualIndex(), input);
                if(endOfField.isRightOf(endOfResponse))
                    endOfResponse = endOfField;
            }
        }
        return endOfResponse;
    }


    public void addOdxElement(OdxElement element) {
        elements.add(element);
        element.setContainer(this);
    }

    /**
     * Depth-first search in list order. A top-level id match wins before any children are
     * searched, and a container or repeating field is searched inside only when its own id does
     * not match. Returns null if nothing matches.
     */
    public OdxElement findElement(String name) {
        for(OdxElement i : elements) {
            if(i.isId(name)) {
                return i;
            }
            else if(i instanceof ContainerField) {
                ContainerField container = (ContainerField)i;
                OdxElement field = container.findElement(name);
                if(field != null)
                    return field;
            }
            else if(i instanceof RepeatingField) {
                RepeatingField container = (RepeatingField)i;
                OdxElement field = container.findElement(name);
                if(field != null)
                    return field;
            }
        }
        return null;
    }

    /**
     * True only if every Recognizable element matches the output; elements of other types are
     * ignored, and an empty list gives true.
     */
    public boolean isMatching(ByteCollection output) throws OdxFieldException {
        for(OdxElement i : elements) {
            if(i instanceof Recognizable) {
                Recognizable r = (Recognizable)i;
                if(!r.isMatching(output))
                    return false;
            }
        }
        return true;
    }
    public boolean isMatching(int offset, ByteCollection output) throws OdxFieldException {
        return isMatching(output);
    }
    /**
     * Each Filterable element writes into the same pattern and mask, in list order.
     */
    public void writeFilterData(ByteCollection pattern, ByteCollection mask) throws OdxFieldException {
        for(OdxElement i : elements) {
            if(i instanceof Filterable) {
                Filterable f = (Filterable)i;
                f.writeFilterData(pattern, mask);
            }
        }
    }

    public final OdxTransaction getParent() {
        return parent;
    }

    void setParent(OdxTransaction transaction) {
        parent = transaction;
    }

    public Iterator<OdxElement> getElementIterator() {
        return new ElementIterator();
    }

    /**
     * Pre-order depth-first walk: a stack holds one iterator per open level, and returning a
     * Container pushes an iterator over its children so they come next.
     */
    private class ElementIterator implements Iterator<OdxElement> {
        private Stack<Iterator<OdxElement>> stack = new Stack<>();
        private ElementIterator() {
            stack.push(OdxResponse.this.getElements().iterator());
        }
        /**
         * Pops exhausted iterators down to, but not past, the bottom one, so the answer is whether
         * any open level still has an element.
         */
        public boolean hasNext() {
            Iterator<OdxElement> e = stack.peek();
            while(!e.hasNext() && stack.size() > 1) {
                stack.pop();
                e = stack.peek();
            }
            if(e == null) {
                return false;
            }
            else {
                return stack.peek().hasNext();
            }
        }
        public OdxElement next() {
            Iterator<OdxElement> e = stack.peek();

            if(e.hasNext()) {
                OdxElement ele = e.next();
                if (ele instanceof Container)
                    stack.push(((Container) ele).getElements().iterator());
                return ele;
            }
            else {
                stack.pop();
                if(stack.size() != 0) {
                    return this.next();
                }
                else {
                    return null;
                }
            }
        }
        public void remove() {
        }
    }
}
