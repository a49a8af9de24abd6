/*
 * Captures the ignition state reported by a screen and carries it into the OTX screen element.
 * constructFeedback reads IGNITION_STATE as an integer together with the outcome for the
 * IGNITION_STATE signature, and toOtxScreenType adds that number to the base screen element.
 */
package com.melbevan.etis.runtime.services.feedback.writer.common.screen.messages;

import com.melbevan.etis.runtime.services.feedback.writer.common.screen.Outcome;
import com.melbevan.etis.runtime.services.ui.screens.UserScreen;
import com.melbevan.etis.runtime.services.ui.screens.arguments.Argument;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.OtxScreenType;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.SignatureNameType;

import java.math.BigInteger;

public class IgnitionStateFeedback extends BasicScreenFeedback {

    private final int ignitionState;

    protected IgnitionStateFeedback(UserScreen screen, Outcome outcome, int ignitionState) {
        super(screen, SignatureNameType.IGNITION_STATE, outcome);
        this.ignitionState = ignitionState;
    }

    public static IgnitionStateFeedback constructFeedback(UserScreen screen, Argument... args) {
        int ignitionState = resolveArgumentToInteger("IGNITION_STATE", args);
        Outcome outcome = Outcome.constructOutcome(SignatureNameType.IGNITION_STATE, args);
        return new IgnitionStateFeedback(screen, outcome, ignitionState);
    }

    public int getIgnitionState() {
        return ignitionState;
    }

    /**
     * The OTX element stores the state as a BigInteger, so the int is widened with
     * BigInteger.valueOf; a state of 2 becomes BigInteger 2.
     */
    @Override
    public OtxScreenType toOtxScreenType() {
        OtxScreenType otxScreenType = super.toOtxScreenType();
        otxScreenType.setIgnitionState(BigInteger.valueOf(ignitionState));
        return otxScreenType;
    }
}
