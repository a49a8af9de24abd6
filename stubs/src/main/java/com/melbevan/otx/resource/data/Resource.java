/*
 * Stand-in for the host platform: a cached resource.
 */
package com.melbevan.otx.resource.data;

import java.net.URI;

public class Resource {

    private final ResourceMetadata resourceMetadata;
    private final URI uri;

    public Resource(ResourceMetadata resourceMetadata, URI uri) {
        this.resourceMetadata = resourceMetadata;
        this.uri = uri;
    }

    public ResourceMetadata getResourceMetadata() {
        return resourceMetadata;
    }

    public URI getUri() {
        return uri;
    }

    @Override
    public String toString() {
        return resourceMetadata.getResourceKey() + " " + uri;
    }
}
