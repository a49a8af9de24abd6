/*
 * Stand-in for the host platform's SDK: the command form of ServiceManager.getService.
 */
package com.melbevan.otx.services.manager.command;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.manager.ServiceManager;
import com.melbevan.otx.services.manager.exception.ServiceNotAvailableException;

public class GetService extends AbstractCommand<ServiceManager, Object, ServiceNotAvailableException> {

    private final Class<?> type;

    public GetService(Class<?> type) {
        this.type = type;
    }

    @Override
    public Object execute(ServiceManager receiver) throws ServiceNotAvailableException {
        return receiver.getService(type);
    }
}
