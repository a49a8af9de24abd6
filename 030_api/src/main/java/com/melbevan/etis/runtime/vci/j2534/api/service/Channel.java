package com.melbevan.etis.runtime.vci.j2534.api.service;

import com.melbevan.etis.runtime.utils.io.Buffer;
import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;
import com.melbevan.etis.runtime.vci.j2534.api.device.DeviceConnection;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.ChannelConfigFlag;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.ConfigParameter;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.FilterType;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.InputOutputControl;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.ProtocolID;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.FlagSet;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.PassThruMsg;

import java.util.List;

/**
 * An object that defines the operations available on a virtual connection to a J2534 Pass-thru Protocol
 */
public interface Channel {
	/**
	 * Gets the identifier of this channel. This ID can be used to manage/identify this channel
	 * based on the connection string it originated from against the possible other channels within the same device
	 * at the same or different protocol.
	 * @return The ID of the channel.
	 */
	public int getChannelID();
	
	/**
	 * Gets the DeviceConnection object that was used to create this object
	 * @return The device connection used to create this object
	 */
	public DeviceConnection getDeviceConnection();

	/**
	 * Gets the protocol the channel is configured for
	 * @return The protocol configured for this channel
	 */
	public ProtocolID getProtocol();
	
	/**
	 * Gets the baud rate this channel is configured for.
	 * @return The baud rate used for this channel
	 */
	public int getBaudRate();
	
	/**
	 * Gets the flags that are set on this channel.
	 * @return The flags enabled on this channel
	 */
	public FlagSet<ChannelConfigFlag> getFlags();
	
	/**
	 * Reads messages from the channel buffer
	 * @param messages The buffer to read to
	 * @param timeout The length of time in ms to wait for messages available for reading before timeout
	 * @return The number of messages actually read.
	 * @throws J2534Exception if an error occurs
	 */
	public int readMsgs(Buffer<PassThruMsg> messages, long timeout) throws J2534Exception;
	
	/**
	 * Writes messages to the channel
	 * @param messages The messages to write
	 * @param timeout The length of time to wait for the messages to be  queued to buffer before timeout
	 * @return The number of messages actually transmitted
	 * @throws J2534Exception if an error occurs
	 */
	public int writeMsgs(Buffer<PassThruMsg> messages, long timeout) throws J2534Exception;
	
	/**
	 * Starts queueing up a periodic message for transmission. Each message within the provided buffer will be sent at the given interval
	 * @param message The message to periodicly send
	 * @param interval The amount of time between sending each message in ms
	 * @return An object that identifies the submitted request for cancelation
	 * @throws J2534Exception if an error occurs
	 */
	public PeriodicMessage startPeriodicMsg(PassThruMsg message, long interval) throws J2534Exception;
	
	/**
	 * Gets the current list of actively running periodic messages
	 * @return A list of PeriodicMessage objects that are being transmitted on this channel
	 */
	public List<PeriodicMessage> getCurrentPeriodicMessages();
	
	/**
	 * Starts a message filter
	 * @param type Specifies the type of filter to implement
	 * @param mask Defines which bits or bytes of the incoming messages that need to matched with the pattern to pass the message
	 * @param pattern Defines the bit values used with the mask
	 * @param flowControl Specifies a pattern for flow control ID's.
	 * @return The MessageFilter object that can be used to stop the filter at a later time 
	 * @throws J2534Exception if an error occurs
	 */
	public MessageFilter startFilter(FilterType type, PassThruMsg mask, PassThruMsg pattern, PassThruMsg flowControl) throws J2534Exception;
	
	/**
	 * Gets the list of active message filters currently enabled on this channel
	 * @return A list of MessageFilter objects for each filter currently set on this connection
	 */
	public List<MessageFilter> getCurrentMessageFilters();
	
	/**
	 * Creates a filter object for tracking purposes only to be used i.e. in persistent filtering
	 * @param maskMsg The mask message
	 * @param patternMsg The pattern message
	 * @param flowControlMsg flow control
	 * @param filterType The type of filter
	 * @return The filter object, never null
	 */
	public MessageFilter unappliedFilter(PassThruMsg maskMsg, PassThruMsg patternMsg, PassThruMsg flowControlMsg, FilterType filterType);
	
	/**
	 * Performs an operation on the channel
	 * @param controlId The operation to perform
	 * @param input The operation specific input parameter
	 * @return The operation specific return value
	 * @throws J2534Exception if an error occurs
	 */
	public Object ioControl(InputOutputControl controlId, Object input) throws J2534Exception;
	
	/**
	 * Disconnects this channel from using the connection it was created with
	 * @throws J2534Exception if an error occurs
	 */
	public void disconnect() throws J2534Exception;
	
	/**
	 * Gets the ObjectFactory bound to this channel
	 * @return The object factory of this channel
	 */
	public ObjectFactory getObjectFactory();
	
	/**
	 * Flags the state of mixed mode
	 * @param mixedModeState The new mixed mode state
	 */
	public void setMixedModeState(CanMixedFormat mixedModeState);

	/**
	 * Returns the state of mixed mode.
	 * @return The state of mixed mode for this channel
	 */
	public CanMixedFormat getMixedModeState();

	/**
	 * Puts the channel in mixedMode=off state.
	 */
	public void setMixedModeStateOff();
	
	/**
	 * @return boolean value if caching IO is supported by this channel
	 */
	public boolean supportsCachedIO();
	
	/**
	 * @return boolean value if cached IO is enabled for this channel
	 */
	public boolean isCachedIoEnalbed();
	
	/**
	 * Enable cached IO for the current channel
	 * @return True if successfully enabled cached io
	 * @throws J2534Exception if an error occurs
	 */
	public boolean enableIoCaching() throws J2534Exception;
	
	/**
	 * Counterpart of enableIoCaching that turns cached IO off for this channel.
	 */
	public void disablebleIoCaching();
	
	/**
	 * Drops the cached value of one parameter for this channel.
	 */
	public void removeParameterFromCache(ConfigParameter param);
	
	/**
	 * @return boolean value whether the channel is configured
	 */
	public boolean isConfigured();
	
	/**
	 * Marks this Channel as being configured
	 * @throws J2534Exception if cached IO cannot be enabled
	 */
	public void setConfigured() throws J2534Exception;

	/**
	 * Flags bulk IO as failed for this channel.
	 */
	public void setBulkIOFailed();

	/**
	 * Queries if bulk IO set failed.
	 * @return boolean value indicating if last attempt to set config using bulkIO failed
	 */
	public boolean isBulkIOFailed();
}
