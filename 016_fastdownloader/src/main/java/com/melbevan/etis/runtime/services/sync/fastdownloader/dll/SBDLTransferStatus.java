package com.melbevan.etis.runtime.services.sync.fastdownloader.dll;

/** Enumeration of transfer stages. */
public enum SBDLTransferStatus
{
  /*
   * Software download app idle/manual control of transfer is allowed.
   * This state is initially set when enumeration is completed.
   */
  IDLE,
  /*
   * Download has been started.
   */
  IN_PROGRESS,
  /*
   * Invalid state that indicates errors on the transfer.
   */
  ERROR,
  /*
   * Idle/manual control of transfer is allowed as this indicates
   * an download has finished.
   */
  COMPLETED
};
