/*
 * Builds read-PID-state feedback that holds exactly one VehicleData row. The row's text state
 * comes from the PID_STATE argument and its title from PID_STATE_TITLE.
 */
package com.melbevan.etis.runtime.services.feedback.writer.common.screen.messages;

import com.melbevan.etis.runtime.services.feedback.writer.common.screen.Outcome;
import com.melbevan.etis.runtime.services.feedback.writer.common.screen.VehicleData;
import com.melbevan.etis.runtime.services.ui.screens.UserScreen;
import com.melbevan.etis.runtime.services.ui.screens.arguments.Argument;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.SignatureNameType;

import java.util.Collections;
import java.util.List;

public class ReadPIDStateFeedback extends GenericMultiPIDFeedback {

    protected ReadPIDStateFeedback(UserScreen screen, Outcome outcome, List<VehicleData> vehicleData) {
        super(screen, outcome, vehicleData, SignatureNameType.READ_PID_STATE);
    }

    public static ReadPIDStateFeedback constructFeedback(UserScreen screen, Argument... args) {
        VehicleData vd = new VehicleData();

        // Both PID_STATE_TITLE and PID_STATE must be present with non-null values, because the
        // lookup results are dereferenced directly. toString accepts any value type.
        String title = resolveArgument("PID_STATE_TITLE", args).getValue().getValue().toString();
        String state = resolveArgument("PID_STATE", args).getValue().getValue().toString();

        vd.setName(title);
        // The title fills both the name and the dataname of the single row.
        vd.setDataname(title);
        vd.setState(state);

        // The singleton list cannot be changed, so later code cannot add rows to this feedback.
        List<VehicleData> vehicleData = Collections.singletonList(vd);

        Outcome outcome = Outcome.constructOutcome(SignatureNameType.READ_PID_STATE, args);
        return new ReadPIDStateFeedback(screen, outcome, vehicleData);
    }
}
