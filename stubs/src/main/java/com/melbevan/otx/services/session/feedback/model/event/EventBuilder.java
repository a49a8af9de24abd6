/*
 * Stand-in for the host platform: an event of the diagnostic session; its content is what the session log records.
 */
package com.melbevan.otx.services.session.feedback.model.event;

import com.melbevan.otx.services.session.SessionException;
import java.util.Date;

public abstract class EventBuilder {

    private final Date time = new Date();

    public Date getTime() {
        return new Date(time.getTime());
    }

    public abstract Object getContent() throws SessionException;
}
