/*
 * An OSGi component that creates one J2534Impl when constructed, publishes it as a J2534 service
 * with property type=jni on activation, and withdraws it on deactivation. The constructor also
 * stores itself in a static field read by getDefault, so the most recently constructed plugin is
 * the one returned.
 */
package com.melbevan.etis.runtime.j2534.win32;

import com.melbevan.etis.runtime.vci.j2534.api.J2534;

import java.util.Dictionary;
import java.util.Hashtable;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.component.ComponentContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class J2534Win32Plugin {

    private static final Logger LOG = LoggerFactory.getLogger(J2534Win32Plugin.class);

    public static final String TYPE_JNI = "jni";

    private J2534Impl j2534Service;

    private static J2534Win32Plugin singleton;
    private org.osgi.framework.ServiceRegistration serviceRegistration;

    public J2534Win32Plugin() {
        singleton = this;
        j2534Service = new J2534Impl();
    }

    public static J2534Win32Plugin getDefault() {
        return singleton;
    }

    public J2534 getJ2534() {
        return j2534Service;
    }

    protected void activate(ComponentContext context) {
        BundleContext bCtx = context.getBundleContext();
        Dictionary<String, String> props = new Hashtable<String, String>();
        props.put("type", TYPE_JNI);
        this.serviceRegistration = bCtx.registerService(J2534.class, j2534Service, props);
    }

    protected void deactivate(ComponentContext context) {
        // Must follow activate; before that, serviceRegistration is null.
        this.serviceRegistration.unregister();
    }
}
