/*
 * Stand-in for the host platform: the command that answers the comms session.
 */
package com.melbevan.otx.services.comms.command;

import com.melbevan.etis.runtime.services.vehicle.comms.core.api.CommsSession;
import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.comms.CommsSessionService;
import com.melbevan.otx.services.comms.exception.CommsSessionServiceException;

public class GetCommsSession extends AbstractCommand<CommsSessionService, CommsSession, CommsSessionServiceException> {

    @Override
    public CommsSession execute(CommsSessionService receiver) {
        return receiver.getCommsSession();
    }
}
