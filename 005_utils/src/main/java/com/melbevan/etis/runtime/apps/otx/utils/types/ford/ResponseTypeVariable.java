/*
 * Adds toStringValue, which wraps the name() of the held response type in a StringLiteral so
 * scripts can handle it as text.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.StringLiteral;
import com.melbevan.etis.vehicle.beans.evis.ResponseType;

/**
 * Variable holding a {@link ResponseType} value.
 */
public class ResponseTypeVariable extends GuardedValue<ResponseType>
{
  private static final long serialVersionUID = 1L;

  public ResponseTypeVariable()
  {
    super(null);
  }

  public ResponseTypeVariable(final ResponseType value)
  {
    super(value);
  }

  public StringLiteral toStringValue() {
    // Needs a held value; the no-argument constructor stores null.
    return new StringLiteral(getValue().name());
  }
}
