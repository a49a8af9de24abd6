package com.melbevan.utils.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * {@link FileWriter} can write streams into a file
 *
 */
public interface FileWriter
{

    /**
     * Reads the input stream and write it to a file.
     *
     * @param file the file to write to
     * @param inputStream the stream to read from
     * @throws IOException
     */
    public void writeStreamToFile(File file, InputStream inputStream) throws IOException;
}
