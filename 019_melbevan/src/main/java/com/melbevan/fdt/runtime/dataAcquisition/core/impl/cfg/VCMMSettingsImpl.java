/*
 * Holds the VCMM acquisition settings: capture upload path, capture-buffer auto-switch and
 * auto-upload values, number of capture buffers, FPGA sample period and block size. Callers read
 * them through the VCMMSettings getters. Values are set one by one through the setters, or all at
 * once by copyFrom, which overwrites every field from any VCMMSettings. clone returns a new
 * instance holding the same six values.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.cfg;

import com.melbevan.etis.runtime.services.measurement.core.utils.TimeUnits;
import com.melbevan.fdt.runtime.dataAcquisition.core.config.VCMMSettings;

import javax.measure.Quantity;

import tec.units.ri.quantity.NumberQuantity;

/**
 * A bean which describes the parameters for the VCMM Acquisition system.
 */
public class VCMMSettingsImpl implements VCMMSettings {

    private String captureUploadPath = "";
    long captureBufferAutoSwitch = 0;
    long captureBufferAutoUplaod = 0;
    /**
     * Defaults to one capture buffer, while the other numeric settings default to 0.
     */
    long numberCaptureBuffers = 1;
    /**
     * The default period is a zero quantity expressed in the picosecond unit from TimeUnits.
     */
    private Quantity fpgaSamplePeriod = NumberQuantity.of(0, TimeUnits.Time_ps);
    private long vcmmMxBlockSize = 0;

    @Override
    public String getCaptureUploadPath() {
        return captureUploadPath;
    }

    public void setCaptureUploadPath(String path) {
        captureUploadPath = path;
    }

    @Override
    public long getCaptureBufferAutoSwitch() {
        return captureBufferAutoSwitch;
    }

    public void setCaptureBufferAutoSwitch(long autoSwitch) {
        captureBufferAutoSwitch = autoSwitch;
    }

    @Override
    public long getCaptureBufferAutoUpload() {
        return captureBufferAutoUplaod;
    }

    public void setCaptureBufferAutoUpload(long autoUpload) {
        captureBufferAutoUplaod = autoUpload;
    }

    @Override
    public long getNumberCaputureBuffers() {
        return numberCaptureBuffers;
    }

    public void setNumberCaptureBuffers(long numBuffers) {
        numberCaptureBuffers = numBuffers;
    }

    @Override
    public Quantity getFpgaSamplePeriod() {
        return fpgaSamplePeriod;
    }

    public void setFpgaSamplePeriod(Quantity fpgaSamplePeriod) {
        this.fpgaSamplePeriod = fpgaSamplePeriod;
    }

    /**
     * Unlike the other setters, this one is part of the VCMMSettings interface.
     */
    @Override
    public void setVcmmBlockSize(long mxBlockSize) {
        vcmmMxBlockSize = mxBlockSize;
    }

    @Override
    public long getVcmmBlockSize() {
        return vcmmMxBlockSize;
    }

    @Override
    public VCMMSettingsImpl clone() {
        // Builds the copy through the no-arg constructor rather than Object.clone, then overwrites
        // each field. The path string and the Quantity instance are shared with this object, not
        // duplicated.
        VCMMSettingsImpl ret = new VCMMSettingsImpl();
        ret.numberCaptureBuffers = numberCaptureBuffers;
        ret.captureBufferAutoSwitch = captureBufferAutoSwitch;
        ret.captureBufferAutoUplaod = captureBufferAutoUplaod;
        ret.captureUploadPath = captureUploadPath;
        ret.fpgaSamplePeriod = fpgaSamplePeriod;
        ret.vcmmMxBlockSize = vcmmMxBlockSize;
        return ret;
    }

    @Override
    public void copyFrom(VCMMSettings s) {
        // Reads only through interface getters, so the source can be any VCMMSettings
        // implementation. A null argument fails with NullPointerException at the first getter,
        // before any field changes.
        captureUploadPath = s.getCaptureUploadPath();
        numberCaptureBuffers = s.getNumberCaputureBuffers();
        captureBufferAutoSwitch = s.getCaptureBufferAutoSwitch();
        captureBufferAutoUplaod = s.getCaptureBufferAutoUpload();
        fpgaSamplePeriod = s.getFpgaSamplePeriod();
        vcmmMxBlockSize = s.getVcmmBlockSize();
    }

}
