/*
 * Stand-in for the host platform: the command that answers whether a resource is cached.
 */
package com.melbevan.otx.resource.command;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.resource.ResourceService;
import com.melbevan.otx.resource.data.ResourceKey;

public class VerifyResourceAvailability extends AbstractCommand<ResourceService, Boolean, RuntimeException> {

    private final ResourceKey key;

    public VerifyResourceAvailability(ResourceKey key) {
        this.key = key;
    }

    @Override
    public Boolean execute(ResourceService receiver) {
        return receiver.isAvailable(key);
    }
}
