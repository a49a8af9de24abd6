/*
 * Boots an OSGi framework and prints what came up. start() builds the framework configuration,
 * takes the first FrameworkFactory on the class path, installs the Felix SCR bundle and every
 * folder under the home directory that carries a META-INF/MANIFEST.MF, and then starts them in
 * that order. main() prints each bundle's state and symbolic name, passes an optional first
 * argument to the OTX application launcher, and blocks until the framework stops.
 */
package com.melbevan.etis.runtime.launcher;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * Starts the runtime: Apache Felix with Felix SCR, every part folder that is a bundle and the
 * platform stand-in bundle (stubs/). All bundles share the application class path through boot
 * delegation. With an OTX application class as argument, it runs that application.
 */
public final class Launcher {

    private Launcher() {
    }

    public static void main(String[] args) throws Exception {
        // When the melbevan.home property is unset, the working directory is scanned for bundle
        // folders.
        Framework framework = start(new File(System.getProperty("melbevan.home", ".")));
        for (Bundle bundle : framework.getBundleContext().getBundles()) {
            System.out.println(stateName(bundle.getState()) + " " + bundle.getSymbolicName());
        }
        // A missing or all-whitespace first argument skips the application launch, and the
        // framework still runs.
        if (args.length > 0 && !args[0].isBlank()) {
            com.melbevan.otx.platform.ApplicationLauncher.launch(args[0]);
        }
        // A timeout of 0 waits with no limit, so main returns only after the framework has
        // stopped.
        framework.waitForStop(0);
    }

    /**
     * Starts the framework and every bundle under the given project folder.
     */
    public static Framework start(File home) throws BundleException {
        Map<String, String> config = new HashMap<>();
        // The cache folder name includes the process id so two launches never share one, and it is
        // wiped on first init of the framework.
        config.put(Constants.FRAMEWORK_STORAGE, new File(System.getProperty("java.io.tmpdir"),
                "melbevan-felix-" + ProcessHandle.current().pid()).getPath());
        config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
        // Boot delegation of every package, with the application loader as bundle parent, lets
        // bundles load any class on the launcher's class path without importing it.
        config.put(Constants.FRAMEWORK_BOOTDELEGATION, "*");
        config.put(Constants.FRAMEWORK_BUNDLE_PARENT, Constants.FRAMEWORK_BUNDLE_PARENT_APP);
        // The system bundle exports these packages so that bundle imports of the promise, function
        // and component APIs resolve against the class path; the versions must fall inside the
        // bundles' import ranges.
        config.put(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA,
                "org.osgi.util.promise;version=1.3.0,org.osgi.util.function;version=1.2.0,"
                + "org.osgi.service.component;version=1.5.1,org.osgi.service.component.runtime;version=1.5,"
                + "org.osgi.service.component.runtime.dto;version=1.5");
        Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
        framework.start();
        BundleContext context = framework.getBundleContext();
        List<Bundle> bundles = new ArrayList<>();
        // SCR is installed from the jar or folder holding its Activator, and being first in the
        // list it starts before the component bundles.
        bundles.add(context.installBundle(org.apache.felix.scr.impl.Activator.class.getProtectionDomain()
                .getCodeSource().getLocation().toString()));
        File[] parts = home.getAbsoluteFile().listFiles();
        // Sorting by path makes the install and start order follow folder names.
        java.util.Arrays.sort(parts);
        for (File part : parts) {
            if (new File(part, "META-INF/MANIFEST.MF").isFile()) {
                // The reference: location makes Felix use the folder in place rather than copy it
                // into the cache.
                bundles.add(context.installBundle("reference:" + part.toURI()));
            }
        }
        for (Bundle bundle : bundles) {
            try {
                bundle.start();
            } catch (BundleException e) {
                System.err.println("Bundle " + bundle.getSymbolicName() + " did not start: " + e.getMessage());
            }
        }
        return framework;
    }

    private static String stateName(int state) {
        // Labels are padded to nine characters so the names line up; any other state, such as
        // STOPPING or UNINSTALLED, prints as INSTALLED.
        switch (state) {
            case Bundle.ACTIVE:
                return "ACTIVE   ";
            case Bundle.RESOLVED:
                return "RESOLVED ";
            case Bundle.STARTING:
                return "STARTING ";
            default:
                return "INSTALLED";
        }
    }
}
