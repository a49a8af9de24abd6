/*
 * Matches a bit slice of a response against one or more values that the request stored in the
 * transaction context under the configured ref, and records which value matched so it can later be
 * written into a filter pattern and mask. read does not touch the data; it only returns the bit
 * just past this field. isMatching extracts the slice, compares it with each request value and
 * updates both matchedValue and the filtering flag. writeFilterData copies matchedValue into the
 * pattern, so it writes the value from the last successful isMatching call, or the value wrapped
 * in the constructor if no match has happened yet.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields;

import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.Filterable;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxElement;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.Recognizable;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.transaction.TransactionContext;
import com.melbevan.etis.runtime.utils.io.BitIndex;
import com.melbevan.etis.runtime.utils.io.BitUtils;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.DataLength;
import com.melbevan.etis.runtime.utils.io.LengthUnit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MatchContextList extends OdxElement implements com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.Readable, Recognizable, Filterable, Serializable {

  private static final long serialVersionUID = -2300310074161400449L;

  /**
   * Holds the value written into the filter pattern; isMatching replaces it with the first request
   * value that equals the response slice.
   */
  private ByteCollection matchedValue;

  private String ref;

  /**
   * Updated on every isMatching call: true after a match and false after a miss, so it reflects
   * only the most recent comparison.
   */
  private boolean isFiltering = false;


  public MatchContextList(com.melbevan.fdrs.core.odx.api.fields.MatchContextList field) {
        super(field);
        setFiltering(field.isFiltering());
        // The source field's matched value is wrapped here as the starting value, and
        // writeFilterData uses it until a match replaces it.
        setMatchedValue(ByteCollection.createWrap(field.getMatchedValue()));
        setRef(field.getRef());
  }

  public boolean isFiltering() {
    return isFiltering;
  }

  public void setFiltering(boolean filtering) {
    isFiltering = filtering;
  }

  ByteCollection getMatchedValue() {
    return matchedValue;
  }

  void setMatchedValue(ByteCollection matchedValue) {
    this.matchedValue = matchedValue;
  }

  public String getRef() {
    return ref;
  }

  public void setRef(String ref) {
    this.ref = ref;
  }

  /**
   * Handles transaction data (aka data not returned from vehicle calls).
   * This method must keep the bit position consistent with the read called
   * so DIs that are utilizing this method do not corrupt the stream unexpectedly
   *
   * @return adjust the bit index
   * @throws OdxFieldException on configuration issue
   */
  @Override
  public BitIndex read(int offset, ByteCollection input) throws OdxFieldException {
    // Skips the field without reading input; e.g. offset 16, position 8 and length 8 return bit
    // 32.
    return new BitIndex(offset + getPosition() + getLength());
  }

  @Override
  public boolean isMatching(ByteCollection output) throws OdxFieldException {
        // Offset 0 means the field's position is taken as absolute within output.
        return isMatching(0, output);
  }

  /**
   * Builds the candidate list from the current transaction's request data: a single ByteCollection
   * becomes a one-item list, and an Iterable is copied item by item. A null ref, an unknown key or
   * any other stored type raises OdxFieldException.
   */
  private List<ByteCollection> findRequestData() throws OdxFieldException {

    TransactionContext context = TransactionContext.getCurrent();
    Request request = context.getRequestData();
    String ref = getRef();
    // validate configuration of the reference
    if (ref == null) {
      throw new OdxFieldException(getLineNumber(), "match-context-field  element has missing ref attribute ");
    }
    if (!request.containsKey(ref)) {
      throw new OdxFieldException(getLineNumber(), "match-context-field element mentions a unknown transaction context reference '" + ref + "'");
    }

    // prepare return data set (scraps if just one object in reference)
    List<ByteCollection> reply = new ArrayList<ByteCollection>(5);

    Object obj = request.get(ref);
    if (obj instanceof ByteCollection) {
      reply.add((ByteCollection) obj);
      return reply;
    } else if (obj instanceof Iterable) {
      // Each item is cast to ByteCollection as it is taken from the Iterable.
      for (ByteCollection b : (Iterable<ByteCollection>) obj) {
        reply.add(b);
      }
      return reply;
    } else {
      throw new OdxFieldException(getLineNumber(), "reference '" + ref + "' transaction context data item is not instance of ByteCollection nor Iterable of");
    }

  }

  @Override
  public boolean isMatching(int offset, ByteCollection output) throws OdxFieldException {
    // The slice starts at offset plus position and spans getLength bits; e.g. offset 8, position
    // 16 and length 8 take bits 24 to 31.
    ByteCollection responseData = output.extract(new BitIndex(offset + getPosition()), new DataLength(getLength(), LengthUnit.BIT));
    // Candidates are tried in the stored order and the first equal one wins, so later duplicates
    // are never recorded.
    for (ByteCollection bits : findRequestData()) {
      if (bits.equals(responseData)) {
        setMatchedValue(bits);
        setFiltering(true);
        return true;
      }
    }
    // A miss switches filtering off but leaves the previously recorded matchedValue in place.
    setFiltering(false);
    return false;
  }

  @Override
  public void writeFilterData(ByteCollection pattern, ByteCollection mask) throws OdxFieldException {
    BitIndex position = new BitIndex(getPosition());
    DataLength length = new DataLength(getLength(), LengthUnit.BIT);
    // The position here has no offset added, unlike isMatching.
    pattern.overwrite(position, length, getMatchedValue());
    // The mask's span is filled from a run of 0xff bytes whose count BitUtils.getByteLength
    // derives from the field's bit count.
    ByteCollection ffs = new ByteCollection((byte) 0xff, BitUtils.getByteLength(length.getNumberOfBits()));
    mask.overwrite(position, length, ffs);

  }

}
