/*
 * Stand-in for the host platform: runs each command on the OSGi service of its receiver type,
 * the first type argument of AbstractCommand.
 */
package com.melbevan.otx.platform;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.command.exception.FdrsRuntimeException;
import com.melbevan.otx.command.invoker.CommandInvoker;
import com.melbevan.otx.services.manager.ServiceManager;
import com.melbevan.otx.services.manager.exception.ServiceNotAvailableException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OsgiCommandInvoker implements CommandInvoker {

    private static final Logger LOG = LoggerFactory.getLogger(OsgiCommandInvoker.class);

    private final ServiceManager serviceManager;

    public OsgiCommandInvoker(ServiceManager serviceManager) {
        this.serviceManager = serviceManager;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T, E extends Exception> T invoke(AbstractCommand<?, T, E> command) throws E {
        Class<?> receiverType = receiverType(command.getClass());
        Object receiver;
        try {
            receiver = serviceManager.getService(receiverType);
        } catch (ServiceNotAvailableException e) {
            throw new FdrsRuntimeException("No receiver for " + command.getClass().getName(), e);
        }
        LOG.debug("Invoking {}", command.getClass().getSimpleName());
        return ((AbstractCommand<Object, T, E>) command).execute(receiver);
    }

    static Class<?> receiverType(Class<?> commandClass) {
        Type type = commandClass.getGenericSuperclass();
        while (!(type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == AbstractCommand.class)) {
            Class<?> raw = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
            type = raw.getGenericSuperclass();
        }
        Type receiver = ((ParameterizedType) type).getActualTypeArguments()[0];
        return (Class<?>) (receiver instanceof ParameterizedType ? ((ParameterizedType) receiver).getRawType() : receiver);
    }
}
