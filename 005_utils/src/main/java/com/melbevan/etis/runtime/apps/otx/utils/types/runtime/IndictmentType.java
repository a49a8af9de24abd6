/*
 * Indictment outcomes: a fault component, or no fault found, each with or without a message, or
 * NONE.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.runtime;

public enum IndictmentType {
    FAULT_COMPONENT,
    FAULT_COMPONENT_WITH_MESSAGE,
    NO_FAULT_FOUND,
    NO_FAULT_FOUND_WITH_MESSAGE,
    NONE;
}
