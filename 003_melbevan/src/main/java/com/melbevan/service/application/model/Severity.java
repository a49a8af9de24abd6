/*
 * Three ordered severities; isHigherThan compares declaration order and treats null as lowest.
 */
package com.melbevan.service.application.model;

public enum Severity {
    LOW,
    MEDIUM,
    HIGH;

    public boolean isHigherThan(Severity other) {
        return other == null || this.ordinal() > other.ordinal();
    }
}
