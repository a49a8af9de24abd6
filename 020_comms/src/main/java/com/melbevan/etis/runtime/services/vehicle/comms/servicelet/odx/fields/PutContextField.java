/*
 * Copies a slice of the input stream into the transaction's response data under a substituted key,
 * and can write a matching input parameter into a filter pattern and mask. The slice length comes
 * from getLength, which either uses the fixed length or, when a context length key is set, looks
 * up an input parameter ("*" or a DataLength) or a stored response value. That stored response
 * value is decoded as an unsigned integer and scaled by unit and offset. A length-defining field
 * must therefore already have stored its value before read runs. Integer.MAX_VALUE as a length
 * means the rest of the input.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields;

import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.DataMap;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.Filterable;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxElement;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.SubstitutionString;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.transaction.TransactionContext;
import com.melbevan.etis.runtime.utils.io.BitIndex;
import com.melbevan.etis.runtime.utils.io.BitUtils;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.DataLength;
import com.melbevan.etis.runtime.utils.io.LengthUnit;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PutContextField extends OdxElement implements com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.Readable, Filterable, Serializable{

  private static final Logger LOG = LoggerFactory.getLogger(PutContextField.class);

  private static final long serialVersionUID = 1408074153086772660L;

  private SubstitutionString put;

  /**
   * Holds the key that names where the length is found; when it is null, getLength falls back to
   * the fixed length.
   */
  private SubstitutionString contextlength;

  private int defaultlength;

  private boolean isFiltering = true;

  /**
   * This offset is counted in length units and is added to a length decoded from response data. It
   * is not a bit offset into the input, and read's parameter of the same name shadows it.
   */
  private int offset = 0;

  /**
   * Scales both decoded length values and the offset; defaults to bits.
   */
  private LengthUnit unit = LengthUnit.BIT;

  public PutContextField(com.melbevan.fdrs.core.odx.api.fields.PutContextField field) {
        super(field);
        
        if(field.getContextLength() !=null) {
             contextlength = new SubstitutionString(field.getContextLength()); 
        }
        defaultlength = field.getDefaultlength();
        isFiltering = field.isFiltering();
        offset = field.getOffset();
        if(field.getPut() !=null) {
            put = new SubstitutionString(field.getPut());
        }
        if(field.getUnit() !=null) {
            unit = LengthUnit.parse(field.getUnit());
        }
  }

  public LengthUnit getUnit() {
    return unit;
  }

  public void setUnit(LengthUnit unit) {
    this.unit = unit;
  }

  public void setOffset(String value) {
    offset = Integer.parseInt(value);
  }

  public int getOffset() {
    return offset;
  }

  public boolean isFiltering() {
    return isFiltering;
  }


  public void setFiltering(boolean filtering) {
    isFiltering = filtering;
  }

  @Override
  public BitIndex read(int offset, ByteCollection input) throws OdxFieldException {
    BitIndex bitPosition = null;
    // Appended fields take the last getLength bits; e.g. a 64-bit input with length 16 starts at
    // bit 48. Other fields start at offset plus position.
    if( getAppend()) {
      // appended fields are taken from the end of the input
      bitPosition =  new BitIndex(input.getBitLength() - getLength());
    } else {
      bitPosition =  new BitIndex(offset + getPosition());
    }

    TransactionContext context = TransactionContext.getCurrent();
    ByteCollection src = null;
   
    // getLength is evaluated once here, because with a context length it may read the transaction
    // context and log a warning.
    int length = getLength();
    // A "*" length takes every bit from the start position to the end; e.g. a 64-bit input read
    // from bit 24 gives 40 bits.
    if(length == Integer.MAX_VALUE) {
      length = input.getBitLength() - bitPosition.getVirtualIndex();
    }
    
    // A zero or negative length stores an empty ByteCollection instead of extracting.
    if( length > 0) {
      src = input.extract(bitPosition, new DataLength(length, LengthUnit.BIT));
    } else {
       src = new ByteCollection(0);
    }

    Response store = context.getResponseData();

    // The key is substituted anew on each read, so the same field can store under different keys
    // per transaction.
    store.put(getPut().getSubstitutedString(), src);

    // The cursor moves by the resolved length, so an appended field returns the end of the input.
    return bitPosition.shift(length);
  }



  public SubstitutionString getPut() {
    return put;
  }

  public void setPut(SubstitutionString put) {
    this.put = put;
  }

  public SubstitutionString getContextLength() {
    return contextlength;
  }

  public void setContextLength(SubstitutionString contextlength) {
    this.contextlength = contextlength;
  }

  public int getDefaultlength() {
    return defaultlength;
  }

  public void setDefaultlength(int defaultlength) {
    this.defaultlength = defaultlength;
  }

  /**
   * @return length value in bits
   */
  @Override
  public int getLength() throws OdxFieldException {
    // Lookup order for a context length is input parameters first, then response data; otherwise a
    // warning is logged and 8 bits are used.
    if (contextlength != null) {
      TransactionContext ctx = TransactionContext.getCurrent();
      String lengthKey = contextlength.getSubstitutedString();
      int bits = 0;
      if (ctx.getInputParameters().containsKey(lengthKey)) {
        Object o = ctx.getInputParameters().get(lengthKey);
        if (o instanceof String) {
          // A String other than "*", or any other type, leaves bits at 0.
          if (((String) o).equals("*")) {
            bits = Integer.MAX_VALUE;
          }
        } else if (o instanceof DataLength) {
          bits = ((DataLength) o).getNumberOfBits();
        }
      } else if (ctx.getResponseData().containsKey(lengthKey)) {
        // The stored value must be a ByteCollection. With an 8-bit unit, a stored value of 3 and
        // an offset of 1 give 24 + 8 = 32 bits; the cast to int truncates larger decoded values.
        ByteCollection bytes = (ByteCollection) ctx.getResponseData().get(lengthKey);
        bits = (int) UnsignedIntegerCodec.decode(bytes.toArray());
        bits = new DataLength(bits, getUnit()).getNumberOfBits();
        // adjust by the configured offset in length units
        int bitUnit = new DataLength(1, getUnit()).getNumberOfBits()
            * getOffset();
        bits += bitUnit;
      } else {
        LOG.warn("unexpected message data received in <put-context-field id='" + getId() + "'/> Odx element on  linenumber:" + getLineNumber());
        // The fallback gives one byte so that parsing can continue after the warning.
        bits = bits + (8);
      }
      return bits;
    } else {
      return super.getLength();
    }

  }

  public void setLength(String length) {
    String l = length.trim();
    // "*" becomes Integer.MAX_VALUE, which read treats as the rest of the input; other text must
    // parse as an integer or NumberFormatException is thrown.
    if (l.equals("*")) {
      super.setLength(Integer.MAX_VALUE);
    } else {
      super.setLength(Integer.parseInt(l));
    }
  }

  @Override
  public void writeFilterData(ByteCollection pattern, ByteCollection mask) throws OdxFieldException {
      TransactionContext context = TransactionContext.getCurrent();

      DataMap map = context.getInputParameters();
      String key = getPut().getSubstitutedString();
      // An absent key leaves pattern and mask untouched. A present value is cast to
      // ByteCollection.
      if(map.containsKey(key)) {
        ByteCollection bc = (ByteCollection)map.get(key);

        // The position is absolute, with no offset, and the span length comes from getLength, so
        // context lengths apply here too.
        BitIndex position = new BitIndex(getPosition());
        DataLength length = new DataLength(getLength(), LengthUnit.BIT);
        pattern.overwrite(position, length, bc);
        ByteCollection ffs = new ByteCollection((byte) 0xff, BitUtils.getByteLength(length.getNumberOfBits()));
        mask.overwrite(position, length, ffs);
     }
  }

}
