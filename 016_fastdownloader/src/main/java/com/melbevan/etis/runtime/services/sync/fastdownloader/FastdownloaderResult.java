/*
 * Maps the native downloader's numeric error codes to outcomes with readable descriptions. Several
 * entries share -1, so convertDLLCode cannot tell them apart, and FastdownloaderService returns
 * those entries directly.
 */
package com.melbevan.etis.runtime.services.sync.fastdownloader;

public enum FastdownloaderResult {
    NO_ERROR(0, "Download successful"),
    RESPONSE_TIMEOUT(2, "Response timeout from device"),
    LOST_CONNECTION(3, "Lost connection during download"),
    IMAGE_FILE_IO_FAILED(4, "File IO error during download"),
    INVALID_DEVICE(7, "Invalid device"),
    INVALID_IMAGE(11, "Image file invalid"),
    OTHER_DLL_ERROR(-1, "Fatal Error occurred during download"),
    INIT_CALL_FAILED(-1, "Initialisation failed"),
    NO_FILE_SPECIFIED(-1, "No image file specified"),
    DEVICE_DISCONNECTED(19, "Device disconnected"),
    TIMEOUT_WAITING_FOR_DOWNLOAD(-1, "Timed out before download began"),
    ABORTED(-1, "Download aborted");

    private final int dllErrorCode;
    private final String errorDescription;

    FastdownloaderResult(int dllErrorCode, String errorDescription) {
        this.dllErrorCode = dllErrorCode;
        this.errorDescription = errorDescription;
    }

    public int getDLLErrorCode() {
        return dllErrorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    /**
     * Scans in declaration order and returns the first match. OTHER_DLL_ERROR is the first entry
     * with -1, so -1 yields it, and an unlisted code such as 5 also falls through to
     * OTHER_DLL_ERROR.
     */
    public static FastdownloaderResult convertDLLCode(int DLLErrorCode) {
        for (FastdownloaderResult fdr: FastdownloaderResult.values()) {
            if (fdr.getDLLErrorCode() == DLLErrorCode) {
                return fdr;
            }
        }
        return OTHER_DLL_ERROR;
    }
}
