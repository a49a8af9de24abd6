package com.melbevan.etis.runtime.vci.j2534.mux.impl.channel;

import com.melbevan.etis.runtime.services.common.exceptions.DataEncodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;
import com.melbevan.etis.runtime.utils.io.filter.ByteCollectionFilter;
import com.melbevan.etis.runtime.utils.io.filter.CompoundLogicalFilter;
import com.melbevan.etis.runtime.utils.io.filter.Filter;
import com.melbevan.etis.runtime.utils.timestamp.TimestampUs32Overflow64;
import com.melbevan.etis.runtime.vci.j2534.api.ErrorCode;
import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;
import com.melbevan.etis.runtime.vci.j2534.api.service.CanMixedFormat;
import com.melbevan.etis.runtime.vci.j2534.api.service.J2534Compliance;
import com.melbevan.etis.runtime.vci.j2534.api.service.MessageFilter;
import com.melbevan.etis.runtime.vci.j2534.api.service.PeriodicMessage;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.FilterType;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.InputOutputControl;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.Protocol;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.ProtocolID;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.RxStatus;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.PassThruMsg;
import com.melbevan.etis.runtime.vci.j2534.api.util.MessageContentFilter;
import com.melbevan.etis.runtime.vci.j2534.mux.LogicalChannel;
import com.melbevan.etis.runtime.vci.j2534.mux.PhysicalChannel;
import com.melbevan.etis.runtime.vci.j2534.mux.endpoint.PhysicalNode;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.PhysicalChannelInternal;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.channel.diag.Histogram;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.msg.MuxMessageImpl;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.msg.MuxPeriodic;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.msg.MuxPeriodicOwner;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.queue.MessageQueueImpl;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.queue.QueueMonitor;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.queue.QueueOverflowException;
import com.melbevan.etis.runtime.vci.j2534.mux.msg.MuxMessage;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for logical channels connected to an underlying Physical Channel (device channel). Handles the need
 * to map standard J2534 APIs onto the needs of diagnostic multiplexer connections. 
 *
 */
public abstract class LogicalChannelImpl implements LogicalChannel, MuxPeriodicOwner {

	private static final Logger LOG = LoggerFactory.getLogger(LogicalChannelImpl.class);

