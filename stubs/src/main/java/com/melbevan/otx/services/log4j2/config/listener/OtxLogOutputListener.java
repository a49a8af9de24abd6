/*
 * Stand-in for the host platform: the collected error output of the running OTX.
 */
package com.melbevan.otx.services.log4j2.config.listener;

public final class OtxLogOutputListener {

    private static final StringBuilder LOG = new StringBuilder();

    private OtxLogOutputListener() {
    }

    public static synchronized void append(String line) {
        LOG.append(line).append('\n');
    }

    public static synchronized String getLog() {
        return LOG.toString();
    }

    public static synchronized String getLogWithHeader() {
        return "OTX error log\n" + LOG;
    }

    public static synchronized void reset() {
        LOG.setLength(0);
    }
}
