/*
 * Stand-in for the host platform: the kinds of resource the platform caches.
 */
package com.melbevan.otx.resource.data;

public enum ResourceType {
    FRF_RAW,
    FRF_SOFTWARE,
    MDX,
    ODX,
    OTX_APP,
    OTX_APP_COMPILED
}
