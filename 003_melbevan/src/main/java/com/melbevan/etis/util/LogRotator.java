/*
 * Keeps the most recent log lines in a bounded list, dropping the oldest when a new line would
 * exceed the limit, and joins them into one text block on request. Its own methods synchronize on
 * the instance.
 */
package com.melbevan.etis.util;

import java.util.Iterator;
import java.util.LinkedList;

public class LogRotator extends LinkedList<String> {

    private static final long serialVersionUID = 1L;

    private int size;

    public LogRotator(int size) {
        super();
        this.size = size;
    }

    public synchronized void setSize(int size) {
        this.size = size;
        while (this.size() > size) {
            super.removeFirst();
        }
    }

    @Override
    public synchronized boolean add(String string) {
        // Example: with size 3 holding a, b, c, adding d removes a, leaving b, c, d.
        if (this.size() == this.size) {
            super.removeFirst();
        }
        return super.add(string);
    }

    public synchronized void reset() {
        super.clear();
    }

    public synchronized String getLogAsString() {
        return getLogAsString(this);
    }

    /**
     * Copies the buffer so the header is prepended only to the output, never stored.
     */
    public synchronized String getLogAsString(String header) {
        LinkedList<String> log = new LinkedList<String>(this);
        log.addFirst(header);
        return getLogAsString(log);
    }

    private String getLogAsString(LinkedList<String> log) {
        Iterator<String> iterator = log.iterator();
        StringBuilder builder = new StringBuilder();
        while (iterator.hasNext()) {
            // Each line, the last included, is followed by "\n\r".
            builder.append(iterator.next()).append("\n\r");
        }
        return builder.toString();
    }

}
