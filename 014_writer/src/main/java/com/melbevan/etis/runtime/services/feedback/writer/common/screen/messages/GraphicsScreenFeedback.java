/*
 * Records which graphic a graphics-and-text screen showed and adds it to the OTX screen element.
 * constructFeedback reads the GRAPHIC_ID argument as text and builds the outcome under the
 * GRAPHICS_AND_TEXT signature; toOtxScreenType starts from the base screen element and sets the
 * image name on it.
 */
package com.melbevan.etis.runtime.services.feedback.writer.common.screen.messages;

import com.melbevan.etis.runtime.services.feedback.writer.common.screen.Outcome;
import com.melbevan.etis.runtime.services.ui.screens.UserScreen;
import com.melbevan.etis.runtime.services.ui.screens.arguments.Argument;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.OtxScreenType;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.SignatureNameType;

public class GraphicsScreenFeedback extends BasicScreenFeedback {

    private final String imageName;

    protected GraphicsScreenFeedback(UserScreen screen, Outcome outcome, String imageName) {
        super(screen, SignatureNameType.GRAPHICS_AND_TEXT, outcome);
        this.imageName = imageName;
    }

    public static GraphicsScreenFeedback constructFeedback(UserScreen screen, Argument... args) {
        String imageName = resolveArgumentToString("GRAPHIC_ID", args);
        Outcome outcome = Outcome.constructOutcome(SignatureNameType.GRAPHICS_AND_TEXT, args);
        return new GraphicsScreenFeedback(screen, outcome, imageName);
    }

    public String getImageName() {
        return imageName;
    }

    /**
     * The image name is passed through unchanged; nothing here checks or maps it.
     */
    @Override
    public OtxScreenType toOtxScreenType() {
        OtxScreenType otxScreenType = super.toOtxScreenType();
        otxScreenType.setImageName(imageName);
        return otxScreenType;
    }
}
