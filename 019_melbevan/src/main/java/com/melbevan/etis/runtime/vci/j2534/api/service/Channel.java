package com.melbevan.etis.runtime.vci.j2534.api.service;

import com.melbevan.etis.runtime.utils.io.Buffer;
import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;
import com.melbevan.etis.runtime.vci.j2534.api.VehCommsInterface;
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
 * One open protocol channel on a device connection. ioControl takes and returns untyped Objects
 * whose concrete types depend on the control code, as the table below lists, so callers have to
 * cast to match the table.
 */
public interface Channel {

	/**
	 * Retrieve the unique channel identifier for this channel
	 *
	 * @return the unique channel identifier for this channel
	 */
	int getChannelID();

	/**
	 * Get the <code>DeviceConnection</code> used to open this
	 * channel
	 *
	 * @return the <code>DeviceConnection</code> used to open this
	 *         channel
	 */
	DeviceConnection getDeviceConnection();

	/**
	 * Get the <code>ProtocolID</code> which this channel
	 * implements
	 *
	 * @return the <code>ProtocolID</code> which this channel
	 *         implements
	 */
	ProtocolID getProtocol();

	/**
	 * Get the baud rate at which this channel was opened
	 *
	 * @return the baud rate at which this channel was opened
	 */
	int getBaudRate();

	/**
	 * Get the flags that were set when this channel was opened
	 *
	 * @return the flags that were set when this channel was opened
	 */
	FlagSet<ChannelConfigFlag> getFlags();

	/**
	 * Read messages from this channel
	 *
	 * @param messages      a buffer to hold messages that are read
	 * @param msBlockForMsg the amount of time in milliseconds to block
	 *                      if no valid messages are ready for reading
	 * @return the number of messages that were read in
	 * @throws J2534Exception if anything goes wrong
	 */
	int readMsgs(Buffer<PassThruMsg> messages, long msBlockForMsg) throws J2534Exception;

	/**
	 * Write messages out on this channel
	 *
	 * @param messages  a buffer containing messages to write out
	 * @param txTimeout how long to wait before failing if the device
	 *                  is holding some outgoing messages
	 * @return the number of messages written out
	 * @throws J2534Exception if anything goes wrong
	 */
	int writeMsgs(Buffer<PassThruMsg> messages, long txTimeout) throws J2534Exception;

	/**
	 * Begin automatically sending a message
	 *
	 * @param msg       the message to repeatedly send
	 * @param msBetween the number of milliseconds between messages
	 * @return the periodic message that was started
	 */
	PeriodicMessage startPeriodicMsg(PassThruMsg msg, long msBetween) throws J2534Exception;

	/**
	 * Retrieve all the current periodic messages that are active on
	 * this channel.
	 *
	 * @return all active periodic messages on this channel.
	 */
	List<PeriodicMessage> getCurrentPeriodicMessages();

	/**
	 * Apply a new filter to this channel
	 *
	 * @param type       the type of message filter
	 * @param maskMsg    the mask message
	 * @param patternMsg the pattern message
	 * @param flowCtrMsg the flow control message
	 * @return the applied filter
	 * @throws J2534Exception if anything goes wrong
	 */
	MessageFilter startFilter(FilterType type, PassThruMsg maskMsg, PassThruMsg patternMsg, PassThruMsg flowCtrMsg)
			throws J2534Exception;

	/**
	 * Retrieve a list of all currently applied message filters for
	 * this channel.
	 *
	 * @return all currently applied message filters for this
	 *         channel.
	 */
	List<MessageFilter> getCurrentMessageFilters();

