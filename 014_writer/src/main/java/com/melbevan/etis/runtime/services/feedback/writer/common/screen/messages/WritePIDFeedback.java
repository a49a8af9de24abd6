/*
 * Builds write-PID feedback for one written value. The display parameters come from
 * DISPLAY_PARAMETERS, the title from TITLE and the value from VALUE, and createVehicleData
 * combines them into a single row.
 */
package com.melbevan.etis.runtime.services.feedback.writer.common.screen.messages;

import com.melbevan.etis.runtime.apps.otx.utils.types.core.FloatVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.DisplayParameterValues;
import com.melbevan.etis.runtime.services.feedback.writer.common.screen.Outcome;
import com.melbevan.etis.runtime.services.feedback.writer.common.screen.VehicleData;
import com.melbevan.etis.runtime.services.ui.screens.UserScreen;
import com.melbevan.etis.runtime.services.ui.screens.arguments.Argument;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.SignatureNameType;

import java.util.Collections;
import java.util.List;

public class WritePIDFeedback extends GenericMultiPIDFeedback {

    protected WritePIDFeedback(UserScreen screen, Outcome outcome, List<VehicleData> vehicleData) {
        super(screen, outcome, vehicleData, SignatureNameType.WRITE_PID);
    }

    public static WritePIDFeedback constructFeedback(UserScreen screen, Argument... args) {
        // DISPLAY_PARAMETERS is required. Its lookup is dereferenced directly even when no VALUE
        // follows.
        DisplayParameterValues displayParameterValues = (DisplayParameterValues) resolveArgument(DISPLAY_PARAMETERS, args).getValue().getValue();

        // A missing or non-String TITLE becomes "", so the row always gets a title.
        String title = resolveArgumentToString("TITLE", args);

        // Stays null when VALUE is absent, so the feedback then has no vehicle-data list at all
        // rather than an empty one.
        List<VehicleData> vehicleData = null;

        if (resolveArgument("VALUE", args) != null) {
            // The second lookup returns the same first-matching argument as the check above. Its
            // value must be a FloatVariable or the cast throws.
            FloatVariable valueVariable = FloatVariable.class.cast(resolveArgument("VALUE", args).getValue());

            vehicleData = Collections.singletonList(createVehicleData(displayParameterValues, title, valueVariable.getValue()));
        }

        Outcome outcome = Outcome.constructOutcome(SignatureNameType.WRITE_PID, args);
        return new WritePIDFeedback(screen, outcome, vehicleData);
    }

}
