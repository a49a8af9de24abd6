/*
 * Stand-in for the host platform's SDK: called once the services a bundle waits for are there.
 */
package com.melbevan.otx.osgi.utils.async;

import java.util.Map;

import org.osgi.framework.BundleContext;

public interface ServiceWaitCallback {

    @SuppressWarnings("rawtypes")
    void servicesAvailable(Map<Class, Object> services, BundleContext context) throws Exception;
}
