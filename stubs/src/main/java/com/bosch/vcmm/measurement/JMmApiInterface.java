/*
 * Stand-in for the Bosch VCMM measurement API (com.bosch.vcmm.measurement): the module interface, with the
 * calls the program makes only.
 */
package com.bosch.vcmm.measurement;

import com.bosch.vcmm.measurement.vo.JMmApiConstants;
import com.bosch.vcmm.measurement.vo.JMmStartMxData;
import com.bosch.vcmm.measurement.vo.MmApiIOCTLItem;
import com.bosch.vcmm.measurement.vo.MmApiLastError;
import com.bosch.vcmm.measurement.vo.MmApiProbeItem;
import com.bosch.vcmm.measurement.vo.MmReadMXData;
import com.bosch.vcmm.measurement.vo.MmReadSyncMXData;

import java.math.BigInteger;

public interface JMmApiInterface {

    /** Connects a channel and returns its handle. */
    int JMMConnectChannel(JMmApiConstants.MM_API_CH_ID channelId) throws MeasurementException;

    void JMMDisconnectChannel(long channelHandle) throws MeasurementException;

    /** Runs an IOCTL on a channel handle (-1 = the module) and returns the result item. */
    MmApiIOCTLItem JMMIOCTL(long channelHandle, long ioctlId, MmApiIOCTLItem input) throws MeasurementException;

    /** Writes a waveform (one byte per sample) to the signal generator of a channel. */
    void JMMWriteChannel(long channelHandle, byte[] data) throws MeasurementException;

    MmApiProbeItem[] JMMGetProbes() throws MeasurementException;

    void JMMRegisterEvent(long eventMask, ICallback callback) throws MeasurementException;

    void JMMUnregisterEvent(long eventMask, ICallback callback) throws MeasurementException;

    /** Starts streaming of every connected channel. */
    JMmStartMxData JMMStartMX(BigInteger samplePeriodPicoSeconds, long blockSize) throws MeasurementException;

    /** Reads the next stream block; after a cancel it throws {@link MeasurementException#ERR_MX_CANCELLED}. */
    MmReadMXData JMMReadMX(long mxHandle, long timeoutSeconds, long bufferSize) throws MeasurementException;

    void JMMCancelMX(long mxHandle) throws MeasurementException;

    /** With startId = endId = 0 it reports the capture range; otherwise it writes that range to uploadPath. */
    MmReadSyncMXData JMMReadSyncMX(long startId, long endId, long bufferSize, byte[] buffer, String uploadPath)
            throws MeasurementException;

    MmApiLastError JMMGetLastError() throws MeasurementException;
}
