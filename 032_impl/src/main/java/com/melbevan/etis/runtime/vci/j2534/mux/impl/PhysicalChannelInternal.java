/*
 * Internal view of a physical channel that the multiplexer uses beyond the public PhysicalChannel
 * contract. It exposes the wrapped J2534 channel, writing, thread lifecycle, periodic messages,
 * filters and IOCTL. It also exposes the logical-channel manager that the multiplexer uses.
 */
package com.melbevan.etis.runtime.vci.j2534.mux.impl;

import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;
import com.melbevan.etis.runtime.vci.j2534.api.service.Channel;
import com.melbevan.etis.runtime.vci.j2534.api.service.MessageFilter;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.FilterType;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.InputOutputControl;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.PassThruMsg;
import com.melbevan.etis.runtime.vci.j2534.mux.PhysicalChannel;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.channel.LogicalChannelManager;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.msg.MuxPeriodic;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.msg.MuxPeriodicOwner;

import java.util.List;

public interface PhysicalChannelInternal extends PhysicalChannel {

	/**
	 * The ID of this channel keys the owner's physical-channel map, and remove() hands the channel
	 * to the channel manager.
	 */
	Channel getVciChannel();

	void write(PassThruMsg message, long timeout) throws VciDeviceException;

	void setDaemon(boolean daemon);

	/**
	 * MultiplexerImpl calls this once, right after creating and registering the channel.
	 */
	void start();

	boolean isRunning();

	MuxPeriodic startPeriodicMsg(PassThruMsg message, long timeInterval, MuxPeriodicOwner owner)
					throws J2534Exception;

	List<MessageFilter> getCurrentMessageFilters();

	MessageFilter startFilter(FilterType filterType, PassThruMsg maskMsg, PassThruMsg pattern, PassThruMsg flowControlMsg)
					throws J2534Exception;

	/**
	 * Unlike startFilter, its signature declares no J2534Exception.
	 */
	MessageFilter unappliedFilter(PassThruMsg maskMsg, PassThruMsg pattern, PassThruMsg flowControlMsg,
					FilterType filterType);

	Object ioControl(InputOutputControl ioctl, Object ioctlInput) throws J2534Exception;

	LogicalChannelManager getLogicalChannelManager();
}
