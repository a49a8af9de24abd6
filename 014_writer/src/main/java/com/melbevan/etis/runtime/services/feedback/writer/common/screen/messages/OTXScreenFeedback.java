/*
 * Holds the shared argument lookups that the screen feedback factories use to pull typed values
 * out of an Argument array by category name. Every lookup goes through the first resolveArgument
 * overload, a linear scan that stops at the first category match. The other helpers wrap that scan
 * and differ only in what they return when nothing fits: null, an empty string, zero, or a list.
 * Subclasses supply toOtxScreenType to turn their collected data into the output element.
 */
package com.melbevan.etis.runtime.services.feedback.writer.common.screen.messages;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.IntegerVariable;
import com.melbevan.etis.runtime.services.ui.screens.arguments.Argument;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.OtxScreenType;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class OTXScreenFeedback {
    /**
     * Category name for display parameters. Some factories append "_1" or "_2" to it to address
     * one of two parallel entries.
     */
    protected static final String DISPLAY_PARAMETERS = "DISPLAY_PARAMETERS";

    public abstract OtxScreenType toOtxScreenType();

    public static Argument resolveArgument(String category, Argument... args) {
        // Calls category.equals, so category must not be null. An argument whose own category is
        // null simply fails to match. If categories repeat, only the first match in array order
        // counts.
        for (Argument arg : args) {
            if (category.equals(arg.getCategory())) {
                return arg;
            }
        }
        return null;
    }

    public static <T extends GuardedValue<?>> T resolveArgument(Class<T> clazz, String category, Argument... args) {
        Argument arg = resolveArgument(category, args);
        if(arg != null) {
            Object value = arg.getValue();
            // If the found argument holds a value of the wrong type, the result is null, the same
            // as when it is missing. Callers cannot tell these two cases apart.
            if(clazz.isInstance(value)) {
                return clazz.cast(value);
            }
        }
        return null;
    }

    public static String resolveArgumentToString(String category, Argument... args) {
        Argument arg = resolveArgument(category, args);
        if(arg != null) {
            Object value = arg.getValue().getValue();
            if(value instanceof String) {
                return (String) value;
            }
        }
        // Missing or non-String values give "" instead of null, so callers can use the result
        // directly as a label.
        return "";
    }

    public static Integer resolveArgumentToInteger(String category, Argument... args) {
        IntegerVariable var = resolveArgument(IntegerVariable.class, category, args);
        if(var != null) {
            // intValue narrows whatever numeric type getValue returns. For example, a value of 7
            // becomes 7 and a fractional value is truncated.
            return var.getValue().intValue();
        }
        return 0;
    }

    public static Integer getMultiGotoSelection(Argument... args) {
        Argument argument = resolveArgument("MULTI_GOTO_SELECTION", args);
        if (argument != null) {
            // Unlike the lookups above, this one casts without a type check. A non-IntegerVariable
            // value throws ClassCastException, and a missing argument returns null rather than
            // zero.
            return IntegerVariable.class.cast(argument.getValue()).getValue().intValue();
        }

        return null;
    }

    public static List<String> getQuestions(Argument... args) {
        // Stays null when QUESTION is absent, so callers can tell "no argument" apart from an
        // empty question list.
        List<String> questions = null;
        Argument argument = resolveArgument("QUESTION", args);
        if (argument != null) {
            questions = new ArrayList<>();
            for (Object question : (List) argument.getValue().getValue()) {
                // Objects.toString with a null default keeps null elements as null instead of
                // turning them into the text "null".
                questions.add(Objects.toString(question, null));
            }
        }

        return questions;
    }

}
