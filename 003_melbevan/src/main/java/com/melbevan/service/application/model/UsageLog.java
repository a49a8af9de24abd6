/*
 * Serializable holder for a usage log's entries and two trace texts. Both trace setters pass the
 * text through XMLUtils.escapeInvalidXmlCharacters before storing, so the getters return the
 * escaped form. The entry list is stored as the caller's own list.
 */
package com.melbevan.service.application.model;

import com.melbevan.xml.XMLUtils;

import java.io.Serializable;
import java.util.List;

public class UsageLog implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<LogEntry> logEntries;
    private String logTrace;
    private String errorLogTrace;

    public List<LogEntry> getLogEntries() {
        return logEntries;
    }

    public void setLogEntries(List<LogEntry> logEntries) {
        this.logEntries = logEntries;
    }

    public String getLogTrace() {
        return logTrace;
    }

    public void setLogTrace(String logTrace) {
        this.logTrace = XMLUtils.escapeInvalidXmlCharacters(logTrace);
    }

    public String getErrorLogTrace() {
        return errorLogTrace;
    }

    public void setErrorLogTrace(String logTrace) {
        this.errorLogTrace = XMLUtils.escapeInvalidXmlCharacters(logTrace);
    }

}
