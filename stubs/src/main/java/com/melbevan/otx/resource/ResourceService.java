/*
 * Stand-in for the host platform: the platform's resource cache, a folder: a resource is the file <folder>/<TYPE>/<name>. The folder is the melbevan.resources property, else target/platform/resources under melbevan.home.
 */
package com.melbevan.otx.resource;

import com.melbevan.otx.command.exception.FdrsRuntimeException;
import com.melbevan.otx.resource.data.Resource;
import com.melbevan.otx.resource.data.ResourceKey;
import com.melbevan.otx.resource.data.ResourceMetadata;
import com.melbevan.otx.resource.data.ResourceType;
import com.melbevan.otx.resource.exception.ResourceException;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ResourceService {

    private final File folder;

    public ResourceService() {
        this(new File(System.getProperty("melbevan.resources",
                new File(System.getProperty("melbevan.home", "."), "target/platform/resources").getPath())));
    }

    public ResourceService(File folder) {
        this.folder = folder;
    }

    public File getFolder() {
        return folder;
    }

    public boolean isAvailable(ResourceKey key) {
        return file(key).isFile();
    }

    public URI request(ResourceKey key) throws ResourceException {
        File file = file(key);
        if (!file.isFile()) {
            throw new ResourceException("Resource " + key + " is not available");
        }
        return file.toURI();
    }

    public List<Resource> getAll(ResourceType type) throws ResourceException {
        List<Resource> resources = new ArrayList<>();
        File[] files = new File(folder, type.name()).listFiles(File::isFile);
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                resources.add(new Resource(new ResourceMetadata(new ResourceKey(type, file.getName()), file.length()), file.toURI()));
            }
        }
        return resources;
    }

    public void delete(List<ResourceKey> keys) throws ResourceException {
        for (ResourceKey key : keys) {
            File file = file(key);
            if (file.exists() && !file.delete()) {
                throw new ResourceException("Cannot delete " + key);
            }
        }
    }

    /**
     * The file of a key; a name that leads out of its type folder is refused.
     */
    private File file(ResourceKey key) {
        File typeFolder = new File(folder, key.getType().name());
        File file = new File(typeFolder, key.getName());
        try {
            if (!file.getCanonicalPath().startsWith(typeFolder.getCanonicalPath() + File.separator)) {
                throw new FdrsRuntimeException("Bad resource name " + key.getName());
            }
        } catch (IOException e) {
            throw new FdrsRuntimeException("Bad resource name " + key.getName(), e);
        }
        return file;
    }
}
