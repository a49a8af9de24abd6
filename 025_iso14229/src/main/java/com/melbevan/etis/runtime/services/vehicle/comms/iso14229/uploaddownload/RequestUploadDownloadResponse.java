/*
 * Reply shared by the upload, download and transfer exit requests. It exposes the length format
 * byte, the maximum block length bytes and a transfer parameter record.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.uploaddownload;

import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

public interface RequestUploadDownloadResponse extends Response
{
    public Byte getLengthFormatIdentifier();
    
    public ByteCollection getMaximumNumberOfBlockLength();
    
	public ByteCollection getTransferParameterRecord();
}
