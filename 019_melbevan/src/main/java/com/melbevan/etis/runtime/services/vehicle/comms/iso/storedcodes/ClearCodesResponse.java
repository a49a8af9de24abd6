/*
 * Exposes the stored code carried in a clear-codes reply as raw bytes, on top of the base ISO
 * response.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso.storedcodes;

import com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction.ISOResponse;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

public interface ClearCodesResponse extends ISOResponse
{
    String STORED_CODE = "strd-code";

    ByteCollection getStoredCode();
}
