/*
 * Log record whose level, type, message and content are fixed at construction, with the creation
 * date taken from the clock or passed in. The numeric id and app usage id stay settable after
 * construction. Level is a closed set of named constants, and an entry stores the level's text
 * rather than the Level object.
 */
package com.melbevan.service.application.model;

import java.io.Serializable;
import java.util.Date;

public class LogEntry implements Serializable {

    private static final long serialVersionUID = -8329541704738682400L;

    private int id;
    private int appUsageId;

    private final Date dateCreated;
    private final String entryLevel;
    private final String logEntryType;
    private final String message;
    private final String content;

    /**
     * The private constructor keeps the set to these eight constants; Level defines no equals, so
     * constants compare by identity.
     */
    public static class Level implements Serializable {

        public static final Level OFF = new Level("OFF");
        public static final Level FATAL = new Level("FATAL");
        public static final Level ERROR = new Level("ERROR");
        public static final Level WARN = new Level("WARN");
        public static final Level INFO = new Level("INFO");
        public static final Level DEBUG = new Level("DEBUG");
        public static final Level TRACE = new Level("TRACE");
        public static final Level ALL = new Level("ALL");

        private static final long serialVersionUID = 8762864317177520179L;

        private transient String levelStr;

        private Level(String levelStr) {
            this.levelStr = levelStr;
        }

        @Override
        public final String toString() {
            return levelStr;
        }
    }

    public LogEntry(Level level, String logEntryType, String message, String content) {
        this.dateCreated = new Date();
        // Keeps the level's text, for example "WARN", not the Level; a null level throws
        // NullPointerException here.
        this.entryLevel = level.toString();
        this.logEntryType = logEntryType;
        this.message = message;
        this.content = content;
    }

    public LogEntry(Level level, String logEntryType, String message, String content, Date dateCreated) {
        // The caller's date is stored as given, null included, instead of the current time.
        this.dateCreated = dateCreated;
        this.entryLevel = level.toString();
        this.logEntryType = logEntryType;
        this.message = message;
        this.content = content;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public String getEntryLevel() {
        return entryLevel;
    }

    public String getLogEntryType() {
        return logEntryType;
    }

    public String getMessage() {
        return message;
    }

    public String getContent() {
        return content;
    }

    public void setAppUsageId(int appUsageId) {
        this.appUsageId = appUsageId;
    }

    public int getAppUsageId() {
        return appUsageId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        // Joins date, level, type and message with "::" and leaves out content and both ids,
        // giving for example the Date's default text followed by ::INFO::type::msg.
        return getDateCreated() + "::" + getEntryLevel() + "::" + getLogEntryType() + "::" + getMessage();
    }

}
