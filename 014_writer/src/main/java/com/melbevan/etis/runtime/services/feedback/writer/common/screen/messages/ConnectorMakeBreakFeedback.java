/*
 * Builds feedback for the connector make/break screen, adding the name of the connector image to
 * the base screen data. constructFeedback takes the base name of the image id from the
 * CONNECTOR_LOCATION argument. toOtxScreenType writes it only when one was found.
 */
package com.melbevan.etis.runtime.services.feedback.writer.common.screen.messages;

import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.ConnectorVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.ConnectorWrapper;
import com.melbevan.etis.runtime.services.feedback.writer.common.screen.Outcome;
import com.melbevan.etis.runtime.services.ui.screens.UserScreen;
import com.melbevan.etis.runtime.services.ui.screens.arguments.Argument;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.OtxScreenType;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.SignatureNameType;

import org.apache.commons.io.FilenameUtils;

public class ConnectorMakeBreakFeedback extends BasicScreenFeedback {

    private final String imageName;

    protected ConnectorMakeBreakFeedback(final UserScreen userScreen, final Outcome outcome, final String imageName) {
    	super(userScreen, SignatureNameType.CONNECTOR_MAKE_BREAK, outcome);

    	this.imageName = imageName;
    }

    public static ConnectorMakeBreakFeedback constructFeedback(UserScreen userScreen, Argument... args) {
    	String imageName = null;
    	
		// The image name stays null unless the argument, its value and the wrapped value are all
		// non-null. The value is then cast to ConnectorVariable, and the cast throws if it is any
		// other type.
		Argument connectorArg = resolveArgument("CONNECTOR_LOCATION", args);
		if (connectorArg != null && connectorArg.getValue() != null
				&& connectorArg.getValue().getValue() != null) {
			ConnectorVariable cv = ConnectorVariable.class.cast(connectorArg.getValue());
			ConnectorWrapper cw = cv.getValue();
			// getBaseName drops both the folder and the extension, so an id such as
			// images/plug_a.png gives plug_a.
			imageName = FilenameUtils.getBaseName(cw.getImageId());
		}

		Outcome outcome = Outcome.constructOutcome(SignatureNameType.CONNECTOR_MAKE_BREAK, args);

		return new ConnectorMakeBreakFeedback(userScreen, outcome, imageName);
    }

    public String getImageName() {
        return imageName;
    }

    @Override
    public OtxScreenType toOtxScreenType() {
        OtxScreenType otxScreenType = super.toOtxScreenType();
        if(this.imageName != null) {
        	otxScreenType.setImageName(imageName);
        }

        return otxScreenType;
    }


}
