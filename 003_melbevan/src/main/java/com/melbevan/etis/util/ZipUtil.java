/*
 * Extracts a zip archive into a directory and packs a directory tree into a zip archive. unzip
 * walks the archive entries, resolving each against the destination and creating parent
 * directories as needed; zip recurses through the source tree and names each entry by its path
 * relative to the root, using / separators.
 */
package com.melbevan.etis.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;

public final class ZipUtil {

    private ZipUtil() {
    }

    public static void unzip(File zip, File destinationDirectory) throws IOException {

        // Creates the destination and any missing parents; every entry is written beneath it.
        if (!destinationDirectory.exists()) {
            destinationDirectory.mkdirs();
        }

        ZipFile zipFile = new ZipFile(zip);

        Enumeration<? extends ZipEntry> entries = zipFile.entries();

        InputStream in = null;
        OutputStream out = null;
        byte[] buffer = new byte[4096];

        // in and out are shared across iterations and closed in the finally block after each
        // entry.
        while (entries.hasMoreElements()) {
            try {

                ZipEntry entry = entries.nextElement();

                File entryFile = resolveEntryFile(destinationDirectory, entry.getName());

                if (entry.isDirectory()) {
                    entryFile.mkdirs();
                } else {
                    // An archive can list a file before its directory entry, so parents are
                    // created here too.
                    if (!entryFile.getParentFile().exists()) {
                        entryFile.getParentFile().mkdirs();
                    }

                    in = new BufferedInputStream(zipFile.getInputStream(entry));
                    out = new BufferedOutputStream(Files.newOutputStream(entryFile.toPath()));
                    int bytesRead;
                    // Copies in 4096-byte chunks until read returns -1.
                    while ((bytesRead = in.read(buffer, 0, 4096)) != -1) {
                        out.write(buffer, 0, bytesRead);
                    }
                }

            } finally {

                IOUtils.closeQuietly(in);
                IOUtils.closeQuietly(out);

            }

        }

        zipFile.close();

    }

    /**
     * Compares canonical paths, so names like "../x" or links that resolve outside the destination
     * are refused with IOException before anything is written.
     */
    private static File resolveEntryFile(File destinationDirectory, String entryName) throws IOException {
        File entryFile = new File(destinationDirectory, entryName);
        if (!entryFile.getCanonicalFile().toPath().startsWith(destinationDirectory.getCanonicalFile().toPath())) {
            throw new IOException("Zip entry is outside of the destination directory: " + entryName);
        }
        return entryFile;
    }

    public static void zip(File directory, File destinationFile) throws IOException {
        ZipOutputStream out = null;
        try {

            out = new ZipOutputStream(new BufferedOutputStream(Files.newOutputStream(destinationFile.toPath())));

            // Passes the root twice: once as the directory to walk, once as the base that entry
            // names are made relative to.
            addDirectory(directory, out, directory);

        } finally {

            IOUtils.closeQuietly(out);

        }

    }

    private static void addDirectory(File directory, ZipOutputStream out, File baseDirectory) throws IOException {
        InputStream in = null;
        byte[] buffer = new byte[4096];

        // Only files become entries; empty directories produce none.
        for (File file : directory.listFiles()) {

            if (file.isDirectory()) {
                addDirectory(file, out, baseDirectory);
            } else {
                try {

                    in = new BufferedInputStream(Files.newInputStream(file.toPath()));
                    // entry names always use / as the path separator
                    ZipEntry entry = new ZipEntry(getPathRelativeToDirectory(file, baseDirectory).replace("\\", "/"));
                    out.putNextEntry(entry);
                    int bytesRead;
                    while ((bytesRead = in.read(buffer)) != -1) {
                        out.write(buffer, 0, bytesRead);
                    }
                    out.closeEntry();
                } finally {

                    IOUtils.closeQuietly(in);

                }

            }

        }

    }

    /**
     * Adding 1 skips the separator after the directory path. Example: directory /data/out and file
     * /data/out/a/b.txt give a/b.txt.
     */
    private static String getPathRelativeToDirectory(File file, File directory) {
        int directoryPathLength = directory.getAbsolutePath().length();
        String filePath = file.getAbsolutePath();
        return filePath.substring(directoryPathLength + 1);
    }

}
