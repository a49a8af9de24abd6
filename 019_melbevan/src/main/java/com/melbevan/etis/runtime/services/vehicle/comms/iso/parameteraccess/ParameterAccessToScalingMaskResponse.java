/*
 * Exposes a scaling or mask reply, giving the PID reference both as an Integer ID and as a Did.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso.parameteraccess;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

public interface ParameterAccessToScalingMaskResponse extends Response {

  public Short getTableOffsetPosition();

  public Integer getPidReferenceID();

  public Did getPidReference();

  /**
   * TypeOfParameter's valueOf keeps only the high nibble, e.g. 0x17 & 0xF0 = 0x10, which is
   * SIGNED_NUMBER.
   */
  public TypeOfParameter getTypeOfParameter();

  public Byte getPidSize();

  public ByteCollection getScalingOrMaskBytes();
}
