package com.melbevan.etis.runtime.apps.otx.utils.types.core;

import com.melbevan.etis.runtime.apps.otx.utils.exceptions.OTXExceptionTerm;
import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Guarded FordEtisRuntimeException Class. This Guarded Class will be treated
 * specially in terms of the variable resolution method.
 * 
 */
public class GuardedFordEtisRuntimeException
    extends GuardedValue<FordEtisRuntimeException>
{

  /**
   * LOGGER.
   */
  private static final Logger LOGGER = LoggerFactory
      .getLogger(GuardedFordEtisRuntimeException.class);

  /**
   * Constructs a guarded value with no initial value.
   */
  public GuardedFordEtisRuntimeException()
  {
    // The default holds null, so the getters below fall back to empty strings.
    super(null);
  }

  /**
   * Constructs a guarded value with the given initial value.
   * 
   * @param value
   *          the value to place under guard.
   */
  public GuardedFordEtisRuntimeException(final FordEtisRuntimeException value)
  {
    super(value);
  }

  /**
   * {@inheritDoc}
   * 
   * Other exceptions are wrapped in a FordEtisRuntimeException; non-exception
   * values are ignored.
   * 
   * @see com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue#setValue(java.lang.Object)
   */
  @Override
  public void setValue(final Object value)
  {
    // Only exceptions are accepted; a null or non-exception value is silently dropped and the
    // previous value stays in place.
    if (value instanceof FordEtisRuntimeException)
    {
      super.setValue(value);
    }
    else if (value instanceof Exception)
    {
      // Other exception types are wrapped so that the stored type remains
      // FordEtisRuntimeException.
      super.setValue(new FordEtisRuntimeException((Exception)value));
    }
  }

  /**
   * Get Exception Qualifier text.
   * 
   * @return exception qualifier text. Empty if the exception is not an
   *         OTXExceptionTerm.
   */
  public StringLiteral getExceptionQualifier()
  {
    if (isOtxExceptionTerm())
    {
      // The stored value is both a FordEtisRuntimeException and an OTXExceptionTerm here, so the
      // cast is checked by isOtxExceptionTerm.
      return ((OTXExceptionTerm)getValue()).getExceptionQualifier();
    }
    else
    {
      LOGGER.warn(
          "GetExceptionQualifier on for Exception class that is not child of OTXExceptionTerm. Returning empty string.");
    }
    return new StringLiteral();
  }

  /**
   * Get Exception text.
   * 
   * @return Exception text. Empty if no message is available.
   */
  public StringLiteral getExceptionText()
  {
    if (isOtxExceptionTerm())
    {
      return ((OTXExceptionTerm)getValue()).getExceptionText();
    }
    else
    {
      // Plain exceptions, including a null value, yield their message or an empty string, without
      // the warning the other getters log.
      if (getValue() != null && getValue().getMessage() != null)
      {
        return new StringLiteral(getValue().getMessage());
      }
      else
      {
        return new StringLiteral();
      }
    }
  }

  /**
   * Get Exception Originator node id.
   * 
   * @return originator node ID. Empty if the exception is not an
   *         OTXExceptionTerm.
   */
  public StringLiteral getExceptionOriginatorNode()
  {
    if (isOtxExceptionTerm())
    {
      return ((OTXExceptionTerm)getValue()).getExceptionOriginatorNode();
    }
    else
    {
      LOGGER.warn(
          "GetExceptionOriginatorNode called on Exception class that is not child of OTXExceptionTerm. Returning empty string.");
    }
    return new StringLiteral();
  }

  /**
   * Set Exception originator node ID.
   * 
   * @param originatorNodeId
   *          - originator nodeID
   * @return the updated OTXExceptionTerm, or null if the exception is not an
   *         OTXExceptionTerm
   */
  public OTXExceptionTerm setExceptionOriginatorNode(
      final String originatorNodeId)
  {
    if (isOtxExceptionTerm())
    {
      OTXExceptionTerm otxExceptionTerm = (OTXExceptionTerm)getValue();
      // Mutates the held exception in place; the returned term is the same object that stays under
      // guard.
      otxExceptionTerm.setExceptionOriginatorNode(originatorNodeId);
      return (otxExceptionTerm);
    }
    else
    {
      LOGGER.warn(
          "SetExceptionOriginatorNode called on Exception class that is not child of OTXExceptionTerm. Returning null.");
      return (null);
    }
  }

  /**
   * True if exception class is a child of OTXExceptionTerm.
   * 
   * @return true if child of OTXExceptionTerm
   */
  private boolean isOtxExceptionTerm()
  {
    // instanceof is false for null, so an empty guard counts as not an OTX term.
    return (getValue() instanceof OTXExceptionTerm);
  }
}
