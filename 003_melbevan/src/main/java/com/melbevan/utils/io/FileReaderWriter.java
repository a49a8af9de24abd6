package com.melbevan.utils.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * {@link FileReaderWriter} can write streams into a file or read a file and transform it into
 * String
 *
 */
public interface FileReaderWriter
{

    /**
     * Reads the input stream and write it to a file.
     *
     * @param file the file to write to
     * @param inputStream the stream to read from
     * @throws IOException
     */
    public void writeStreamToFile(File file, InputStream inputStream) throws IOException;

    /**
     * Reads the contents of a file according to the enconding parameter and returns it as the
     * String output.
     *
     * @param file the file to read from
     * @param encoding the encoding to use for the converting
     * @return a String with the contents of the file
     * @throws IOException
     */
    public String readFromFile(File file, String encoding) throws IOException;
}
