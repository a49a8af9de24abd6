/*
 * Stand-in for the host platform: the command that answers every cached resource of a type.
 */
package com.melbevan.otx.resource.command;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.resource.ResourceService;
import com.melbevan.otx.resource.data.Resource;
import com.melbevan.otx.resource.data.ResourceType;
import com.melbevan.otx.resource.exception.ResourceException;
import java.util.List;

public class GetAllResources extends AbstractCommand<ResourceService, List<Resource>, ResourceException> {

    private final ResourceType type;

    public GetAllResources(ResourceType type) {
        this.type = type;
    }

    @Override
    public List<Resource> execute(ResourceService receiver) throws ResourceException {
        return receiver.getAll(type);
    }
}
