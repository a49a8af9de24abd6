/*
 * Exposes a security access reply as two ByteCollections, the seed and the diagnostic-defined data
 * bytes; neither getter declares an exception.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso.mgmt;

import com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction.ISOResponse;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

public interface SecurityResponse extends ISOResponse {

  public ByteCollection getSecuritySeed();

  public ByteCollection getDiagDefinedDataBytes();

}
