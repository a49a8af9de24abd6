/*
 * Builds feedback for a plain text screen. Apart from the screen, it carries only the outcome
 * built from the arguments under the TEXT signature.
 */
package com.melbevan.etis.runtime.services.feedback.writer.common.screen.messages;

import com.melbevan.etis.runtime.services.feedback.writer.common.screen.Outcome;
import com.melbevan.etis.runtime.services.ui.screens.UserScreen;
import com.melbevan.etis.runtime.services.ui.screens.arguments.Argument;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.SignatureNameType;

public class TextScreenFeedback extends BasicScreenFeedback {

    protected TextScreenFeedback(UserScreen screen, Outcome outcome) {
        super(screen, SignatureNameType.TEXT, outcome);
    }

    public static TextScreenFeedback constructFeedback(UserScreen screen, Argument... args) {
        Outcome outcome = Outcome.constructOutcome(SignatureNameType.TEXT, args);

        return new TextScreenFeedback(screen, outcome);
    }

}
