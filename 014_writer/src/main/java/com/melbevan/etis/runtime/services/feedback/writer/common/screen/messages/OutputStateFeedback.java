/*
 * Produces output-state feedback by reusing the multi-PID argument parsing of
 * GenericMultiPIDFeedback. Only the signature changes to OUTPUT_STATE.
 */
package com.melbevan.etis.runtime.services.feedback.writer.common.screen.messages;

import com.melbevan.etis.runtime.services.feedback.writer.common.screen.Outcome;
import com.melbevan.etis.runtime.services.feedback.writer.common.screen.VehicleData;
import com.melbevan.etis.runtime.services.ui.screens.UserScreen;
import com.melbevan.etis.runtime.services.ui.screens.arguments.Argument;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.SignatureNameType;

import java.util.List;

public class OutputStateFeedback extends GenericMultiPIDFeedback {
    protected OutputStateFeedback(UserScreen screen, Outcome outcome, List<VehicleData> vehicleData) {
        super(screen, outcome, vehicleData, SignatureNameType.OUTPUT_STATE);
    }

    protected OutputStateFeedback(UserScreen screen, GenericMultiPIDFeedback genericMultiPIDFeedback) {
        // Copies only the outcome and vehicle data across. The intermediate object is dropped, and
        // its signature with it.
        this(screen, genericMultiPIDFeedback.getOutcome(), genericMultiPIDFeedback.getVehicleData());
    }

    public static OutputStateFeedback constructFeedback(UserScreen screen, Argument... args) {
        // The generic factory does all the parsing. This class then relabels its result.
        return new OutputStateFeedback(screen, GenericMultiPIDFeedback.constructFeedback(screen, args));
    }
}
