package com.melbevan.etis.runtime.apps.otx.utils.types.core;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.service.vehicle.flash.HasActionID;

/**
 * Declared type for Action ID Revision Language values.
 * 
 */
public class HasActionIdVariable extends GuardedValue<HasActionID> {

  /**
   * Constructs a typed HasActionId-containing object with no initial value. Value
   * will be initialized
   * to null value
   */
  public HasActionIdVariable() {
    this(null);
  }

  /**
   * Constructs a typed HasActionId-containing object with an initial value.
   * 
   * @param value
   *          the HasActionId containing value wrapped by this HasActionIdVariable.
   */
  public HasActionIdVariable(final HasActionID value) {
    super(value);
  }

  /**
   * Gets the actionId from the wrapped {@link HasActionID}.
   * 
   * @return Action ID, or an empty string if not available
   */

  public String getHasActionIdValue() {
    
    // Both a missing wrapper and a missing action ID map to the empty string, so callers cannot
    // tell the two cases apart.
    String nullResp = "";
    
    if (this.getValue() == null) {
      return nullResp;
    }
    if (this.getValue().getActionID() != null) {
      return this.getValue().getActionID();
    } else {
      return nullResp;
    }
  }

  /**
   * Gets the revision from the wrapped {@link HasActionID}.
   * 
   * @return Action ID Revision, or an empty string if not available
   */
   
  public String getHasActionIdRevision() {
    // As with the action ID, a null wrapper and a null revision both yield the empty string.
    String nullResp = "";
    if (this.getValue() == null) {
      return nullResp;
    }
    if (this.getValue().getRevision() != null) {
      return this.getValue().getRevision();
    } else {
      return nullResp;
    }
  }

}
