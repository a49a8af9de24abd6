/*
 * Stand-in for the Bosch VCMM measurement API (com.bosch.vcmm.measurement.vo): a trigger set-up (IOCTL MM_IOCTL_TRIG_INIT_2).
 */
package com.bosch.vcmm.measurement.vo;

public class TriggerInitConf_2 {

    private JMmApiConstants.TRIGGER_TYPE primary;
    private JMmApiConstants.TRIGGER_TYPE secondary;
    private TriggerUpdtConf_2 dynamic;
    private JMmApiConstants.TRIGGER_MODE mode;

    public JMmApiConstants.TRIGGER_TYPE getPrimary() {
        return primary;
    }

    public void setPrimary(JMmApiConstants.TRIGGER_TYPE primary) {
        this.primary = primary;
    }

    public JMmApiConstants.TRIGGER_TYPE getSecondary() {
        return secondary;
    }

    public void setSecondary(JMmApiConstants.TRIGGER_TYPE secondary) {
        this.secondary = secondary;
    }

    public TriggerUpdtConf_2 getDynamic() {
        return dynamic;
    }

    public void setDynamic(TriggerUpdtConf_2 dynamic) {
        this.dynamic = dynamic;
    }

    public JMmApiConstants.TRIGGER_MODE getMode() {
        return mode;
    }

    public void setMode(JMmApiConstants.TRIGGER_MODE mode) {
        this.mode = mode;
    }
}
