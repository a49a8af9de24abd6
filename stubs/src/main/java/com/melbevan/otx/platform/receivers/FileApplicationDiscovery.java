/*
 * Stand-in for the host platform's ApplicationDiscovery (013): the installed package's
 * applications are listed by an application-chain XML file in the data folder
 * (application-chain.xml, read with 013's ApplicationListHandler). Each application's proc-uid
 * is the class name of a RunnableApplication on the class path; the first one is the main one.
 */
package com.melbevan.otx.platform.receivers;

import com.melbevan.etis.beans.CountryCode;
import com.melbevan.etis.beans.LanguageCode;
import com.melbevan.etis.runtime.apps.otx.utils.core.RunnableApplication;
import com.melbevan.etis.runtime.apps.otx.utils.types.coordination.ApplicationWrapper;
import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;
import com.melbevan.etis.runtime.services.datasources.ApplicationDiscovery;
import com.melbevan.etis.runtime.services.datasources.PackageConnectionException;
import com.melbevan.etis.runtime.services.datasources.PackageResponseException;
import com.melbevan.etis.runtime.services.datasources.coordination.utils.ApplicationListHandler;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class FileApplicationDiscovery implements ApplicationDiscovery {

    public static final String CHAIN_FILE = "application-chain.xml";

    private ApplicationListHandler chain;

    @Override
    public RunnableApplication discover() throws FordEtisRuntimeException, PackageConnectionException, PackageResponseException {
        List<String> apps = chain().getApps();
        if (apps.isEmpty()) {
            throw new PackageResponseException("The application chain lists no application");
        }
        return instantiate(apps.get(0));
    }

    @Override
    public RunnableApplication discover(String appPackageName, LanguageCode lang, CountryCode country)
            throws FordEtisRuntimeException, PackageConnectionException, PackageResponseException {
        if (!chain().getApps().contains(appPackageName)) {
            throw new PackageResponseException("No application " + appPackageName + " in the package");
        }
        return instantiate(appPackageName);
    }

    @Override
    public List<ApplicationWrapper> discoverApplicationList() throws FordEtisRuntimeException, PackageConnectionException, PackageResponseException {
        List<ApplicationWrapper> wrappers = new ArrayList<>();
        int number = 1;
        for (String app : chain().getApps()) {
            wrappers.add(new ApplicationWrapper(instantiate(app), number++, app, app.substring(app.lastIndexOf('.') + 1)));
        }
        return wrappers;
    }

    @Override
    public synchronized void reset() {
        chain = null;
    }

    private synchronized ApplicationListHandler chain() throws PackageConnectionException, PackageResponseException {
        if (chain == null) {
            File file;
            try {
                file = PlatformFolders.resolve(PlatformFolders.dataDir(), CHAIN_FILE);
            } catch (IOException e) {
                throw new PackageConnectionException("No application chain", e);
            }
            ApplicationListHandler handler = new ApplicationListHandler();
            try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                handler.parse(reader);
            } catch (IOException e) {
                throw new PackageResponseException("Cannot read " + file, e);
            }
            chain = handler;
        }
        return chain;
    }

    private static RunnableApplication instantiate(String className) throws FordEtisRuntimeException {
        try {
            return (RunnableApplication) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new FordEtisRuntimeException("Cannot create application " + className, e);
        }
    }
}
