/*
 * Stand-in for the host platform: the command that answers the location of a cached resource.
 */
package com.melbevan.otx.resource.command;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.resource.ResourceService;
import com.melbevan.otx.resource.data.ResourceKey;
import com.melbevan.otx.resource.exception.ResourceException;
import java.net.URI;

public class RequestResource extends AbstractCommand<ResourceService, URI, ResourceException> {

    private final ResourceKey key;

    public RequestResource(ResourceKey key) {
        this.key = key;
    }

    @Override
    public URI execute(ResourceService receiver) throws ResourceException {
        return receiver.request(key);
    }
}
