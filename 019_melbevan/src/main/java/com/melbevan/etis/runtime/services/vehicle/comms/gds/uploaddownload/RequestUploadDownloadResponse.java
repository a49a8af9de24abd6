/*
 * Parsed positive reply to request upload, giving the fields a caller needs to size and run the
 * transfer.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.uploaddownload;

import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

public interface RequestUploadDownloadResponse extends Response {

    Byte getLengthFormatIdentifier();

    int getMaximumNumberOfBlockLength();

    ByteCollection getTransferParameterRecord();

}
