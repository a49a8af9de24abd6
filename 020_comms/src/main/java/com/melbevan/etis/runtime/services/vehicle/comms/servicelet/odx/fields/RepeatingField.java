package com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields;

import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.Container;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxElement;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxElementRndUtil;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.transaction.TransactionContext;
import com.melbevan.etis.runtime.utils.io.BitIndex;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.fdrs.core.odx.api.fields.OdxFieldElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Container whose child fields are read repeatedly, one block per loop, with each loop starting
 * where the previous one ended.
 */
public class RepeatingField extends OdxElement implements com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.Readable, Serializable, Container {

  private static final long serialVersionUID = -3544370034853143401L;

  private int repeat;

  private List<OdxElement> elements = new ArrayList<OdxElement>();



  public RepeatingField(com.melbevan.fdrs.core.odx.api.fields.RepeatingField field) {
        super(field);
        repeat = field.getRepeat();
        setStartPosition(String.valueOf(field.getStartPosition()));
        List<OdxFieldElement> elements = field.getElements();
        if(elements !=null) {
            for(OdxFieldElement element : elements) {
                addOdxElement(OdxElementRndUtil.getEquivalentElement(element));
            }
        }
  }

  /**
   * Table is indexed and cursor moved along by each loop processed. Loops are processed until either the repeat limit has been reached or until the bit index has consumed all the remaining bits in the stream
   *
   */
  @Override
  public BitIndex read(int offset, ByteCollection input) throws OdxFieldException {
    BitIndex index = new BitIndex(offset + getStartPosition());
    BitIndex end = index;
    BitIndex inputLastBit = new BitIndex(input.getBitLength());
    TransactionContext context = TransactionContext.getCurrent();
    // Stops after repeat loops or once the cursor reaches the end of the input. With "*"
    // (MAX_VALUE), only the input end stops it.
    for (int i = 0; i < getRepeat() && inputLastBit.compareTo(index) > 0; i++, index = end) {
      // Children can read the current loop number, from 0, as "repeat-index". The value is still
      // there after the loop ends.
      context.getInputParameters().put("repeat-index", i);

      for (OdxElement element : elements) {
        if (element instanceof com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.Readable) {
          // Every child is read relative to this loop's start index, not chained from the child
          // before it.
          BitIndex fieldEnd = ((com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.Readable) element).read(index.getVirtualIndex(), input);
          // _end_ is supposed to point to right of the current field process, if other
          // id field is processing 'any bits' or data item then it could be to the left
          if (fieldEnd.isRightOf(end)) {
            // end only moves right. If no child moves past the start, index never advances, and
            // the loop repeats in place until the repeat limit is reached; with "*" it stops.
            end = fieldEnd;
          }
        }
      }
      if (getRepeat() == Integer.MAX_VALUE && !end.isRightOf(index)) {
        break;
      }
    }

    return end;
  }

  @Override
  public void addOdxElement(OdxElement element) {
    elements.add(element);
  }

  @Override
  public OdxElement findElement(String name) {
    for (OdxElement i : elements) {
      if (i.isId(name)) {
        return i;
      }
    }
    return null;
  }

  public int getRepeat() {
    return repeat;
  }

  public void setRepeat(String repeat) {
    String r = repeat.trim();
    // "*" means unbounded repetition, read until the input is used up.
    this.repeat = r.equals("*") ? Integer.MAX_VALUE : Integer.parseInt(r);
  }

  public int getStartPosition() {
    return getPosition();
  }

  public void setStartPosition(String startPosition) {
    setPosition(startPosition);
  }

  @Override
  public int getLength() throws OdxFieldException {
    // One loop's span is the largest child position plus length, not the total over all repeats.
    // Children of 0+8 and 4+8 give 12.
    int reply = 0;
    int end = 0;
    for (OdxElement element : elements) {
      end = element.getPosition() + element.getLength();
      reply = end > reply ? end : reply;
    }
    return reply;
  }

  public int getElementCount() {
    return elements.size();
  }

  @Override
  public final List<OdxElement> getElements() {
    return elements;
  }

}
