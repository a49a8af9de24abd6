/*
 * The closed set of audience kinds that audience variables and literals can hold.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.flash;

public enum AudienceType {
    SUPPLIER,
    DEVELOPMENT,
    MANUFACTURING,
    AFTERSALES,
    AFTERMARKET
}
