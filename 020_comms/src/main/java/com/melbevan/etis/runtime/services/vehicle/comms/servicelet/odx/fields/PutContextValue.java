/*
 * Sets or increments an Integer counter in the transaction's response data under the put key,
 * without consuming any input bits. Exactly one of value and increment must be configured. A value
 * replaces the entry, and an increment adds to an existing Integer and fails when the key is
 * absent or holds another type.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields;

import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxElement;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.transaction.TransactionContext;
import com.melbevan.etis.runtime.utils.io.BitIndex;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

import java.io.Serializable;

public class PutContextValue extends OdxElement implements com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.Readable, Serializable {

  private static final long serialVersionUID = 4568461488266064886L;

  private Integer increment;

  private Integer value;

  private String put;



  public PutContextValue(com.melbevan.fdrs.core.odx.api.fields.PutContextValue field) {
        super(field);
        increment = field.getIncrement();
        put = field.getPut();
        value = field.getValue();
  }

  @Override
  public BitIndex read(int offset, ByteCollection input) throws OdxFieldException {
    // This position is returned unchanged, so the field occupies no bits and the next field starts
    // at offset plus position.
    BitIndex position = new BitIndex(offset + getPosition());

    TransactionContext context = TransactionContext.getCurrent();
    String put = getPut();
    // Both checks run before the response data is touched, so a misconfigured field changes
    // nothing.
    if (getIncrement() == null && getValue() == null) {
      throw new OdxFieldException(getLineNumber(), "put-context-value called with no increment nor value attribute");
    }
    if (getIncrement() != null && getValue() != null) {
      throw new OdxFieldException(getLineNumber(), "put-context-value called with both increment and value attribute");
    }

    Response response = context.getResponseData();

    if (getValue() != null) {
      response.remove(put);
      response.put(put, getValue());
    } else {
      // The entry is removed before its type is checked, so when either exception is thrown the
      // key stays removed.
      Object previous = response.remove(put);
      if (previous instanceof Integer) {
        // E.g. a previous 4 with increment -1 stores 3; int arithmetic wraps on overflow.
        response.put(put, new Integer(((Integer) previous).intValue() + getIncrement().intValue()));
      } else if (previous == null) {
        throw new OdxFieldException(getLineNumber(), "put-context-value called with unknown context identifier " + put);
      } else {
        throw new OdxFieldException(getLineNumber(), "put-context-value called with non integer value " + put);
      }
    }
    return position;
  }

  Integer getIncrement() {
    return increment;
  }

  void setIncrement(String increment) throws OdxFieldException {
    try {
      // The text is trimmed first, so " 7 " stores 7, and non-numeric text becomes an
      // OdxFieldException carrying the line number.
      this.increment = new Integer(increment.trim());
    } catch (NumberFormatException e) {
      throw new OdxFieldException(getLineNumber(), "failed to assign integer value '" + increment + "' in increment attribute");
    }
  }

  Integer getValue() {
    return value;
  }

  void setValue(String value) throws OdxFieldException {
    try {
      // The same trimming and error handling as setIncrement apply to the value attribute.
      this.value = new Integer(value.trim());
    } catch (NumberFormatException e) {
      throw new OdxFieldException(getLineNumber(), "failed to assign integer value '" + value + "' in value attribute");
    }
  }

  public String getPut() {
    return put;
  }

  public void setPut(String put) {
    this.put = put;
  }

}
