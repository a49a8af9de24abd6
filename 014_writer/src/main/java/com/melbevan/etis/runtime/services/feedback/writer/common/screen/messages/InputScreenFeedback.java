/*
 * Records what the user entered on an input screen and writes it as input data in the OTX screen
 * element. constructFeedback pairs each title from INPUT_TITLES with the value at the same index
 * in OUTPUT_VALUES, tags each value as numeric or alphanumeric, and stores the items.
 * toOtxScreenType turns each stored item into an InputDataItemType inside a values section that it
 * always creates.
 */
package com.melbevan.etis.runtime.services.feedback.writer.common.screen.messages;

import com.melbevan.etis.runtime.apps.otx.utils.types.core.ListWrapper;
import com.melbevan.etis.runtime.services.feedback.writer.common.screen.InputDataItem;
import com.melbevan.etis.runtime.services.feedback.writer.common.screen.InputValueType;
import com.melbevan.etis.runtime.services.feedback.writer.common.screen.Outcome;
import com.melbevan.etis.runtime.services.ui.screens.UserScreen;
import com.melbevan.etis.runtime.services.ui.screens.arguments.Argument;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.InputDataItemType;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.InputDataType;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.OtxScreenType;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.SignatureNameType;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.ValuesType;

import java.util.ArrayList;
import java.util.List;

public class InputScreenFeedback extends BasicScreenFeedback {

    private final List<InputDataItem> inputData;

    protected InputScreenFeedback(UserScreen screen, Outcome outcome, List<InputDataItem> inputData) {
        super(screen, SignatureNameType.INPUT, outcome);
        this.inputData = inputData;
    }

    public static InputScreenFeedback constructFeedback(UserScreen screen, Argument... args) {
        List<InputDataItem> inputData = new ArrayList<>();
        ListWrapper<?> inputTitleList = (ListWrapper<?>) resolveArgument("INPUT_TITLES", args).getValue().getValue();
        ListWrapper<?> outputValues = (ListWrapper<?>) resolveArgument("OUTPUT_VALUES", args).getValue().getValue();

        // Both lists must be the same size for any item to be made: with 3 titles and 2 values the
        // condition fails at once and the list stays empty.
        for (int i=0; i<inputTitleList.size() && outputValues.size() == inputTitleList.size(); i++) {
            String outValue = (String)outputValues.get(i);
            // A value counts as NUMERIC only if Long.parseLong accepts it, so "42" and "-7" are
            // numeric, while "4.2", "abc" and a number beyond the long range stay ALPHA.
            InputValueType inputValueType = InputValueType.ALPHA;
            try {
                Long.parseLong(outValue);
                inputValueType = InputValueType.NUMERIC;
            } catch(NumberFormatException e) {
                // not a number, stays ALPHA
            }
            inputData.add(new InputDataItem((String)inputTitleList.get(i), outValue, inputValueType));
        }
        Outcome outcome = Outcome.constructOutcome(SignatureNameType.INPUT, args);

        return new InputScreenFeedback(screen, outcome, inputData);
    }

    public List<InputDataItem> getInputData() {
        return inputData;
    }

    @Override
    public OtxScreenType toOtxScreenType() {
        OtxScreenType otxScreenType = super.toOtxScreenType();

        // The values section is set even when there are no items, which gives an empty input data
        // list rather than no values at all.
        ValuesType valuesType = new ValuesType();
        otxScreenType.setValues(valuesType);
        InputDataType inputDataType = new InputDataType();
        valuesType.setInputData(inputDataType);
        for (InputDataItem inputDataItem : inputData) {
            InputDataItemType inputDataItemType = new InputDataItemType();
            inputDataItemType.setName(inputDataItem.getName());

            // The OTX InputValueType is written out in full because the screen package's own
            // InputValueType is imported; the local enum's XML value becomes the type string.
            com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.InputValueType inputValueType = new com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.InputValueType();
            inputValueType.setType(inputDataItem.getInputValueType().getXmlValue());
            inputValueType.setValue(inputDataItem.getInputValue());
            inputDataItemType.setInputValue(inputValueType);
            inputDataType.getInputDataItem().add(inputDataItemType);
        }

        return otxScreenType;
    }

}
