/*
 * Stand-in for the host platform: the command that uninstalls the bundle of a class.
 */
package com.melbevan.otx.services.application.command;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.application.ApplicationService;
import org.osgi.framework.BundleException;

public class UninstallOsgiBundle extends AbstractCommand<ApplicationService, Void, BundleException> {

    private final Class<?> bundleClass;

    public UninstallOsgiBundle(Class<?> bundleClass) {
        this.bundleClass = bundleClass;
    }

    @Override
    public Void execute(ApplicationService receiver) throws BundleException {
        receiver.uninstallBundle(bundleClass);
        return null;
    }
}
