/*
 * Stand-in for the host platform: what the platform knows of a cached resource.
 */
package com.melbevan.otx.resource.data;

public class ResourceMetadata {

    private final ResourceKey resourceKey;
    private final long size;

    public ResourceMetadata(ResourceKey resourceKey, long size) {
        this.resourceKey = resourceKey;
        this.size = size;
    }

    public ResourceKey getResourceKey() {
        return resourceKey;
    }

    public long getSize() {
        return size;
    }
}
