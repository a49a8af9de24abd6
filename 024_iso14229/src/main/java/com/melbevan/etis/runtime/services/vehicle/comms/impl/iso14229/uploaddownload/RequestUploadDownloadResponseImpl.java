/*
 * Response object shared by the upload, download and transfer-exit services. It reads its fields
 * out of the inherited key-value response data. A download flag set at construction chooses
 * between the Download and Upload key names for the length-format and block-length fields.
 * newInstance carries the positive flag, address codec and mode over to a fresh, empty instance.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.uploaddownload;

import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.ResponseData;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.uploaddownload.RequestUploadDownloadResponse;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;

/**
 * {@code RequestUploadDownloadResponseImpl} is the implementation of {@code RequestUploadDownloadResponse}.
 */
public class RequestUploadDownloadResponseImpl extends ResponseData implements RequestUploadDownloadResponse {

    /**
     * Chooses the key prefix; RequestDownloadImpl and RequestTransferExitImpl pass true and
     * RequestUploadImpl passes false.
     */
    private boolean downloading;

    public RequestUploadDownloadResponseImpl(
        final boolean isPositive, final NumericCodec<Long> addressCodec, final boolean downloading) {
        super(isPositive, addressCodec);
        this.downloading = downloading;
    }

    @Override
    public final Byte getLengthFormatIdentifier() {
        // The key must match the ODX parameter name used by the active service, or the lookup
        // finds nothing.
        String key = isDownloading() ? "DownloadLengthFormatIdentifier" :
            "UploadLengthFormatIdentifier";
        final ByteCollection reply = (ByteCollection) get(key);
        // Only the first byte of the stored field is returned as the identifier.
        return reply.getByte(0);
    }

    @Override
    public final ByteCollection getMaximumNumberOfBlockLength() {
        String key = isDownloading() ? "DownloadMaxNumberOfBlockLength" :
            "UploadMaxNumberOfBlockLength";

        // The stored collection is returned as it is, not decoded, so the caller interprets its
        // length and byte order.
        return (ByteCollection) get(key);
    }

    /**
     * Package-private, so only classes in this package can ask for the mode.
     */
    boolean isDownloading() {
        return this.downloading;
    }

    @Override
    public ByteCollection getTransferParameterRecord() {
        return (ByteCollection) get("TransferParameterRecord");
    }

    @Override
    public Response newInstance() {
        // Only configuration is copied to the new instance, not the stored response fields.
        return new RequestUploadDownloadResponseImpl(isPositive(), getAddressCodec(), isDownloading());
    }
}
