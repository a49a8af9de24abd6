/*
 * Stand-in for the host platform's SDK: a bundle activator whose start waits for its services in
 * the background through an Initializer.
 */
package com.melbevan.otx.osgi.utils.async;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public abstract class AsyncBundleActivator implements BundleActivator {

    @Override
    public void start(BundleContext context) throws Exception {
        startBundle(context, new Initializer(context));
    }

    public abstract void startBundle(BundleContext context, Initializer initializer) throws Exception;

    @Override
    public void stop(BundleContext context) throws Exception {
        // nothing to release by default
    }
}
