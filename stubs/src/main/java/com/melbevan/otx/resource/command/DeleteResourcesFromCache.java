/*
 * Stand-in for the host platform: the command that deletes resources from the cache.
 */
package com.melbevan.otx.resource.command;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.resource.ResourceService;
import com.melbevan.otx.resource.data.ResourceKey;
import com.melbevan.otx.resource.exception.ResourceException;
import java.util.ArrayList;
import java.util.List;

public class DeleteResourcesFromCache extends AbstractCommand<ResourceService, Void, ResourceException> {

    private final List<ResourceKey> keys;

    public DeleteResourcesFromCache(List<ResourceKey> keys) {
        this.keys = keys;
    }

    @Override
    public Void execute(ResourceService receiver) throws ResourceException {
        receiver.delete(new ArrayList<>(keys));
        return null;
    }
}
