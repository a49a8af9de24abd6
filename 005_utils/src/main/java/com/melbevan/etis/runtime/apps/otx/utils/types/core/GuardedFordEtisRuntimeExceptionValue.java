package com.melbevan.etis.runtime.apps.otx.utils.types.core;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;

/**
 * Guarded FordEtisRuntimeException Class. This Guarded Class will be treated
 * specially in terms of the variable resolution method.
 * 
 */
public class GuardedFordEtisRuntimeExceptionValue
    extends
    GuardedValue<FordEtisRuntimeException>
{

  /**
   * Java Serial Version UID.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Constructs a guarded value with no initial value.
   */
  public GuardedFordEtisRuntimeExceptionValue()
  {
    // Starts empty; unlike GuardedFordEtisRuntimeException, this class does not override setValue,
    // so it does not wrap other exceptions.
    super(null);
  }

  /**
   * Constructs a guarded value with the given initial value.
   * 
   * @param value
   *          the value to place under guard.
   */
  public GuardedFordEtisRuntimeExceptionValue(
      final FordEtisRuntimeException value)
  {
    super(value);
  }
}
