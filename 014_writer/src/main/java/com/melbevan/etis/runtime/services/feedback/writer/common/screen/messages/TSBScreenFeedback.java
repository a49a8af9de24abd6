/*
 * Captures the technical service bulletin link shown on a screen: its id, whether it was pressed,
 * and any free-form text. The factory pulls these from TSB_VALUE, TSB_PRESSED and FREE_FORM_TEXT.
 * Each field has a default when its source is missing. toOtxScreenType emits them as one
 * TsbLinkType added to the superclass output.
 */
package com.melbevan.etis.runtime.services.feedback.writer.common.screen.messages;

import com.melbevan.etis.runtime.apps.otx.utils.types.core.BooleanVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.TSBDeclarationVariable;
import com.melbevan.etis.runtime.services.feedback.writer.common.screen.Outcome;
import com.melbevan.etis.runtime.services.ui.screens.UserScreen;
import com.melbevan.etis.runtime.services.ui.screens.arguments.Argument;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.OtxScreenType;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.SignatureNameType;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.TsbLinkType;
import com.melbevan.xml.XMLHelper;

public class TSBScreenFeedback extends BasicScreenFeedback {
    private final boolean tsbPressed;
    /**
     * Null when FREE_FORM_TEXT is missing or its inner value is null. Otherwise it holds the text
     * after XMLHelper.escape.
     */
    private final String tsbText;
    /**
     * Formed as year, hyphen, sequence, for example year 21 and sequence 42 give "21-42". It stays
     * null without a TSB declaration.
     */
    private final String tsbId;

    protected TSBScreenFeedback(UserScreen screen, Outcome outcome, boolean tsbPressed, String tsbText, String tsbId) {
        super(screen, SignatureNameType.SIMPLE_TSB, outcome);
        this.tsbPressed = tsbPressed;
        this.tsbText = tsbText;
        this.tsbId = tsbId;
    }

    public static TSBScreenFeedback constructFeedback(UserScreen screen, Argument... args) {
        boolean tsbPressed = false;
        String tsbText = null;
        String tsbId = null;

        TSBDeclarationVariable tsbDeclarationVariable = resolveArgument(TSBDeclarationVariable.class, "TSB_VALUE", args);
        // The pressed flag is read only inside this branch. Without a declared TSB value,
        // tsbPressed stays false even if TSB_PRESSED is true.
        if (tsbDeclarationVariable != null && tsbDeclarationVariable.getValue() != null) {
            Integer tsbSequence = tsbDeclarationVariable.getValue().getRegionalNumberSequence();
            Integer tsbYear = tsbDeclarationVariable.getValue().getRegionalNumberYear();

            // Year comes first, even though the sequence was read first.
            tsbId = tsbYear + "-" + tsbSequence;

            BooleanVariable tsbPressedArgument = resolveArgument(BooleanVariable.class, "TSB_PRESSED", args);
            // A missing TSB_PRESSED argument, or one of another type, counts as not pressed.
            tsbPressed = tsbPressedArgument != null && tsbPressedArgument.getValue();
        }

        Argument textItemArg = resolveArgument("FREE_FORM_TEXT", args);
        // Each level of the argument is checked, so a missing category or a null at any depth
        // leaves the text null rather than throwing.
        if (textItemArg != null && textItemArg.getValue() != null && textItemArg.getValue().getValue() != null) {
            tsbText = XMLHelper.escape(textItemArg.getValue().getValue().toString());
        }

        Outcome outcome = Outcome.constructOutcome(SignatureNameType.SIMPLE_TSB, args);

        return new TSBScreenFeedback(screen, outcome, tsbPressed, tsbText, tsbId);
    }

    public boolean isTsbPressed() {
        return tsbPressed;
    }

    public String getTsbText() {
        return tsbText;
    }

    public String getTsbId() {
        return tsbId;
    }

    @Override
    public OtxScreenType toOtxScreenType() {
        OtxScreenType otxScreenType = super.toOtxScreenType();

        // A link element is added even when no TSB was declared. Its id and text are then null and
        // pressed is false.
        TsbLinkType tsbLinkType = new TsbLinkType();
        tsbLinkType.setPressed(tsbPressed);
        tsbLinkType.setText(tsbText);
        tsbLinkType.setTsb(tsbId);

        otxScreenType.getTsbLink().add(tsbLinkType);
        return otxScreenType;
    }
}
