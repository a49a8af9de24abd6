/*
 * Plain limit kinds ABOVE, BELOW and BETWEEN, with no fields or methods.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.runtime;

public enum LimitType {

    ABOVE,
    BELOW,
    BETWEEN

}
