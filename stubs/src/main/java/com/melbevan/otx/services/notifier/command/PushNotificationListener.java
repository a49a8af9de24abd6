/*
 * Stand-in for the host platform: a listener of push notifications of one kind.
 */
package com.melbevan.otx.services.notifier.command;

public interface PushNotificationListener<T> {

    void notify(T value);
}
