package com.melbevan.utils.io.file;

import com.melbevan.utils.io.FileReaderWriter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.apache.commons.io.FileUtils;

/**
 * Implementation of the {@link FileReaderWriter}. This implementation writes a file from a stream
 * and reads a file to a String.
 *
 */
public class DefaultFileReaderWriter implements FileReaderWriter
{

    /* (non-Javadoc)
     * @see com.melbevan.utils.io.FileReaderWriter#writeStreamToFile(java.io.File, java.io.InputStream)
     */
    @Override
    public void writeStreamToFile(File file, InputStream inputStream) throws IOException
    {
        // Any existing file is overwritten. The parent directory must already exist. Files.copy
        // does not close the stream, so the caller still owns it.
        Files.copy(inputStream, Paths.get(file.toURI()), StandardCopyOption.REPLACE_EXISTING);
    }

    /* (non-Javadoc)
     * @see com.melbevan.utils.io.FileReaderWriter#readFromFile(java.io.File, java.lang.String)
     */
    @Override
    public String readFromFile(File file, String encoding) throws IOException
    {
        // The whole file is read into memory.
        return FileUtils.readFileToString(file, encoding);
    }

}
