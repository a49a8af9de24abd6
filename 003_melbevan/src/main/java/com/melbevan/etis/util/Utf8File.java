/*
 * Reads and writes text as UTF-8 against either a file or an already open input stream. read uses
 * the file when one was given and otherwise the stream, closing whichever it used; the write
 * methods and exists work only with the file.
 */
package com.melbevan.etis.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * useful for read and writing text with UTF8 encoding.
 */
public class Utf8File {
    private File file;
    protected File getFile() {
        return file;
    }

    private InputStream inputStream;

    public Utf8File(File file) {
        this.file = file;
    }

    public Utf8File(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public Utf8File(File dir, String name) {
        this.file = new File(dir, name);
    }

    /**
     * Creates the file, or truncates an existing one, before writing.
     */
    public void write(String content) throws IOException {
        try (
                OutputStream out = Files.newOutputStream(this.file.toPath());
                Writer w = new OutputStreamWriter(out, StandardCharsets.UTF_8);
        ) {
            w.write(content);
        }
    }

    /**
     * Writes the bytes unchanged; no character encoding is applied.
     */
    public void write(byte[] content) throws IOException {
        try (
                OutputStream out = Files.newOutputStream(this.file.toPath());
        ) {
            out.write(content);
        }
    }

    public String read() throws IOException {
        StringBuffer content = new StringBuffer();

        // Whichever stream is chosen, the file stream or the one passed to the constructor, is
        // closed by this try block once reading ends.
        try (
                InputStream in = file == null ? inputStream : Files.newInputStream(this.file.toPath());
                Reader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {

            char[] chars = new char[2048];
            int n;
            // read returns -1 at end of input, which ends the loop.
            while ((n = r.read(chars)) > 0) {
                content.append(chars, 0, n);
            }
        }
        return content.toString();
    }


    public boolean exists(){
        if (this.file != null && this.file.exists() && this.file.isFile()) {
            return true;
        }
        return false;
    }
}
