/*
 * Subclass of the 32-bit overflow manager that fixes the forward and backward device-time limits
 * applied to known comms sources. Its constructor is protected, so newTimestampOverflowMgr is the
 * way for outside code to get one.
 */
package com.melbevan.etis.runtime.utils.timestamp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * "Corrects" the overflow in the 32-bit microsecond comms timestamps.
 */
public class CommsTimestampManager<CommsTimestampSource>
    extends AbstractTimestampUs32Overflow64<CommsTimestampSource> {

  private static final Logger LOG = LoggerFactory
      .getLogger(CommsTimestampManager.class);

  /**
   * A known source may jump forward by up to this many microseconds, which is below one 32-bit
   * span. Backward steps within the back limit are kept as real backward moves rather than treated
   * as wraps.
   */
  private static final long MAX_DEV_FORWARD_IN_TIME_US_DEFAULT = 1207959552L;
  private static final long MAX_DEV_BACK_IN_TIME_US_DEFAULT = 2097152;

  ////////// Constructors

  //
  // Immediately init manager.
  //
  protected CommsTimestampManager() {
    super(MAX_DEV_FORWARD_IN_TIME_US_DEFAULT, MAX_DEV_BACK_IN_TIME_US_DEFAULT);
    if (LOG.isDebugEnabled()) {
      LOG.debug("CommsTimestampManager()");
    }
  }

  /**
   * Returns a raw-typed manager, so the source key type is unchecked at the call site.
   */
  public static final CommsTimestampManager newTimestampOverflowMgr() {
    return new CommsTimestampManager<>();
  }
}
