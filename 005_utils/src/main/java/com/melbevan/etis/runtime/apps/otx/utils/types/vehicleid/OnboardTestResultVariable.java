/*
 * Holds an OnboardTestResultWrapper in a GuardedValue and exposes the node address plus the
 * monitor, test and value fields of the wrapped onboard test result response as flat getters.
 * Every getter reads through getValue() without a null check, so if it returns null they throw
 * NullPointerException.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

public class OnboardTestResultVariable extends GuardedValue<OnboardTestResultWrapper> {

    private static final long serialVersionUID = 1L;


    public OnboardTestResultVariable() {
        this(null);
    }

    public OnboardTestResultVariable(OnboardTestResultWrapper onboardTestResultWrapper) {
        super(onboardTestResultWrapper);
    }

    public String getOnboardTestResultNodeAddress() {
        return getValue().getNodeAddress();
    }

    public String getOnboardTestResultMonitorId() {
        return getValue().getOnboardTestResult().getMonitorId();
    }

    public String getOnboardTestResultMonitorDescription() {
        return getValue().getOnboardTestResult().getMonitorDescription();
    }

    public String getOnboardTestResultTestId() {
        return getValue().getOnboardTestResult().getTestId();
    }

    public String getOnboardTestResultTestDescription() {
        return getValue().getOnboardTestResult().getTestDescription();
    }

    /**
     * The max, min and read values come back as float straight from the response, with no rounding
     * or range check applied here.
     */
    public float getOnboardTestResultMaxValue() {
        return getValue().getOnboardTestResult().getMaxValue();
    }

    public float getOnboardTestResultMinValue() {
        return getValue().getOnboardTestResult().getMinValue();
    }

    public float getOnboardTestResultReadValue() {
        return getValue().getOnboardTestResult().getReadValue();
    }

}