	/**
	 * Send a control request to the channel
	 * <p>
	 * The input and output behaviors of this method vary greatly from
	 * one type of control request to another:
	 * <p>
	 * <ope>
	 * +------------------------+---------------------------+--------------+
	 * | ioType                 |  input                    | return       |
	 * +------------------------+---------------------------+--------------+
	 * | GET_CONFIG             | List&lt;ConfigParameter&gt;    | ConfigOutput |
	 * +------------------------+---------------------------+--------------+
	 * | SET_CONFIG             | ConfigInput[]             | null         |
	 * +------------------------+---------------------------+--------------+
	 * | GET_P2_PARAMETERS      | null(ignored)             | InverterList |
	 * +------------------------+---------------------------+--------------+
	 * | GET_P4_PARAMETERS      | null(ignored)             | InverterList |
	 * +------------------------+---------------------------+--------------+
	 * | GET_P6_PARAMETERS      | null(ignored)             | InverterList |
	 * +------------------------+---------------------------+--------------+
	 * | GET_P3_MIN_PARAMETERS  | null(ignored)             | InverterList |
	 * +------------------------+---------------------------+--------------+
	 * | START_J1939_FILTER     | null(ignored)             | null         |
	 * +------------------------+---------------------------+--------------+
	 * | CAN_MIXED_MODE_CONTROL | CanMixedFormat            | null         |
	 * +------------------------+---------------------------+--------------+
	 * | MIXED_MODE_SYNC_SET    | null(ignored)             | null         |
	 * +------------------------+---------------------------+--------------+
	 * | ROUTE_STRATEGY         | null(ignored)             | null         |
	 * +------------------------+---------------------------+--------------+
	 * | READ_VBATT             | null(ignored)             | Integer      |
	 * +------------------------+---------------------------+--------------+
	 * | READ_PROG_VOLTAGE      | null(ignored)             | Integer      |
	 * +------------------------+---------------------------+--------------+
	 * | FAST_INIT              | PassThruMsg               | PassThruMsg  |
	 * +------------------------+---------------------------+--------------+
	 * | SET_PIN_SWITCHED       | List&lt;ProtocolID[]&gt;       | null         |
	 * +------------------------+---------------------------+--------------+
	 * | SET_SHORTEST_PIN_PATH  | null(ignored)             | null         |
	 * +------------------------+---------------------------+--------------+
	 * | START_IO_READS         | null(ignored)             | null         |
	 * +------------------------+---------------------------+--------------+
	 * | STOP_IO_READS          | null(ignored)             | null         |
	 * +------------------------+---------------------------+--------------+
	 * | CLEAR_CACHED_MESSAGES  | List&lt;PassThruMsg&gt;        | null         |
	 * +------------------------+---------------------------+--------------+
	 * |RECEIVE_ALL_MESSAGES_NEW| null(ignored)             | null         |
	 * +------------------------+---------------------------+--------------+
	 * |DOIP_ERR_FLAGS          | null(ignored)             | null         |
	 * +------------------------+---------------------------+--------------+
	 * |DOIP_TIMER_FLAGS        | null(ignored)             | null         |
	 * +------------------------+---------------------------+--------------+
	 * |DOIP_SEND_TESTER_PRESENT| null(ignored)             | boolean      |
	 * +------------------------+---------------------------+--------------+
	 * </ope>
	 * </p>
	 *
	 * @param ioType io control code (see above table)
	 * @param input  input to the control code (optional)
	 * @return any value returned by the control code (optional)
	 * @throws J2534Exception
	 */
	Object ioControl(InputOutputControl ioType, Object input) throws J2534Exception;

	/**
	 * Disconnect this channel
	 *
	 * @throws J2534Exception if anything goes wrong
	 */
	void disconnect() throws J2534Exception;

	/**
	 * Retrieve the ObjectFactory that creates objects for this channel
	 *
	 * @return the ObjectFactory specific to this channel
	 */
	ObjectFactory getObjectFactory();

	/**
	 * Set the current states mixed mode write switches
	 */
	void setMixedModeState(CanMixedFormat cmFormat);

	/**
	 * Get the current states of this channels mixed mode write switches
	 */
	CanMixedFormat getMixedModeState();

	/**
	 * Sets a write mixed mode state to off
	 */
	void setMixedModeStateOff();

	/**
	 * <code>unappliedFilter</code> returns an unappliedFilter.
	 *
	 * @return an <code>unappliedFilter</code> value
	 */
	MessageFilter unappliedFilter(PassThruMsg maskMsg, PassThruMsg patternMsg, PassThruMsg flowCtrMsg,
			FilterType filterType);

	/**
	 * Is cached IO supported
	 * 
	 * @return is cached IO supported
	 */
	boolean supportsCachedIO();

	/**
	 * Is cached IO enabled
	 * 
	 * @return is cached IO enabled
	 */
	boolean isCachedIoEnalbed();

	/**
	 * Enable IO caching
	 * 
	 * @return true for enabled , otherwise false
	 * @throws J2534Exception
	 */
	boolean enableIoCaching() throws J2534Exception;

	/**
	 * Disable IO caching
	 * 
	 */
	void disablebleIoCaching();

	/**
	 * Remove parameter from cache
	 */
	void removeParameterFromCache(ConfigParameter converted);

	/**
	 * Get configured
	 * 
	 * @return true for configured , otherwise false.
	 */
	boolean isConfigured();

	/**
	 * Set configured
	 * 
	 * @throws J2534Exception
	 */
	void setConfigured() throws J2534Exception;

	/**
	 * Set bulk IO failed
	 */
	void setBulkIOFailed();

	/**
	 * Is bulk IO failed
	 * 
	 * @return is bulk failed
	 */
	boolean isBulkIOFailed();
	
	/**
	 * Gives access to the native interface behind this channel, for calls that this interface does
	 * not wrap.
	 */
	VehCommsInterface getVehComms();
}
