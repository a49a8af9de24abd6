/*
 * Holds mutable VCMM capture settings, reached through ActiveConfiguration.getVCMMSettings, with
 * each value exposed as a getter and setter pair.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.config;

import javax.measure.Quantity;

/**
 * VCMM measurement triggered settings
 */
public interface VCMMSettings {
    String getCaptureUploadPath();
    void setCaptureUploadPath(String captureUploadPath);

    long getCaptureBufferAutoSwitch();
    void setCaptureBufferAutoSwitch(long captureBufferAutoSwitch);
    
    long getCaptureBufferAutoUpload();
    void setCaptureBufferAutoUpload(long captureBufferAutoUpload);
    
    long getNumberCaputureBuffers();
    void setNumberCaptureBuffers(long numberCaputureBuffers);

    void copyFrom(VCMMSettings settings);
    
    Quantity getFpgaSamplePeriod();
    void setFpgaSamplePeriod(Quantity samplePeriod);
    
    /**
     * These replace the deprecated block-size accessors on ActiveConfiguration, which point here.
     */
    void   setVcmmBlockSize(long vcmmBlockSize);
    long getVcmmBlockSize();
    
}
