/*
 * Stand-in for the host platform: its log configuration's "fdrslog" appender, the runtime log
 * that applications attach to the J2534 channel logger while they run. It writes to fdrs.log in
 * the platform's log directory.
 */
package com.melbevan.otx.services.log4j2.config.appender;

import java.io.File;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.FileAppender;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.layout.PatternLayout;

public final class FdrsLogAppender {

    public static final String NAME = "fdrslog";

    private FdrsLogAppender() {
    }

    /**
     * Adds the appender to the configuration of the current log context (the one applications
     * look it up in), unless that has one of the name.
     */
    public static synchronized void install(File logDirectory) {
        LoggerContext context = (LoggerContext) LogManager.getContext();
        Configuration configuration = context.getConfiguration();
        if (configuration.getAppender(NAME) != null) {
            return;
        }
        Appender appender = FileAppender.newBuilder().setName(NAME)
                .withFileName(new File(logDirectory, "fdrs.log").getPath())
                .setLayout(PatternLayout.newBuilder().withPattern("%d %-5p [%t] %c - %m%n").build())
                .setConfiguration(configuration).build();
        appender.start();
        configuration.addAppender(appender);
    }
}
