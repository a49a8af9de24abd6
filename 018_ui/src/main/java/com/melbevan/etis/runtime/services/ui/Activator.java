/*
 * Starts the bundle by waiting for a CommandInvoker service and passing it to the UIPlugin
 * singleton, which needs it before its service getters can return anything.
 */
package com.melbevan.etis.runtime.services.ui;

import com.melbevan.otx.command.invoker.CommandInvoker;
import com.melbevan.otx.osgi.utils.async.AsyncBundleActivator;
import com.melbevan.otx.osgi.utils.async.Initializer;
import com.melbevan.otx.osgi.utils.async.ServiceWaitCallback;

import java.util.Map;

import org.osgi.framework.BundleContext;

/**
 * That class represents the bundle activator. The class is called the moment
 * the framework starts the bundle.
 */
public class Activator extends AsyncBundleActivator {

  public Activator() {
    // Intentionally left empty.
  }

  @Override
  public void startBundle(BundleContext context, Initializer initializer) throws Exception {
    // CommandInvoker is the only service type awaited, and its class is also the key used to look
    // the service up in the callback.
    initializer.waitForServices(new ServiceWaitCallbackImpl(), new Class[] {CommandInvoker.class});
  }

  private final class ServiceWaitCallbackImpl implements ServiceWaitCallback {

    /**
     * @see com.melbevan.otx.osgi.utils.async.ServiceWaitCallback#servicesAvailable(java.util.Map,org.osgi.framework.BundleContext)
     */
    @Override
    public void servicesAvailable(Map<Class, Object> services, BundleContext context)
        throws Exception {
      // Until this call runs, each UIPlugin getter throws IllegalStateException.
      UIPlugin.getDefault().setCommandInvoker((CommandInvoker) services.get(CommandInvoker.class));
    }
  }
}
