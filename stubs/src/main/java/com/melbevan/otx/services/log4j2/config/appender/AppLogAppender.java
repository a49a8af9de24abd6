/*
 * Stand-in for the host platform: the per-application log file: while started, it copies the root logger's events to <directory>/<procUid>.log.
 */
package com.melbevan.otx.services.log4j2.config.appender;

import java.io.File;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.FileAppender;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.layout.PatternLayout;

public final class AppLogAppender {

    private static final AppLogAppender INSTANCE = new AppLogAppender();
    private static final String NAME = "applog";

    private Appender appender;

    private AppLogAppender() {
    }

    public static AppLogAppender getInstance() {
        return INSTANCE;
    }

    public synchronized void start(String procUid, String directory) {
        stop();
        LoggerContext context = (LoggerContext) LogManager.getContext(false);
        Configuration configuration = context.getConfiguration();
        appender = FileAppender.newBuilder().setName(NAME)
                .withFileName(new File(directory, procUid + ".log").getPath())
                .setLayout(PatternLayout.newBuilder().withPattern("%d %-5p [%t] %c - %m%n").build())
                .setConfiguration(configuration).build();
        appender.start();
        configuration.getRootLogger().addAppender(appender, null, null);
        context.updateLoggers();
    }

    public synchronized void stop() {
        if (appender != null) {
            LoggerContext context = (LoggerContext) LogManager.getContext(false);
            context.getConfiguration().getRootLogger().removeAppender(NAME);
            context.updateLoggers();
            appender.stop();
            appender = null;
        }
    }
}
