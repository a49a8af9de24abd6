/*
 * Collects a pass/fail status and a list of summary texts for a static results screen. The factory
 * reads STATUS, which is required, and RESULT_SUMMARY, which is optional. toOtxScreenType nests
 * them under a new values and static-results element on the superclass output.
 */
package com.melbevan.etis.runtime.services.feedback.writer.common.screen.messages;

import com.melbevan.etis.runtime.apps.otx.utils.types.core.ListWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.TextItem;
import com.melbevan.etis.runtime.services.feedback.writer.common.screen.Outcome;
import com.melbevan.etis.runtime.services.ui.screens.UserScreen;
import com.melbevan.etis.runtime.services.ui.screens.arguments.Argument;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.OtxScreenType;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.SignatureNameType;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.StaticResultsType;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.ValuesType;

import java.util.ArrayList;
import java.util.List;

public class StaticResultsFeedback extends BasicScreenFeedback {
    /**
     * Never null when built by the factory. An absent RESULT_SUMMARY leaves it as an empty list.
     */
    private final List<String> resultSummary;
    /**
     * Always "true" or "false" when built by the factory.
     */
    private final String status;

    protected StaticResultsFeedback(UserScreen screen, Outcome outcome, List<String> resultSummary, String status) {
        super(screen, SignatureNameType.STATIC_RESULTS, outcome);
        this.resultSummary = resultSummary;
        this.status = status;
    }

    public static StaticResultsFeedback constructFeedback(UserScreen screen, Argument... args) {
        // STATUS must be present and hold a Boolean, or the cast and dereference fail.
        // Boolean.toString turns it into its literal text.
        String status = Boolean.toString(((Boolean) resolveArgument("STATUS", args).getValue().getValue()).booleanValue());
        List<String> resultSummary = new ArrayList<>();
        Argument resultSummaryArg = resolveArgument("RESULT_SUMMARY", args);
        if (resultSummaryArg != null) {
            // Keeps only the text of each TextItem, in list order.
            for (TextItem summary : (ListWrapper<TextItem>) resultSummaryArg.getValue().getValue()) {
                resultSummary.add(summary.getText());
            }
        }

        Outcome outcome = Outcome.constructOutcome(SignatureNameType.STATIC_RESULTS, args);
        return new StaticResultsFeedback(screen, outcome, resultSummary, status);
    }

    public List<String> getResultSummary() {
        return resultSummary;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public OtxScreenType toOtxScreenType() {
        OtxScreenType otxScreenType = super.toOtxScreenType();

        ValuesType valuesType = new ValuesType();
        // Installs a newly created ValuesType on the output, so the result carries this element's
        // static results.
        otxScreenType.setValues(valuesType);

        StaticResultsType staticResultsType = new StaticResultsType();
        valuesType.setStaticResults(staticResultsType);

        // Summary lines are appended in stored order.
        staticResultsType.getResultSummary().addAll(resultSummary);
        staticResultsType.setStatus(status);

        return otxScreenType;
    }

}
