/*
 * Builds feedback for an introduction screen, which carries nothing beyond what
 * BasicScreenFeedback holds: constructFeedback only derives the outcome under the INTRODUCTION
 * signature and passes it to the constructor with the screen.
 */
package com.melbevan.etis.runtime.services.feedback.writer.common.screen.messages;

import com.melbevan.etis.runtime.services.feedback.writer.common.screen.Outcome;
import com.melbevan.etis.runtime.services.ui.screens.UserScreen;
import com.melbevan.etis.runtime.services.ui.screens.arguments.Argument;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.SignatureNameType;

public class IntroductionFeedback extends BasicScreenFeedback {

    protected IntroductionFeedback(UserScreen screen, Outcome outcome) {
        super(screen, SignatureNameType.INTRODUCTION, outcome);
    }

    public static IntroductionFeedback constructFeedback(UserScreen screen, Argument... args) {
        Outcome outcome = Outcome.constructOutcome(SignatureNameType.INTRODUCTION, args);
        return new IntroductionFeedback(screen, outcome);
    }

}
