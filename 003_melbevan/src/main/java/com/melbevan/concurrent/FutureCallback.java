package com.melbevan.concurrent;

/**
 * Implementations of this interface must define methods to account for all
 * possible completion results of an asynchronous computation.
 *
 * @param <T>
 */
public interface FutureCallback<T> {

    /**
     * Called when the computation completes normally.
     * @param result the computation result
     */
    public void completed(T result);

    /**
     * Called when the computation completes with an exception.
     * @param ex the exception
     */
    public void failed(Exception ex);

    /**
     * Called when the computation is cancelled.
     */
    public void cancelled();

}
