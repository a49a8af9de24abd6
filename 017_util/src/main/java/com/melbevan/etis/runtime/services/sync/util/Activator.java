/*
 * Passes the CommandInvoker service to the shared SyncSoftwarePlugin once the framework reports
 * that service, so that later calls to getSyncSoftwareUtilService can build the default utility
 * from it.
 */
package com.melbevan.etis.runtime.services.sync.util;

import com.melbevan.otx.command.invoker.CommandInvoker;
import com.melbevan.otx.osgi.utils.async.AsyncBundleActivator;
import com.melbevan.otx.osgi.utils.async.Initializer;
import com.melbevan.otx.osgi.utils.async.ServiceWaitCallback;

import java.util.Map;

import org.osgi.framework.BundleContext;

/**
 * Hands the command invoker to the plugin once it becomes available.
 */
public class Activator extends AsyncBundleActivator {
    
    @Override
    public void startBundle(BundleContext bundleContext, Initializer initializer) throws Exception {
        // Until this callback runs, SyncSoftwarePlugin holds no invoker and
        // getSyncSoftwareUtilService throws IllegalStateException.
        initializer.waitForServices(new ServiceWaitCallback() {

            @Override
            public void servicesAvailable(Map<Class, Object> services, BundleContext context) throws Exception {
                CommandInvoker commandInvoker = (CommandInvoker) services.get(CommandInvoker.class);
                SyncSoftwarePlugin.getDefault().setCommandInvoker(commandInvoker);
            }
            
        }, CommandInvoker.class);
    }
}
