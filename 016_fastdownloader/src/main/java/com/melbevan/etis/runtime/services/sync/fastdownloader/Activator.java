/*
 * Starts the bundle through the asynchronous activator and, once the callback runs, loads the
 * native library named by DLL_LOCATION_X86, but only on hosts that WindowsUtils does not report as
 * 64-bit Windows.
 */
package com.melbevan.etis.runtime.services.sync.fastdownloader;

import com.melbevan.etis.util.system.WindowsUtils;
import com.melbevan.otx.osgi.utils.async.AsyncBundleActivator;
import com.melbevan.otx.osgi.utils.async.Initializer;
import com.melbevan.otx.osgi.utils.async.ServiceWaitCallback;

import java.util.Map;

import org.osgi.framework.BundleContext;

public class Activator extends AsyncBundleActivator {

    public static final String DLL_LOCATION_X86 = "sbdl_dlo_x86";

    @Override
    public void startBundle(BundleContext bundleContext, Initializer initializer) {
        // No service classes are requested, so the callback depends on no other services.
        initializer.waitForServices(new ServiceWaitCallbackImpl(), new Class[]{});
    }

    private static final class ServiceWaitCallbackImpl implements ServiceWaitCallback {
        @Override
        public void servicesAvailable(Map<Class, Object> services, BundleContext bundleContext) throws Exception {
            // The x86 library is loaded only on hosts not reported as 64-bit Windows.
            if (!WindowsUtils.isWindows64Bit()) {
                System.loadLibrary(DLL_LOCATION_X86);
            }
        }
    }
}
