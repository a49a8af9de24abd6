/*
 * Records one periodic message started on a channel: the channel, the id returned by the device,
 * the message and the interval. stopPeriodicMsg asks the installed device to stop it by channel
 * and id. A not-connected error marks the connection disconnected and is swallowed; other errors
 * are rethrown. In every case the object is removed from the channel's periodic message
 * collection.
 */
package com.melbevan.etis.runtime.j2534.win32;

import com.melbevan.etis.runtime.vci.j2534.api.ErrorCode;
import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;
import com.melbevan.etis.runtime.vci.j2534.api.service.PeriodicMessage;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.PassThruMsg;

public class PeriodicMessageImpl implements PeriodicMessage {
    private final ChannelImpl channel;
    private final long messageId;
    private final PassThruMsg message;
    private final long interval;

    /**
     * Channel and message are required. The id and interval are stored as given, without range
     * checks.
     */
    public PeriodicMessageImpl(ChannelImpl channel, long messageId, PassThruMsg message, long interval) {
        if (null == channel) {
            throw new NullPointerException("Channel is null!");
        }
        if (null == message) {
            throw new NullPointerException("Message is null!");
        }

        this.channel = channel;
        this.messageId = messageId;
        this.message = message;
        this.interval = interval;
    }

    public ChannelImpl getChannel() {
        return channel;
    }

    @Override
    public long getPeriodicMessageID() {
        return messageId;
    }

    @Override
    public PassThruMsg getMessage() {
        return message;
    }

    @Override
    public long getInterval() {
        return interval;
    }

    @Override
    public void stopPeriodicMsg() throws J2534Exception {
        try {
            InstalledDeviceImpl id = getInstalledDevice();
            id.passThruStopPeriodicMsg(channel, messageId);
        } catch (J2534Exception e) {
            if (ErrorCode.ERR_DEVICE_NOT_CONNECTED == e.getEquivalentErrorCode())
            {
                getChannel().getDeviceConnection().setDisconnected(true);
                getChannel().getPeriodicMessages().remove(this);
            } else {
                throw e;
            }
        } finally {
            // Runs whether the stop succeeded, was swallowed or is being rethrown.
            getChannel().getPeriodicMessages().remove(this);
        }
    }

    private InstalledDeviceImpl getInstalledDevice() {
        DeviceConnectionImpl deviceConnection = getChannel().getDeviceConnection();
        return deviceConnection.getInstalledDevice();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Interval=").append(getInterval()).append("\n");
        sb.append("ID=").append(getPeriodicMessageID()).append("\n");
        // The periodic message is printed under the label "Mask".
        sb.append("\tMask=").append(getMessage()).append(";");
        return sb.toString();
    }
}
