/*
 * Exception type whose four constructors pass any message and cause unchanged to the parent
 * exception class, adding no state of its own.
 */
package com.melbevan.etis.runtime.services.sync.fastdownloader.model;

import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;

public class SyncRuntimeException extends FordEtisRuntimeException {

  /**
   * Keeping this value fixed lets serialized instances still deserialize after the class changes.
   */
  private static final long serialVersionUID = -7051885658720830894L;

  public SyncRuntimeException() {
    super();
  }

  public SyncRuntimeException(String message) {
    super(message);
  }

  public SyncRuntimeException(Throwable cause) {
    super(cause);
  }

  public SyncRuntimeException(String message, Throwable cause) {
    super(message, cause);
  }

}
