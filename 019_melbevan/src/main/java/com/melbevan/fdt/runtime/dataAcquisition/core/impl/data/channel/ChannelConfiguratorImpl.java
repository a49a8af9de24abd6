/*
 * Sends IOCTL settings through a VCMM measurement connection supplied at construction. One method
 * applies a single IOCTL with handle -1, the all-channels handle, and returns the API's result,
 * letting MeasurementException propagate. The other applies a sequence of IOCTL pairs to one
 * channel handle, logging each pair's failure and moving on to the next.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.channel;

import com.bosch.vcmm.measurement.JMmApiInterface;
import com.bosch.vcmm.measurement.MeasurementException;
import com.bosch.vcmm.measurement.vo.JMmApiConstants;
import com.bosch.vcmm.measurement.vo.MmApiIOCTLItem;
import com.bosch.vcmm.measurement.vo.MmApiLastError;
import com.melbevan.fdt.runtime.dataAcquisition.core.channel.IoCtlPair;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChannelConfiguratorImpl {

    private static final Logger LOG = LoggerFactory.getLogger(ChannelConfiguratorImpl.class);

    private JMmApiInterface connection = null;

    /**
     * Constructor for initializing the connection. The connection is assumed to be established.
     *
     * @param connection
     */
    public ChannelConfiguratorImpl(JMmApiInterface connection) {
        this.connection = connection;
    }

    /**
     * Applies an ioctl to all channels, using the channel handle -1.
     */
    public MmApiIOCTLItem setupSharedChannelConfig(long ioctlId, JMmApiConstants.MM_API_IOCTL_TYPE type, Object valueToSet) throws MeasurementException {

        // Per the method's contract, handle -1 addresses every channel rather than one connected
        // channel.
        long channelHandle = -1;
        MmApiIOCTLItem ioctlItem = new MmApiIOCTLItem();
        ioctlItem.setIoctlValue(valueToSet);
        ioctlItem.setIoctlType(type);

        return connection.JMMIOCTL(channelHandle, ioctlId, ioctlItem);
    }

    /**
     * Applies the stored ioctl pairs.
     *
     * @param channelHandle
     * @param pairs Iterable sequence of pairs of ioctl and its associated data
     * to set vcmm channel parameters
     */
    public void applyIoControlParameters(long channelHandle, Iterable<IoCtlPair> pairs) {
        // A null iterable throws NullPointerException here, outside the per-pair try, so it
        // reaches the caller; null entries are skipped.
        for (IoCtlPair ioCtlPair : pairs) {
            if (ioCtlPair == null) {
                continue;
            }

            try {
                // The pair value must be an MmApiIOCTLItem, as
                // ChannelConfigurationImpl.addIoCtlPair(int, type, value) builds; any other type
                // lands in the ClassCastException branch.
                connection.JMMIOCTL(channelHandle, ioCtlPair.getId(), (MmApiIOCTLItem) ioCtlPair.getValue());
            } catch (NullPointerException ex1) {
                LOG.error("Null pointer exception", ex1);
            } catch (MeasurementException e) {
                LOG.error("Error applying IO CTL: " + ioCtlPair, e);
                MmApiLastError details;
                // Fetching the last error has its own try so that a second failure is only logged
                // and the loop continues with the next pair.
                try {
                    details = connection.JMMGetLastError();
                    LOG.error("Error applying IOCTL-> Last Error details:  Code: " + details.getErrorCode() + " - " + details.getErrorDesc().toString(), e);
                } catch (MeasurementException ex) {
                    LOG.error("Error JMMGetLastError: ", ex);
                }
            } catch (ClassCastException e) {
                LOG.error("Unable to cast IO CTL Value from [" + ioCtlPair + "] to Bosch API type", e);
            }
        }
    }
}
