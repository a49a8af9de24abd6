/*
 * Stand-in for the host platform's DataSource (013): resources are files under the data folder
 * (PlatformFolders.dataDir), found by relative path or by a content key's Fqn, with or without
 * the key's content-type extension.
 */
package com.melbevan.otx.platform.receivers;

import com.melbevan.etis.content.Key;
import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;
import com.melbevan.etis.runtime.services.datasources.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

public class FileDataSource implements DataSource {

    @Override
    public URI locate(Key key) throws FordEtisRuntimeException {
        return find(key).toURI();
    }

    @Override
    public InputStream locateAndOpen(Key key) throws FordEtisRuntimeException {
        return open(find(key));
    }

    @Override
    public URI locate(String path) throws FordEtisRuntimeException {
        return find(path).toURI();
    }

    @Override
    public InputStream locateAndOpen(String path) throws FordEtisRuntimeException {
        return open(find(path));
    }

    private File find(Key key) throws FordEtisRuntimeException {
        if (key == null) {
            throw new FordEtisRuntimeException("No key given");
        }
        String path = key.toFqn().toString();
        try {
            return find(path);
        } catch (FordEtisRuntimeException e) {
            if (key.getContentType() == null || key.getContentType().getExtension().isEmpty()) {
                throw e;
            }
            return find(path + key.getContentType().getExtension());
        }
    }

    private File find(String path) throws FordEtisRuntimeException {
        if (path == null) {
            throw new FordEtisRuntimeException("No path given");
        }
        try {
            return PlatformFolders.resolve(PlatformFolders.dataDir(), path);
        } catch (IOException e) {
            throw new FordEtisRuntimeException("Resource not found: " + path, e);
        }
    }

    private InputStream open(File file) throws FordEtisRuntimeException {
        try {
            return new FileInputStream(file);
        } catch (IOException e) {
            throw new FordEtisRuntimeException("Cannot open " + file, e);
        }
    }
}
