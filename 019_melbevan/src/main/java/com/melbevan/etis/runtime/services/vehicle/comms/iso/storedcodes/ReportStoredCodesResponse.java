/*
 * Reply to a stored-codes report, giving the decoded trouble codes as an array.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso.storedcodes;

import com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction.ISOResponse;

public interface ReportStoredCodesResponse extends ISOResponse
{
    public Code[] getCodes();
}
