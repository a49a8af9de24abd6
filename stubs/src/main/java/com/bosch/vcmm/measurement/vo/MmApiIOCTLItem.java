/*
 * Stand-in for the Bosch VCMM measurement API (com.bosch.vcmm.measurement.vo): one IOCTL argument or
 * result, a typed value.
 */
package com.bosch.vcmm.measurement.vo;

public class MmApiIOCTLItem {

    private JMmApiConstants.MM_API_IOCTL_TYPE ioctlType;
    private Object ioctlValue;

    public JMmApiConstants.MM_API_IOCTL_TYPE getIoctlType() {
        return ioctlType;
    }

    public void setIoctlType(JMmApiConstants.MM_API_IOCTL_TYPE ioctlType) {
        this.ioctlType = ioctlType;
    }

    public Object getIoctlValue() {
        return ioctlValue;
    }

    public void setIoctlValue(Object ioctlValue) {
        this.ioctlValue = ioctlValue;
    }

    @Override
    public String toString() {
        return "MmApiIOCTLItem[" + ioctlType + "=" + ioctlValue + "]";
    }
}
