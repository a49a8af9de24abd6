/*
 * Callback that delivers one event to one listener. Anything it throws is logged and swallowed by
 * ListenerList.doNotify.
 */
package com.melbevan.etis.runtime.utils.listener;

public interface ListenerNotifier<T> {

    void notify(T listener) throws Throwable;
}
