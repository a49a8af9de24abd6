/*
 * Turns read-PID screen arguments into a list of VehicleData rows plus an outcome. Two argument
 * layouts are accepted. The first is a list layout with VALUES, TITLES and one DISPLAY_PARAMETERS
 * entry, which gives one row per value. The second is a fixed two-slot layout with TITLE_n,
 * VALUE_n and DISPLAY_PARAMETERS_n, which always gives exactly two rows. createVehicleData builds
 * each row, so both paths share the same row shape.
 */
package com.melbevan.etis.runtime.services.feedback.writer.common.screen.messages;

import com.melbevan.etis.runtime.apps.otx.utils.types.core.FloatVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.ListWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.DisplayParameterValues;
import com.melbevan.etis.runtime.services.feedback.writer.common.screen.Outcome;
import com.melbevan.etis.runtime.services.feedback.writer.common.screen.VehicleData;
import com.melbevan.etis.runtime.services.ui.screens.UserScreen;
import com.melbevan.etis.runtime.services.ui.screens.arguments.Argument;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.SignatureNameType;

import java.util.ArrayList;
import java.util.List;

public class ReadPIDFeedback extends GenericMultiPIDFeedback {

    public ReadPIDFeedback(UserScreen screen, Outcome outcome, List<VehicleData> vehicleData) {
        super(screen, outcome, vehicleData, SignatureNameType.READ_PID);
    }

    public static ReadPIDFeedback constructFeedback(UserScreen screen, Argument... args) {
        List<VehicleData> vehicleData = new ArrayList<>();

        Argument valuesArg = resolveArgument("VALUES", args);
        Argument titlesArg = resolveArgument("TITLES", args);
        // TITLES and DISPLAY_PARAMETERS are only read in the list path, but they are looked up
        // here regardless.
        Argument displayParametersArg = resolveArgument(DISPLAY_PARAMETERS, args);

        if (valuesArg == null || valuesArg.getValue() == null) {
            // No value list given, fall back to two separate title/value arguments
            Argument title1Arg = resolveArgument("TITLE_1", args);
            Argument title2Arg = resolveArgument("TITLE_2", args);
            Argument value1Arg = resolveArgument("VALUE_1", args);
            Argument value2Arg = resolveArgument("VALUE_2", args);
            Argument displayParameters1Arg = resolveArgument(DISPLAY_PARAMETERS + "_1", args);
            Argument displayParameters2Arg = resolveArgument(DISPLAY_PARAMETERS + "_2", args);

            // Every one of the six slot arguments is dereferenced without a check. All of them
            // must be present and hold a String title, a FloatVariable value and
            // DisplayParameterValues.
            String title1 = (String) title1Arg.getValue().getValue();
            String title2 = (String) title2Arg.getValue().getValue();

            FloatVariable value1Variable = FloatVariable.class.cast(value1Arg.getValue());
            FloatVariable value2Variable = FloatVariable.class.cast(value2Arg.getValue());

            DisplayParameterValues displayParameter1Values = (DisplayParameterValues) displayParameters1Arg.getValue().getValue();
            DisplayParameterValues displayParameter2Values = (DisplayParameterValues) displayParameters2Arg.getValue().getValue();

            // Row order follows slot order: slot 1 first, then slot 2.
            VehicleData vd1 = createVehicleData(displayParameter1Values, title1, value1Variable.getValue());
            vehicleData.add(vd1);

            VehicleData vd2 = createVehicleData(displayParameter2Values, title2, value2Variable.getValue());
            vehicleData.add(vd2);
        } else {
            ListWrapper values = (ListWrapper) valuesArg.getValue().getValue();
            ListWrapper titles = (ListWrapper) titlesArg.getValue().getValue();
            // The list path has a single display-parameter set, and every value row uses it.
            DisplayParameterValues displayParameterValues = (DisplayParameterValues) displayParametersArg.getValue().getValue();

            // The pid displayed could have multiple values, need to do 1 vehicle data for each value
            for (int i = 0; i < values.size(); i++) {
                VehicleData vd = createVehicleData(displayParameterValues, (String) titles.get(i), (Float) values.get(i));
                vehicleData.add(vd);
            }
        }

        // The outcome is built from the full argument array, whichever layout was used.
        Outcome outcome = Outcome.constructOutcome(SignatureNameType.READ_PID, args);
        return new ReadPIDFeedback(screen, outcome, vehicleData);
    }
}
