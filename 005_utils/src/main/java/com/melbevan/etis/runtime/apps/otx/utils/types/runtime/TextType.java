/*
 * Enumerates the kinds of text item, from normal to question.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.runtime;

public enum TextType {
    NORMAL,
    WARNING,
    CAUTION,
    NOTICE,
    NOTE,
    QUESTION
}
