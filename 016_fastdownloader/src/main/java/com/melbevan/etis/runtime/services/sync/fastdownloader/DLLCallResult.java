package com.melbevan.etis.runtime.services.sync.fastdownloader;

/**
 * Outcome of one call into the downloader: whether it succeeded, the error text and the result
 * code. A result made with the no-arg constructor is a success.
 */
public class DLLCallResult {
    private boolean result;
    private String errorMsg;
    private FastdownloaderResult errorCode;

    /**
     * A default result is a success: result true, an empty message and NO_ERROR, so callers need
     * not handle a null message.
     */
    public DLLCallResult() {
        this(true, "", FastdownloaderResult.NO_ERROR);
    }

    /**
     * The three values are stored as given; nothing keeps result consistent with errorCode.
     */
    public DLLCallResult(boolean result, String errorMsg, FastdownloaderResult errorCode) {
        this.result = result;
        this.errorMsg = errorMsg;
        this.errorCode = errorCode;
    }

    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public FastdownloaderResult getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(FastdownloaderResult errorCode) {
        this.errorCode = errorCode;
    }
}
