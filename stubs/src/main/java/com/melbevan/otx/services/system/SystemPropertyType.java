/*
 * Stand-in for the host platform: the platform's system settings, each named by its Java system property.
 */
package com.melbevan.otx.services.system;

public enum SystemPropertyType {
    APP_COMMS_MANAGER_ENABLE("app.comms.manager.enable"),
    CACHE_ENABLED("cache.enabled"),
    COORDINATION_COMPLETE("coordination.complete"),
    COORDINATION_STARTED("coordination.started"),
    FAKE_CONNECTION("fake.connection"),
    GIVIS_LOCALE("givis.locale"),
    LOG_IO_OVERRIDE("log.io.override"),
    OTX_CLOSE_SCREEN_WORKAROUND("otx.close.screen.workaround"),
    OTX_PLATFORM("otx.platform"),
    PACKAGE_ID("package.id"),
    QUEUE_ID("queue.id"),
    VALIDATION_CLIENT("validation.client");

    private final String key;

    SystemPropertyType(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
