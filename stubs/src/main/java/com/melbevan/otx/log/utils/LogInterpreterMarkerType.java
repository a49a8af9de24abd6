/*
 * Stand-in for the host platform: the events the platform's log interpreter looks for.
 */
package com.melbevan.otx.log.utils;

public enum LogInterpreterMarkerType {
    STARTED,
    STOPPED,
    VCI
}