	/**
	 * Full 4-byte mask: every bit of the leading 4-byte address must match.
	 */
	protected static final ByteCollection MASK = ByteCollection
			.createWrap(new byte[] { (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF });

	/**
	 * physical channel owned by Multiplexing services
	 */
	private final PhysicalChannelInternal multiplexer;

	private final LogicalChannelOwner channelOwner;

	/**
	 * Queue of received messages that have been passed through filters and are awaiting processing.
	 */
	private final MessageQueueImpl receiveQueue;
	/**
	 * Queue of messages to be loopback messages awaiting processing.
	 */
	private final MessageQueueImpl loopBackQueue;

	/**
	 * A list of the periodics owned by this channel.
	 */
	private ArrayList<MuxPeriodic> periodics = new ArrayList<>();

	/**
	 * Used to filter incoming messages; subclasses add their filters to it.
	 */
	protected CompoundLogicalFilter<PassThruMsg> filter;

	/**
	 * Indicates if the response is received for commanding device if FD_CAN_FORMAT is supported.
	 */
	private boolean canFDResponseRecieved = false;

	/**
	 * Indicates if the logical channel is created for CAN FD protocol
	 */
	private boolean canFDProtocolEnabled = false;

	/**
	 * list of filters applied to this channel
	 */
	private List<MessageFilter> addressFilters = new ArrayList<>();

	/**
	 * indicate if the channel has been closed
	 */
	private boolean isClosed;

	private boolean hasLoopbackFilter = false;

	private boolean filtersApplied = false;

	private Histogram receiveDiagnostics = new Histogram();

	private Histogram loopbackDiagnostics = new Histogram();

	private J2534Exception error = null;

	/**
	 * Both queues share one size and the monitor the owner hands out; the filter starts as an
	 * empty OR filter that subclasses add to.
	 */
	protected LogicalChannelImpl(PhysicalChannelInternal mux, LogicalChannelOwner channelOwner, final int queueSize,
			final int messageSize) {
		this.multiplexer = mux;
		this.channelOwner = channelOwner;
		QueueMonitor monitor = channelOwner.getQueueMonitor(this);
		receiveQueue = new MessageQueueImpl("RX", queueSize, monitor);
		loopBackQueue = new MessageQueueImpl("LX", queueSize, monitor);

		this.filter = CompoundLogicalFilter.createOrFilter();
		this.isClosed = false;

		if (LOG.isDebugEnabled()) {
			LOG.debug(this.getClass().getSimpleName() + " channel buffer size=" + queueSize);
		}
	}

	public PhysicalChannel getMultiplexer() {
		return multiplexer;
	}

	public CanMixedFormat getVciMixedModeState() {
		return multiplexer.getVciChannel().getMixedModeState();
	}

	public void enque(PassThruMsg msg, final long timeoutMillis) throws VciDeviceException {
		multiplexer.write(msg, timeoutMillis);
	}

	@Override 
	public MessageQueueImpl getReceiveQueue() {
		return receiveQueue;
	}

	@Override
	public MessageQueueImpl getLoopbackQueue() {
		return loopBackQueue;
	}

	public Filter[] getFilters() {
		return filter.toArray();
	}

	public void addFilter(final Filter filterToAdd) {
		filter.add(filterToAdd);
	}

	public void removeFilter(final Filter filterToRemove) {
		filter.remove(filterToRemove);
	}

	/**
	 * Synchronized so the duplicate check against the device's current filters and the following
	 * start or add cannot interleave between threads.
	 */
	protected synchronized void createNodeAddressFilter(PhysicalNode node) throws VciDeviceException {
		if (LOG.isTraceEnabled())
			LOG.trace("createNodeAddressFilter; node=" + node);

		// Node length is the count of decimal digits in the address; 2016, for example, gives 4.
		multiplexer.setNodeLength(String.valueOf(node.getAddress()).length());

		// Set a filter on the response address we expect after sending our transmission.

		// Create the mask
		final UnsignedIntegerCodec codec = UnsignedIntegerCodec.SINGLETON;
		ByteCollection maskData = ByteCollection.parse("FF FF FF FF");
		PassThruMsg maskMsg = multiplexer.createMessage(maskData.toByteBuffer());

		try {
			// create the response pattern
			ByteCollection patternData = codec.encode((Long) node.getResponseAddress(), 4);
			PassThruMsg patternMsg = multiplexer.createMessage(patternData.toByteBuffer());

			// create the flow control pattern.
			ByteCollection flowControlData = codec.encode((Long) node.getAddress(), 4);

			PassThruMsg flowControlMsg = multiplexer.createMessage(flowControlData.toByteBuffer());

			List<MessageFilter> vciChannelFilters = multiplexer.getCurrentMessageFilters();
			MessageFilter messageFilter = null;

			// Detect filter duplication; an existing matching flow control filter is reused as is.
			// Also, we assume that if we have an existing flow control filter, then we have a physical node matching the
			// pattern message.
			for (MessageFilter vciChannelFilter : vciChannelFilters) {
				if (vciChannelFilter.getFilterType() == FilterType.FLOW_CONTROL_FILTER) {
					if (LOG.isTraceEnabled()) {
						// additional trace only diags.
						LOG.trace("Duplicate filter check");
						LOG.trace("PatternMsg compare result (0 is match):  "
								+ patternMsg.getRawMessage().compareTo(vciChannelFilter.getPattern().getRawMessage()));
						LOG.trace("FlowControlMsg compare result (0 is match):  " + flowControlMsg.getRawMessage()
								.compareTo(vciChannelFilter.getFlowControl().getRawMessage()));
					}

					if ((patternMsg.getRawMessage()
							.compareTo(vciChannelFilter.getPattern().getRawMessage()) == 0)
							&& (flowControlMsg.getRawMessage()
									.compareTo(vciChannelFilter.getFlowControl().getRawMessage()) == 0)) {
						messageFilter = vciChannelFilter;
						if (LOG.isDebugEnabled()) {
							LOG.debug("Filter already present");
							LOG.debug("Pattern: " + patternMsg);
							LOG.debug("Flow control msg: " + flowControlMsg);
						}
						// Returning here skips adding to addressFilters, so close and release
						// never stop a filter this channel reused.
						return;
					}
				}
			}

			if (messageFilter == null) {
				// When J2534-2 support is supported or unknown, the filter starts on the device
				// now; otherwise an unapplied filter is kept for applyJ2534Filters to start later.
				if (J2534Compliance.Parameter.J2534_2.getState() == J2534Compliance.ComplianceState.SUPPORTED
						|| J2534Compliance.Parameter.J2534_2.getState() == J2534Compliance.ComplianceState.UNKNOWN) {
					messageFilter = multiplexer.startFilter(FilterType.FLOW_CONTROL_FILTER, maskMsg, patternMsg,
							flowControlMsg);
					// This flag is shared by all address filters, so the last node's path decides
					// whether close stops any of them.
					filtersApplied = true;
					if (LOG.isDebugEnabled())
						LOG.debug("Created new filter: " + messageFilter.toString());
				} else {
					messageFilter = multiplexer.unappliedFilter(maskMsg, patternMsg, flowControlMsg,
							FilterType.FLOW_CONTROL_FILTER);
					filtersApplied = false;
				}

			}

			addressFilters.add(messageFilter);
		} catch (DataEncodingException e) {
			e.printStackTrace();
		}
	}

	protected synchronized void createMessageContentFilter(ByteCollection pattern, ByteCollection mask,
			boolean useRawCanFilter) throws VciDeviceException, DiagnosticServerException {
		if (LOG.isTraceEnabled())
			LOG.trace("TransactionExecutor createMessageContentFilter; pattern=" + pattern + ", mask=" + mask);

		// An empty pattern only logs a warning; no filter is started.
		if (pattern.getSize() > 0) {
			PassThruMsg patternMsg = multiplexer.createMessage(pattern.toByteBuffer());
			patternMsg.setProtocol(getMultiplexer().getVciProtocol());
			patternMsg.setTxFlags(getMultiplexer().getMessageTxFlags());

			PassThruMsg maskMsg = multiplexer.createMessage(mask.toByteBuffer());
			// Raw CAN filters need a CAN protocol; ISO15765_PS maps to CAN_PS and every other
			// protocol maps to plain CAN.
			if (useRawCanFilter) {
				ProtocolID pro = getMultiplexer().getVciProtocol();
				Protocol protocol = pro == Protocol.ISO15765_PS ? Protocol.CAN_PS : Protocol.CAN;
				maskMsg.setProtocol(protocol);
				patternMsg.setProtocol(protocol);
			} else {
				maskMsg.setProtocol(getMultiplexer().getVciProtocol());
			}
			maskMsg.setTxFlags(getMultiplexer().getMessageTxFlags());

			// Pass filters carry no flow control message, so null is passed.
			MessageFilter messageFilter = multiplexer.startFilter(FilterType.PASS_FILTER, maskMsg, patternMsg, null);
			if (LOG.isDebugEnabled())
				LOG.debug("Created new filter: " + messageFilter.toString());
			addressFilters.add(messageFilter);
		} else {
			LOG.warn("TransactionExecutor createMessageContentFilter; pattern is empty!!!");
		}
	}

	public void createFlowFilter(long targetAddress) throws VciDeviceException, DiagnosticServerException {
		// The target is used as both request and response address, so pattern and flow control
		// bytes are the same.
		createNodeAddressFilter(new PhysicalNode(targetAddress, targetAddress));
	}

	/**
	 * Only the first 4 bytes of the loopback data form the filter, so this is skipped when an
	 * equal filter is already present.
	 */
	public void createLoopbackLogicalFilter(ByteCollection loopback) {
		MessageContentFilter offeredFilter = createLogicalFilter(loopback);

		if (!filter.hasFilter(offeredFilter)) {
			filter.add(offeredFilter);
			hasLoopbackFilter = true;
			if (LOG.isDebugEnabled()) {
				LOG.debug("Compound logical filter added: " + offeredFilter);
				LOG.debug("Compound logical filters : " + filter);
			}
		} else {
			if (LOG.isDebugEnabled()) {
				LOG.debug("Filter already present");
				LOG.debug("Compound logical filters : " + filter);
			}
		}
	}

	public void removeLoopBackLogicalFilter(ByteCollection loopback) {
		// The flag is cleared even when no matching filter is found, so a second call does
		// nothing.
		if (hasLoopbackFilter) {
			hasLoopbackFilter = false;

			MessageContentFilter offeredFilter = createLogicalFilter(loopback);

			if (filter.hasFilter(offeredFilter)) {
				filter.remove(offeredFilter);
				if (LOG.isTraceEnabled()) {
					LOG.trace("Looback filter " + offeredFilter + " removed and flag cleared ");
					LOG.trace("Compound logical filters : " + filter);
				}
			} else {
				if (LOG.isDebugEnabled()) {
					LOG.debug("Looback filter not found in Compound logical filters : " + offeredFilter);
					LOG.debug("Compound logical filters : " + filter);
					LOG.debug("Loopback filter flag cleared for channel : " + this);
				}
			}
		} else if (LOG.isTraceEnabled()) {
			LOG.trace("No loopback filters on logical channel");
		}
	}

	@Override
	public MessageContentFilter createLogicalFilter(ByteCollection loopBack) {
		MessageContentFilter offeredFilter = MessageContentFilter
				.createWith(new ByteCollectionFilter(loopBack.extract(0, 4), MASK));
		return offeredFilter;
	}

	/**
	 * Add a logical message content filter for the given pattern and mask, and start a matching J2534 pass filter
	 * on the physical channel.
	 * 
	 * @param pattern
	 * @param mask
	 * @throws VciDeviceException
	 * @throws DiagnosticServerException
	 */
	public void addPassFilter(ByteCollection pattern, ByteCollection mask)
			throws VciDeviceException, DiagnosticServerException {
		MessageContentFilter responseFilter = MessageContentFilter
				.createWith(new ByteCollectionFilter(pattern, mask));

		// The logical filter is added before the device filter; if starting the device filter
		// fails, the logical filter stays.
		filter.add(responseFilter);
		createMessageContentFilter(pattern, mask, false);
	}

	/**
	 * Offer a received message to the logical channel. If the filter on this channel accepts the message it will be
	 * delivered to the message queue and the method will return true. Otherwise it will return false.
	 * 
	 * @param raw the raw message received from the VCI.
	 * @param timestampOverflowManager used to extend the message timestamp.
	 * @return if the message is accepted by the logical channel.
	 * @throws QueueOverflowException
	 */
	public boolean offer(PassThruMsg raw, TimestampUs32Overflow64 timestampOverflowManager)
			throws QueueOverflowException {
		// A message the filter accepts always returns true; it lands in the loopback queue when
		// flagged loopback or TX_DONE and in the receive queue otherwise.
		if (filter == null || filter.isMatch(raw)) {
			MuxMessageImpl msg = MuxMessageImpl.createFrom(raw, timestampOverflowManager, getMultiplexer());
			// Check that the loopback is not in the message.
			if (!msg.isLoopbackMessage() && !msg.getRxStatus().contains(RxStatus.TX_DONE)) {
				receiveQueue.add(msg);
				receiveDiagnostics.addSample(receiveQueue.size());
				// Only the first FD-format response on an FD channel sets the flag; later ones
				// leave it as it is.
				if (canFDProtocolEnabled && !isCanFDResponseRecieved() && msg.getRxStatus().contains(RxStatus.FD_CAN_FORMAT)) {
					LOG.info("FD_CAN_FORMAT response received !");
					setCanFDResponseRecieved(true);
				}
			} else {
				loopBackQueue.add(msg);
				loopbackDiagnostics.addSample(loopBackQueue.size());
			}
			return true;
		}
		return false;
	}

	/**
	 * Offer a received message to the logical channel. If the filter on this channel accepts the message it will be
	 * delivered to the message queue and the method will return true. Otherwise it will return false.
	 * 
	 * @param msg the received message.
	 * @return if the message is accepted by the logical channel.
	 * @throws QueueOverflowException
	 */
	public boolean offer(MuxMessage msg) throws QueueOverflowException {
		if (filter == null || filter.isMatch(msg)) {
			// Check that the loopback is not in the message.
			if (!msg.isLoopbackMessage() && !msg.getRxStatus().contains(RxStatus.TX_DONE)) {
				receiveQueue.add(msg);
				receiveDiagnostics.addSample(receiveQueue.size());
			} else {
				loopBackQueue.add(msg);
				loopbackDiagnostics.addSample(loopBackQueue.size());
			}
			return true;
		}
		return false;
	}

	/**
	 * The finally block always notifies the owner and marks the channel closed, even when stopping
	 * a periodic or filter throws.
	 */
	public void close() throws J2534Exception {

		if (!isClosed) {
			try {

				// Each list is copied before the loop because stopping a periodic can call
				// removePeriodic, which changes the live list.
				ArrayList<PeriodicMessage> periodicsCopy = new ArrayList<>(periodics);
				for (PeriodicMessage periodic : periodicsCopy) {
					periodic.stopPeriodicMsg();
				}

				ArrayList<MessageFilter> tmpFltrs = new ArrayList<>(addressFilters);
				for (MessageFilter filter : tmpFltrs) {
					if (filtersApplied) {
						filter.stopFilter();
					}
					addressFilters.remove(filter);
				}
			} finally {

				if (periodics.size() > 0) {
					if (LOG.isWarnEnabled())
						LOG.warn("Remove all un-cleared periodic messages.");
					periodics.clear();
				}
				// Both lists are nulled, so any later startPeriodicMsg, removePeriodic or filter
				// call on a closed channel throws NullPointerException.
				periodics = null;

				if (addressFilters.size() > 0) {
					if (LOG.isWarnEnabled())
						LOG.warn("Remove all un-cleared address filters.");
					addressFilters.clear();
				}
				addressFilters = null;

				// Let the channel owner know that we've closed and to do any necessary cleanup
				channelOwner.closeChannel(this);

				isClosed = true;
			}
		} else if (isClosed) {
			LOG.warn("LogicalChannel previously closed");
		}
	}

	public PeriodicMessage startPeriodicMsg(PassThruMsg msg, long periodMilliseconds) throws VciDeviceException {
		MuxPeriodic periodicMsg = multiplexer.startPeriodicMsg(msg, periodMilliseconds, this);
		periodics.add(periodicMsg);
		return periodicMsg;
	}

	@Override
	public void removePeriodic(MuxPeriodic muxPeriodic) {
		periodics.remove(muxPeriodic);
	}

	public void clear() {
		this.receiveQueue.clear();
		this.loopBackQueue.clear();
	}

	/**
	 * Each stored filter is started again with its own filter type. ERR_NOT_UNIQUE counts as
	 * success and keeps the stored filter entry.
	 */
	@Override
	public void applyJ2534Filters() throws DiagnosticServerException {
		int filtersApplied = 0;
		List<MessageFilter> appliedFilters = new ArrayList<>();
		for (MessageFilter filter : addressFilters) {
			try {

				MessageFilter appliedFilter = multiplexer.startFilter(filter.getFilterType(), filter.getMask(), filter.getPattern(), filter.getFlowControl());
				appliedFilters.add(appliedFilter);
				filtersApplied++;
				if (LOG.isTraceEnabled())
					LOG.trace("filter started channel : " + appliedFilter + " filters : "
							+ multiplexer.getCurrentMessageFilters().size());
			} catch (J2534Exception e) {
				if (e.getEquivalentErrorCode() == ErrorCode.ERR_NOT_UNIQUE) {
					// Filter already on channel, log exception and continue.
					appliedFilters.add(filter);
					filtersApplied++;
					if (LOG.isWarnEnabled())
						LOG.warn("Filter already on channel " + filter.toString());
				} else {
					throw new DiagnosticServerException("Error starting filter on J2534 channel ");
				}

			}
		}

		// The list is replaced only when every filter is active; a filter already on the device
		// keeps its stored entry.
		if (filtersApplied != addressFilters.size()) {
			throw new DiagnosticServerException("Failed to apply filters");
		} else if (appliedFilters.size() == addressFilters.size()) {
			addressFilters = appliedFilters;
			this.filtersApplied = true;
		} else {
			LOG.error("Filter error ");
			LOG.error("applied filters list" + appliedFilters);
			LOG.error("applied filters list" + addressFilters);
			throw new DiagnosticServerException("Failed to apply filters");
		}
	}

	@Override
	public void releaseJ2534Filters() throws DiagnosticServerException {
		// Not found (ERR_INVALID_FILTER_ID) is tolerated; any other error stops the loop with the
		// later filters left running, and filtersApplied is cleared each time.
		for (MessageFilter filter : addressFilters) {

			try {
				filter.stopFilter();
				LOG.error("filter stopped channel : " + filter + " filters: "
						+ multiplexer.getCurrentMessageFilters().size());
			} catch (J2534Exception e) {
				if (e.getEquivalentErrorCode() == ErrorCode.ERR_INVALID_FILTER_ID) {
					// Filter does not exist on channel, logging and continuing.
					LOG.error("Filter not found on J2534 channel for filter ID: " + filter.getFilterID());
				} else {
					throw new DiagnosticServerException("Error stopping filter ");
				}
			} finally {
				this.filtersApplied = false;
			}
		}
	}

	private ErrorCode mostRecentError = ErrorCode.STATUS_NOERROR;

	public synchronized J2534Exception getFirstException() {
		return error;
	}

	/**
	 * Only the latest exception is kept, replacing any earlier one even though the getter is named
	 * first.
	 */
	public synchronized void addException(J2534Exception e) {
		error = e;
	}

	public synchronized void clearExceptions() {
		error = null;
	}

	public Object ioControl(InputOutputControl ioCtl, Object in) throws J2534Exception {
		return multiplexer.ioControl(ioCtl, in);
	}

	public boolean isCanFDResponseRecieved() {
		return canFDResponseRecieved;
	}

	public void setCanFDResponseRecieved(boolean canFDResponseRecieved) {
		this.canFDResponseRecieved = canFDResponseRecieved;
	}

	public void setFDCanProtocol(boolean canFDProtocol) {
		this.canFDProtocolEnabled = canFDProtocol;
	}
}
