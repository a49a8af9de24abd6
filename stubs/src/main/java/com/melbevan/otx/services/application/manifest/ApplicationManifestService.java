/*
 * Stand-in for the host platform: the platform's application manifests, from files: <data folder>/manifests/<procUid>.properties with "packageId", "mdx.<mdx>=<runtime mdx>" and "odx.<mdx>=<protocol>,<odx procref uid>" and "node.<decimal node address>=<mdx>". An application without a file has an empty manifest whose package is its procedure UID.
 */
package com.melbevan.otx.services.application.manifest;

import com.melbevan.otx.platform.receivers.PlatformFolders;
import com.melbevan.otx.services.application.manifest.model.ApplicationManifest;
import com.melbevan.otx.services.application.manifest.model.MdxOdxMappings;
import com.melbevan.otx.services.application.model.Application;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;

public class ApplicationManifestService {

    public ApplicationManifest getManifest(Application application) throws ApplicationManifestServiceException {
        Properties properties = new Properties();
        File file = new File(new File(PlatformFolders.dataDir(), "manifests"), application.getProcUid() + ".properties");
        if (file.isFile()) {
            try (InputStream in = Files.newInputStream(file.toPath())) {
                properties.load(in);
            } catch (IOException e) {
                throw new ApplicationManifestServiceException("Cannot read " + file, e);
            }
        }
        ApplicationManifest manifest = new ApplicationManifest(properties.getProperty("packageId", application.getProcUid()));
        for (String key : properties.stringPropertyNames()) {
            String value = properties.getProperty(key).trim();
            if (key.startsWith("mdx.")) {
                manifest.getIntersectMdxMappings().put(key.substring(4), value);
            } else if (key.startsWith("node.")) {
                manifest.getNodeToMdxMappings().put(key.substring(5), value);
            } else if (key.startsWith("odx.")) {
                String[] parts = value.split(",", 2);
                if (parts.length != 2) {
                    throw new ApplicationManifestServiceException("Bad ODX mapping " + key + " in " + file, null);
                }
                manifest.getMdxOdxMappings().put(key.substring(4), new MdxOdxMappings.OdxEntry(parts[0].trim(), parts[1].trim()));
            }
        }
        return manifest;
    }
}
