/*
 * Stand-in for the host platform's SDK: looks up the OSGi services of a type.
 */
package com.melbevan.otx.services.manager;

import com.melbevan.otx.services.manager.exception.ServiceNotAvailableException;

import java.util.List;
import java.util.Map;

public interface ServiceManager {

    <T> T getService(Class<T> type) throws ServiceNotAvailableException;

    <T> List<T> getServices(Class<T> type) throws ServiceNotAvailableException;

    /** The services of the type whose properties hold every given entry. */
    <T> List<T> getServices(Class<T> type, Map<String, ?> properties) throws ServiceNotAvailableException;
}
