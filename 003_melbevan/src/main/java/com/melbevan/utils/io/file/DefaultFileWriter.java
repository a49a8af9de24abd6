package com.melbevan.utils.io.file;

import com.melbevan.utils.io.FileWriter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Implementation of the {@link FileWriter}. This implementation reads a stream and writes a file.
 *
 */
public class DefaultFileWriter implements FileWriter
{

    /* (non-Javadoc)
     * @see com.melbevan.utils.io.FileWriter#writeStreamToFile(java.io.File, java.io.InputStream)
     */
    @Override
    public void writeStreamToFile(File file, InputStream inputStream) throws IOException
    {
        // Overwrites any existing file. The parent directory must exist, and the caller closes the
        // stream.
        Files.copy(inputStream, Paths.get(file.toURI()), StandardCopyOption.REPLACE_EXISTING);
    }

}
