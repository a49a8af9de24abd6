/*
 * Stand-in for the host platform: the collected author log output of the running OTX.
 */
package com.melbevan.otx.services.log4j2.config.listener;

public final class FdrsAuthorLogOutputListener {

    private static final StringBuilder LOG = new StringBuilder();

    private FdrsAuthorLogOutputListener() {
    }

    public static synchronized void append(String line) {
        LOG.append(line).append('\n');
    }

    public static synchronized String getLog() {
        return LOG.toString();
    }

    public static synchronized void reset() {
        LOG.setLength(0);
    }
}
