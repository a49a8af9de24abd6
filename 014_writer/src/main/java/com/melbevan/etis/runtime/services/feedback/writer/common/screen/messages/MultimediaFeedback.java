/*
 * Builds the feedback record for a multimedia screen. The only extra data it carries is an image
 * id, read from the MULTIMEDIA_GRAPHIC argument. toOtxScreenType adds that id to the screen
 * element that the superclass produces.
 */
package com.melbevan.etis.runtime.services.feedback.writer.common.screen.messages;

import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.EtisGraphicVariable;
import com.melbevan.etis.runtime.services.feedback.writer.common.screen.Outcome;
import com.melbevan.etis.runtime.services.ui.screens.UserScreen;
import com.melbevan.etis.runtime.services.ui.screens.arguments.Argument;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.OtxScreenType;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.SignatureNameType;

public class MultimediaFeedback extends BasicScreenFeedback {

    /**
     * Stays null when the argument is absent or holds some other value type. The output then
     * leaves the image name unset.
     */
    private final String imageName;

    public MultimediaFeedback(UserScreen screen, Outcome outcome, String imageName) {
        super(screen, SignatureNameType.MULTIMEDIA, outcome);
        this.imageName = imageName;
    }

    public static MultimediaFeedback constructFeedback(UserScreen screen, Argument... args) {
        String imageName = null;
        // The typed lookup returns null both when the category is missing and when its value is
        // not an EtisGraphicVariable, so both cases end here with a null image name.
        EtisGraphicVariable graphicArg = resolveArgument(EtisGraphicVariable.class, "MULTIMEDIA_GRAPHIC", args);
        if(graphicArg != null) {
            imageName = graphicArg.getImageId();
        }

        Outcome outcome = Outcome.constructOutcome(SignatureNameType.MULTIMEDIA, args);

        return new MultimediaFeedback(screen, outcome, imageName);
    }

    public String getImageName() {
        return imageName;
    }

    @Override
    public OtxScreenType toOtxScreenType() {
        OtxScreenType otxScreenType = super.toOtxScreenType();
        // The guard keeps a null name from overwriting whatever image name the superclass output
        // already holds.
        if (imageName != null) {
            otxScreenType.setImageName(imageName);
        }

        return otxScreenType;
    }

}
