package com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.uploaddownload;

import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.uploaddownload.RequestUploadDownloadResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.ResponseData;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;

/**
 * Implementation for <code>RequestUploadDownloadResponse</code>. 
 */
public class RequestUploadDownloadResponseImpl extends ResponseData implements RequestUploadDownloadResponse {
	
	/** true when request is download */
	private boolean downloading;
	
	/**
     * Constructor initializes and sets the address codec for the request/response.
     *
     * @param isPositive true for successful response
     * @param addressCodec
     *            reference to codec being used to interpret ECU addresses
     * @param downloading
     * 			  true means download
     */
    public RequestUploadDownloadResponseImpl(boolean isPositive, NumericCodec<Long> addressCodec, boolean downloading) {
    	super(isPositive, addressCodec);
    	this.downloading = downloading;
    }

	/* (non-Javadoc)
	 * @see com.melbevan.etis.runtime.services.vehicle.comms.gds.uploaddownload.RequestUploadDownloadResponse#
	 * getLengthFormatIdentifier()
	 */
	@Override
	public Byte getLengthFormatIdentifier() {
		// The same field name is read for both directions, because the download and upload key
		// constants have identical string values.
		String key = isDownloading()? RequestDownLoadImpl.DATA_FORMAT_ID : RequestUploadImpl.UPLOAD_DATA_FORMAT_ID;
		final ByteCollection reply = (ByteCollection) get(key);
		// This assumes the field is present and at least one byte long; a missing key leads to a
		// failure when the reply is dereferenced.
		return reply.getByte(0);
	}

	/* (non-Javadoc)
	 * @see com.melbevan.etis.runtime.services.vehicle.comms.gds.uploaddownload.RequestUploadDownloadResponse#
	 * getMaximumNumberOfBlockLength()
	 */
	@Override
	public int getMaximumNumberOfBlockLength() {
		String key = isDownloading()? RequestDownLoadImpl.MAX_NUMBER_OF_BLOCK_LENGTH : RequestUploadImpl.UPLOAD_MAX_NUMBER_OF_BLOCK_LENGTH;
		final ByteCollection value = (ByteCollection)get(key);
		// both bytes are unsigned, big-endian
		return (value.getByte(0) & 0xFF) * 256 + (value.getByte(1) & 0xFF);//TODO shouldn't convert here, use a codec
	}
	
	/* (non-Javadoc)
	 * @see com.melbevan.etis.runtime.services.vehicle.comms.gds.uploaddownload.RequestUploadDownloadResponse#
	 * getTransferParameterRecord()
	 */
	@Override
	public ByteCollection getTransferParameterRecord() {
		// This looks up the field under an empty parameter name.
		return (ByteCollection)get(RequestTransferExitImpl.TRANSFER_PARAMETER_RECORD);
	}

	/**
	 * @return the downloading
	 */
	boolean isDownloading() {
		return downloading;
	}
	
	/* (non-Javadoc)
	 * @see com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.ResponseData#
	 * newInstance()
	 */
	@Override
	public Response newInstance() {
		// newInstance must carry the direction flag forward, otherwise copies would read their
		// keys under the wrong assumption.
		return new RequestUploadDownloadResponseImpl(isPositive(), getAddressCodec(), isDownloading());
	}
    
}
