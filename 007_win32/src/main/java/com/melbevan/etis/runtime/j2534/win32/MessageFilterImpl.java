/*
 * Holds one message filter: its mask, its pattern, its type, and a flow-control message only when
 * the filter is of flow-control type. A filter set on a channel also keeps the channel and the
 * filter id the device returned. Both constructors reject missing parts with NullPointerException,
 * including a flow-control message given for a pass or block filter. stopFilter asks the channel's
 * installed device to remove the filter. It treats a not-connected error as success after marking
 * the connection disconnected, and always drops the filter from the channel's filter collection.
 */
package com.melbevan.etis.runtime.j2534.win32;

import com.melbevan.etis.runtime.vci.j2534.api.ErrorCode;
import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;
import com.melbevan.etis.runtime.vci.j2534.api.service.MessageFilter;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.FilterType;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.PassThruMsg;

public class MessageFilterImpl implements MessageFilter {

    private final ChannelImpl channel;
    private final int filterId;
    private final PassThruMsg mask;
    private final PassThruMsg pattern;
    private final PassThruMsg flowControl;
    private final FilterType type;

    /**
     * All rule breaks throw NullPointerException, even when a value is present where it must not
     * be. For example, PASS_FILTER with a non-null flowControl is rejected. A null type passes
     * both flow-control checks and then fails at the type check.
     */
    public MessageFilterImpl(ChannelImpl channel, int filterId,
            PassThruMsg mask, PassThruMsg pattern, PassThruMsg flowControl,
            FilterType type) {
        if (null == channel) {
            throw new NullPointerException("Channel is null!");
        }
        if (null == mask) {
            throw new NullPointerException("Mask is null!");
        }
        if (null == pattern) {
            throw new NullPointerException("Pattern is null!");
        }
        if (((FilterType.PASS_FILTER == type) || (FilterType.BLOCK_FILTER == type))
                && (null != flowControl)) {
            throw new NullPointerException(
                    "Flow Control filter message is not null for " + type + "!");
        }
        if ((FilterType.FLOW_CONTROL_FILTER == type) && (null == flowControl)) {
            throw new NullPointerException(
                    "Flow Control filter message is null for " + type + "!");
        }
        if (null == type) {
            throw new NullPointerException("Type is null!");
        }

        this.channel = channel;
        this.filterId = filterId;
        this.mask = mask;
        this.pattern = pattern;
        this.flowControl = flowControl;
        this.type = type;
    }

    /**
     * Builds a filter that is not attached to a channel, with id 0. stopFilter needs a channel, so
     * only filters made with the constructor above can be stopped.
     */
    public MessageFilterImpl(PassThruMsg mask, PassThruMsg pattern,
            PassThruMsg flowControl, FilterType type) {
        if (null == mask) {
            throw new NullPointerException("Mask is null!");
        }
        if (null == pattern) {
            throw new NullPointerException("Pattern is null!");
        }
        if (((FilterType.PASS_FILTER == type) || (FilterType.BLOCK_FILTER == type))
                && (null != flowControl)) {
            throw new NullPointerException(
                    "Flow Control filter message is not null for " + type + "!");
        }
        if ((FilterType.FLOW_CONTROL_FILTER == type) && (null == flowControl)) {
            throw new NullPointerException(
                    "Flow Control filter message is null for " + type + "!");
        }
        if (null == type) {
            throw new NullPointerException("Type is null!");
        }

        this.channel = null;
        this.filterId = 0;
        this.mask = mask;
        this.pattern = pattern;
        this.flowControl = flowControl;
        this.type = type;
    }

    public ChannelImpl getChannel() {
        return channel;
    }

    @Override
    public int getFilterID() {
        return filterId;
    }

    public PassThruMsg getMask() {
        return mask;
    }

    public PassThruMsg getPattern() {
        return pattern;
    }

    public PassThruMsg getFlowControl() {
        return flowControl;
    }

    public FilterType getFilterType() {
        return type;
    }

    @Override
    public void stopFilter() throws J2534Exception {
        try {
            channel.getChannelID();
            InstalledDeviceImpl id = getInstalledDevice();
            id.passThruStopMsgFilter(this, channel);
        } catch (J2534Exception e) {
            // If the device is gone, the filter cannot be removed on the device. The connection is
            // marked disconnected and the exception is swallowed, so the caller sees a normal
            // return. Any other error is rethrown.
            if (ErrorCode.ERR_DEVICE_NOT_CONNECTED == e.getEquivalentErrorCode())
            {
                getChannel().getDeviceConnection().setDisconnected(true);
                getChannel().getFilters().remove(this);
            } else {
                throw e;
            }
        } finally {
            // Runs on success, on a swallowed error and on a rethrown one, so the channel never
            // keeps a filter whose stop was attempted.
            getChannel().getFilters().remove(this);
        }
    }

    private InstalledDeviceImpl getInstalledDevice() {
        DeviceConnectionImpl deviceConnection = getChannel().getDeviceConnection();
        return deviceConnection.getInstalledDevice();
    }

    /**
     * Returns a multi-line text: type and id, then tab-indented mask, pattern and flow-control
     * lines ending with ";".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Type=").append(getFilterType()).append("\n");
        sb.append("ID=").append(getFilterID()).append("\n");
        sb.append("\tMask=").append(getMask()).append("\n");
        sb.append("\tPattern=").append(getPattern()).append("\n");
        sb.append("\tFlowControl=").append(getFlowControl()).append(";");
        return sb.toString();
    }
}
