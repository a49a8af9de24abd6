/*
 * Stand-in for the host platform: the platform bundle's activator. It registers the
 * CommandInvoker and ServiceManager that the program's bundles wait for, and the platform's
 * receivers.
 */
package com.melbevan.otx.platform;

import com.melbevan.otx.command.invoker.CommandInvoker;
import com.melbevan.otx.services.manager.ServiceManager;
import com.melbevan.otx.services.manager.ServiceManagerFactory;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class PlatformActivator implements BundleActivator {

    @Override
    public void start(BundleContext context) throws Exception {
        ServiceManager serviceManager = new OsgiServiceManager(context);
        ServiceManagerFactory.getInstance().setServiceManager(serviceManager);
        context.registerService(ServiceManager.class, serviceManager, null);
        context.registerService(CommandInvoker.class, new OsgiCommandInvoker(serviceManager), null);
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        ServiceManagerFactory.getInstance().setServiceManager(null);
    }
}
