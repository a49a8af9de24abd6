/*
 * Stand-in for the host platform: the kinds of push notification the platform's notifier fans out.
 */
package com.melbevan.otx.services.notifier;

public enum PushNotificationType {
    APPLICATION,
    DOWNLOAD,
    VEHICLE,
    VEHICLE_CONNECTION,
    VEHICLE_MODEL_WRITE
}
