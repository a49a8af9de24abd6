package com.melbevan.etis.runtime.apps.otx.utils.types.runtime;

/**
 * What type of flow it is
 */
public enum FlowType {
    /**
     * Values a FlowTypeVariable can hold; its no-arg form holds null instead.
     */
    MODIFIED_CONFIG, //  Modified configuration
    CDL //  Customer Data List
}
