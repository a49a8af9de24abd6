/*
 * Multiplexes DoIP diagnostics over one VCI channel using a worker thread that serves a request
 * queue. Callers enqueue DoipRequest objects, and run() takes them one at a time and drives the
 * native VehComms interface through SocketData and the entity store. Diagnostic replies are
 * re-timestamped and delivered to every logical channel. Discovery, routing, vehicle-ID and
 * periodic requests each put one DoipResponse on a second queue, which the requesting thread
 * collects with read(). start() must come first: it launches the thread and blocks until discovery
 * has initialised the device and recorded the entities and the gateway address that later requests
 * route through.
 */
package com.melbevan.etis.runtime.vci.j2534.mux.impl.doip;

import com.melbevan.etis.runtime.j2534.impl.listenerHandler.Util.ListenerUtil;
import com.melbevan.etis.runtime.j2534.impl.msg.PassThruMsgImpl;
import com.melbevan.etis.runtime.j2534.win32.ChannelImpl;
import com.melbevan.etis.runtime.j2534.win32.MessageFilterImpl;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.utils.timestamp.CommsTimestampSource;
import com.melbevan.etis.runtime.vci.j2534.api.ErrorCode;
import com.melbevan.etis.runtime.vci.j2534.api.IntValue;
import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;
import com.melbevan.etis.runtime.vci.j2534.api.VehCommsInterface;
import com.melbevan.etis.runtime.vci.j2534.api.service.Channel;
import com.melbevan.etis.runtime.vci.j2534.api.service.MessageFilter;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.DoipErrFlags;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.FilterType;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.InputOutputControl;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.Protocol;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.ProtocolID;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.RxStatus;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.TxFlags;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.FlagSet;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.PassThruMsg;
import com.melbevan.etis.runtime.vci.j2534.mux.LogicalChannel;
import com.melbevan.etis.runtime.vci.j2534.mux.endpoint.Endpoint;
import com.melbevan.etis.runtime.vci.j2534.mux.endpoint.FunctionalGroup;
import com.melbevan.etis.runtime.vci.j2534.mux.endpoint.PhysicalNode;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.MultiplexerFactoryImpl;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.PhysicalChannelInternal;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.PhysicalChannelOwner;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.channel.ChannelOperation;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.channel.EndpointLogicalChannel;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.channel.LogicalChannelImpl;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.channel.LogicalChannelManager;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.channel.LogicalChannelManagerListener;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.doip.DoipMessage.RequestType;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.msg.MuxPeriodic;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.msg.MuxPeriodicOwner;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.queue.LoggingMonitor;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.queue.QueueMonitor;
import com.melbevan.etis.runtime.vehcomms.jni.VehCommsErrorCode;
import com.melbevan.etis.runtime.vehcomms.jni.VehCommsMessageImpl;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * As a Thread subclass, run() is the only consumer of requestQueue. The private helpers that call
 * the native interface are reached from run(), so native calls follow the order in which requests
 * were queued.
 */
public class DoipPhysicalChannelImpl extends Thread implements PhysicalChannelInternal {

    private static final Logger LOG = LoggerFactory.getLogger(DoipPhysicalChannelImpl.class);

    /**
     * Named after Channel rather than this class, so message traces are logged in a separate
     * category from this class's diagnostics.
     */
    private static final Logger COMMS = LoggerFactory.getLogger(Channel.class);

    /**
     * Supplies the VehComms interface, the object factory and the filter list, and is disconnected
     * once the last logical channel closes.
     */
    private final Channel doipChannel;

    /**
     * Unbounded queue of work for run(). It is filled by both write overloads, start(),
     * activateRouting and the periodic start and stop methods.
     */
    private final LinkedBlockingQueue<DoipRequest> requestQueue;

    /**
     * Only non-diagnostic requests put an entry here, and answers are matched to waiting callers
     * purely by order. Each caller that queues such a request must therefore call read() once for
     * it.
     */
    private final LinkedBlockingQueue<DoipResponse> responseQueue;

    /**
     * Holds the UDP, TCP and functional TCP sockets, looked up by entity IP. It is closed in
     * shutdown().
     */
    private final SocketData socketData;

    /**
     * Entities found by discovery, fetched by logical address. Functional requests also iterate
     * over all of them.
     */
    private final DoipEntityStore entityStore;

    private final VehCommsInterface jniInterface;

    /**
     * Set true when run() starts and false when the loop ends through an interrupt.
     */
    private boolean isRunning;

    /**
     * Becomes true after the first successful VIN read. It stops initialisation from being
     * repeated, and until it is set ACTIVATE_ROUTING answers DLL_FAIL.
     */
    private boolean discoveryComplete;


    /**
     * Provides the timestamp overflow manager used for every delivery. This channel removes itself
     * from it when all logical channels close.
     */
    private final PhysicalChannelOwner parent;

    private final LogicalChannelManager channelManager;

    /**
     * Zero means no gateway is known yet. readVIDData sets it to the first entity that answers,
     * and from then on every physical diagnostic request uses that entity's TCP port.
     */
    private int gatewayAddress;

    /**
     * Keyed by response address masked to 16 bits. The value is true once that node has answered
     * the current functional request. It is cleared at the start of each functional request and
     * filled in for each entity, so it only holds state for the request in progress.
     */
    private final Map<Long, Boolean> functionalNodesResponded;

    /**
     * Time base for all timestamps set here, in microseconds since class load. For example,
     * 2,500,000 ns elapsed becomes 2500.
     */
    private static final long START_NANO = System.nanoTime();

    /**
     * Number of response slots prepared for one functional send.
     */
    private static final int MAX_RESPONDERS = 60;


    /**
     * Builds the queues, entity store and sockets around the channel's VehComms interface and
     * registers the teardown callback. The thread is not started here; start() does that.
     */
    public DoipPhysicalChannelImpl(final Channel doipChannel,
                                   final PhysicalChannelOwner parent,
                                   final int bufferSize) {
        this.doipChannel = doipChannel;
        this.parent = parent;

        requestQueue = new LinkedBlockingQueue<DoipRequest>();
        responseQueue = new LinkedBlockingQueue<DoipResponse>();
        jniInterface = doipChannel.getVehComms();
        entityStore = new DoipEntityStore();
        socketData = new SocketData(jniInterface);
        isRunning = false;
        discoveryComplete = false;
        QueueMonitor loggingMonitor = new LoggingMonitor(LOG);
        channelManager = new LogicalChannelManager(bufferSize, loggingMonitor, MultiplexerFactoryImpl.MuxType.DOIP);
        // This callback is what stops the worker thread once the manager has no channels left.
        channelManager.addListener(new LogicalChannelManagerCallback());
        gatewayAddress = 0;
        functionalNodesResponded = new HashMap<Long, Boolean>();
    }


    /**
     * super.start() comes first so that run() is already taking from the queue when the discovery
     * request is written. The read() that follows blocks until run() answers, and the 10000 ms
     * value becomes getVIN's timeout.
     */
    @Override
    public void start() {
        LOG.info("Start DoIP mux");
        super.start();

        // Perform vehicle discovery
        DoipRequest discoveryRequest = new DoipRequest(RequestType.VEHICLE_DISCOVERY, 10000L);
        write(discoveryRequest);

        DoipResponse discoveryResponse = read();
        LOG.info("Vehicle discovery, status = {}", discoveryResponse.getStatus());
    }


    // Listener for a logical channel manager (i.e. connect/disconnect actions for logical channels)
    private class LogicalChannelManagerCallback implements LogicalChannelManagerListener {

        @Override
        public void newChannelCreated(LogicalChannelManager source, LogicalChannel channel) {
        }


        @Override
        public void channelClosed(LogicalChannelManager source, LogicalChannel channel) {
        }


        /**
         * The interrupt sits in finally, so the worker stops even if disconnect throws. Leaving
         * the run() loop then closes the sockets and shuts down the native interface.
         */
        @Override
        public void allChannelsClosed(LogicalChannelManager source) {
            try {
                LOG.info("Close all DoIP channels");
                // Remove from parent
                parent.remove(DoipPhysicalChannelImpl.this);

                // Disconnect VCI channel
                doipChannel.disconnect();

            } catch (final J2534Exception e) {
                LOG.error("Unable to disconnect DoIP VCI channel", e);

            } finally {
                // Stop the main thread
                interrupt();
            }
        }
    }


    /**
     * Device initialisation runs only when device detection returns status 0. Otherwise the
     * detection status itself is mapped and returned, and device initialisation is not attempted.
     */
    private VehCommsErrorCode initialiseDevice() {
        String dllVersion = jniInterface.getVersionJNI();
        jniInterface.initializeJNI();

        IntValue numDevices = new IntValue(0);
        int status = jniInterface.detectDevicesJNI(4, numDevices);

        if (status == 0) {
            status = jniInterface.initializeDeviceJNI(4, 0);
        }

        LOG.info("Initialize, DLL version {}, status {}", dllVersion, status);

        return VehCommsErrorCode.getEquivalentErrorCode(status);
    }


    /**
     * Sockets are closed before the native interface is shut down, because closing them goes
     * through that interface.
     */
    private void shutdown() {
        socketData.closeSockets();
        jniInterface.shutdownJNI();
    }


    /**
     * Attempts to retrieve the VIN data from previously sent vehicle identity data, and creates
     * an entity for each response
     *
     * @param udpPort The UDP port
     * @return Status code
     */
    private VehCommsErrorCode readVIDData(int udpPort) {
        // Output buffers for the native call: 17 bytes for the VIN, 6 each for the EID and GID,
        // and 16 for the IP address. A single read waits up to 2000 ms.
        byte[] vin = new byte[17];
        byte[] eid = new byte[6];
        byte[] gid = new byte[6];
        IntValue furtherAction = new IntValue(0);
        IntValue syncStatus = new IntValue(0);
        IntValue logicalAddress = new IntValue(0);
        IntValue ipAddressSize = new IntValue(0);
        byte[] ipAddress = new byte[16];

        int jniStatus = jniInterface.readVIDDataJNI(udpPort, ipAddressSize, ipAddress, vin,
                logicalAddress, eid, gid, furtherAction, syncStatus, 2000);
        VehCommsErrorCode status = VehCommsErrorCode.getEquivalentErrorCode(jniStatus);

        if (status == VehCommsErrorCode.DLL_OK) {
            // Converts all 17 bytes with the platform default charset.
            String vinStr = new String(vin);
            // Only the first four address bytes are logged.
            LOG.info("getVIN, vin = {}, logical address = {}, IP = {}.{}.{}.{}",
                    vinStr, logicalAddress.toString(16), ipAddress[0], ipAddress[1],
                    ipAddress[2], ipAddress[3]);

            // One entity is stored for each successful read, so each pending announcement adds an
            // entry.
            DoipEntity newEntity = new DoipEntity(vinStr, logicalAddress.get(), ipAddress);
            entityStore.add(newEntity);

            // If no gateway is defined, take the first entity with a VIN that comes in
            if (gatewayAddress == 0) {
                gatewayAddress = logicalAddress.get();
            }
        }

        return status;
    }


    /**
     * Gets vehicle identity (VIN) data. Returns once at least one VIN has been found or the
     * timeout has elapsed
     *
     * @param sendRequest   If true, a request is sent out (rather than listening out passively
     *                      for vehicle identity data)
     * @param timeoutMillis The timeout in milliseconds when an attempt should be made to get a
     *                      VIN
     * @return Status code
     */
    public VehCommsErrorCode getVIN(boolean sendRequest, long timeoutMillis) {
        // If 'sendRequest' is true, the VehComms DLL requires a secondary port as opposed to the
        // primary port when waiting passively for vehicle identity data
        boolean primarySocket = !sendRequest;
        // Starts as OK, so when the socket is already open the read loop runs without creating it.
        VehCommsErrorCode status = VehCommsErrorCode.DLL_OK;

        if (!socketData.isUdpSocketOpen(primarySocket)) {
            status = socketData.createUdpSocket(primarySocket);
        }

        if (status == VehCommsErrorCode.DLL_OK) {
            // Passive listening uses the primary port. An active request switches to the secondary
            // port and sends the request before reading.
            int udpPort = socketData.getPrimaryUdpPort();
            long startTime = System.currentTimeMillis();

            if (sendRequest) {
                udpPort = socketData.getSecondaryUdpPort();

                int jniStatus = jniInterface.requestVehicleIDJNI(udpPort, true);
                LOG.info("requestVehicleID, status = {}", jniStatus);
            }

            boolean timedOut = false;
            // Keeps reading only while the buffer is empty and the deadline has not passed. Any
            // other error ends the loop at once and is returned unchanged.
            do {
                status = readVIDData(udpPort);

                // A read that fails after the deadline sets timedOut, but one that succeeds late
                // is accepted. For example, with a 10000 ms timeout and 2000 ms reads, an empty
                // sixth read finishing at about 12000 ms ends the loop.
                boolean errorCondition = (status != VehCommsErrorCode.DLL_OK) &
                        ((System.currentTimeMillis() - startTime) > timeoutMillis);

                if (errorCondition) {
                    timedOut = true;
                }

            } while ((status == VehCommsErrorCode.DLL_BUFFER_EMPTY) & !timedOut);

            // Every failure after the deadline is reported as DLL_BUFFER_EMPTY, even one with a
            // different code, which processResponse later marks as timed out.
            if (timedOut) {
                status = VehCommsErrorCode.DLL_BUFFER_EMPTY;

            } else {
                // Several responses can be pending, so read them all
                if (status == VehCommsErrorCode.DLL_OK) {
                    VehCommsErrorCode drainStatus;
                    // Drains the remaining responses so every entity that answered is stored. It
                    // stops on the first status other than DLL_OK.
                    do {
                        drainStatus = readVIDData(udpPort);

                    } while (drainStatus == VehCommsErrorCode.DLL_OK);
                }
            }
        }

        // The result reflects the reads up to the first success; the status that ends the drain
        // loop is not returned.
        return status;
    }


    /**
     * Diagnostic messages are handled entirely here, through error reporting and delivery to all
     * logical channels, and nothing is queued for them. Every other request type becomes a
     * DoipResponse on responseQueue for the thread waiting in read().
     */
    private void processResponse(RequestType requestType, VehCommsMessageImpl diagnosticResponse,
                                 VehCommsErrorCode status)
            throws InterruptedException {

        if (requestType == RequestType.DIAGNOSTIC_MESSAGE) {
            ErrorCode j2534Error = status.getJ2534ErrorCode();

            if (j2534Error != ErrorCode.STATUS_NOERROR) {
                final J2534Exception j2534Exception = J2534Exception.createError(j2534Error,
                        "Error processing DoIP response");
                // Listeners on the VCI channel hear about every error before it is classified
                // below.
                ListenerUtil.notifyError(doipChannel, j2534Exception);

                // Device-level errors close every logical channel and stop the worker thread.
                if (j2534Error == ErrorCode.ERR_DEVICE_NOT_CONNECTED ||
                        j2534Error == ErrorCode.ERR_FAILED ||
                        j2534Error == ErrorCode.ERR_INVALID_DEVICE_ID) {
                    // Unrecoverable, disconnect
                    terminate();
                    interrupt();

                } else if (j2534Error == ErrorCode.ERR_INVALID_CHANNEL_ID) {
                    interrupt();

                } else {
                    // Any other error is attached to each logical channel. A response message, if
                    // there is one, is still delivered below.
                    channelManager.forEachChannel(new ChannelOperation() {
                        @Override
                        public int with(LogicalChannelImpl channel) {
                            channel.addException(j2534Exception);
                            return 1;
                        }
                    });
                }
            }

            // The message is null when no TCP port was found or when a functional request had no
            // expected responders. In that case only the error handling above runs.
            if (diagnosticResponse != null) {
                PassThruMsgImpl passThruResponse = (PassThruMsgImpl) diagnosticResponse.getPassThruMsg();

                // Re-stamp the response and send to all logical channels
                final long elapsedTimeus = (System.nanoTime() - START_NANO) / 1000;
                passThruResponse.setTimestampLong(elapsedTimeus);

                // Synthetic no-response messages built by processFunctionalRequest are kept out of
                // the message trace log.
                if (status != VehCommsErrorCode.DLL_NO_RESPONSE && COMMS.isDebugEnabled()) {
                    COMMS.debug(passThruResponse.doRender());
                }

                LOG.debug("PassThru msg = {}, error flag = {}",
                        passThruResponse.doRender(), passThruResponse.getErrorFlags());

                // The accepted count is used only for trace logging.
                int accepted = channelManager.deliverToAllChannels(passThruResponse,
                        parent.getTimestampOverflowManager());

                if (LOG.isTraceEnabled()) {
                    LOG.trace("Mux delivered " + passThruResponse + " to " + accepted + "/" +
                            channelManager.size() + " channels");
                }
            }
        }

        if (requestType != RequestType.DIAGNOSTIC_MESSAGE) {
            DoipResponse doipResponse = new DoipResponse(requestType, diagnosticResponse);
            doipResponse.setStatus(status);
            // Only DLL_BUFFER_EMPTY counts as a timeout, which is the code getVIN uses after its
            // deadline.
            doipResponse.setTimedOut((status == VehCommsErrorCode.DLL_BUFFER_EMPTY));

            responseQueue.put(doipResponse);
        }
    }


    /**
     * Looks up, or creates, the logical channel for a physical node with response address 3712,
     * and asks it for its gateway. Any exception propagates to run(), which logs it and queues a
     * failure response for the caller waiting in read().
     */
    private int getGatewayAddress(int logicalAddress)
            throws VciDeviceException, DiagnosticServerException {
        Endpoint endpoint = new PhysicalNode(logicalAddress, 3712L);
        LogicalChannel logicalChannel = getLogicalChannel(endpoint);

        return logicalChannel.getDoIPGatewayAddress();
    }


    /**
     * A functional request uses the first stored entity. A physical request uses the gateway
     * entity if one is known, and otherwise the entity at the request's own address. For example,
     * with no gateway and a request to 0x0E80, the lookup is by 0x0E80. The method returns 0 when
     * no entity or port is found, and callers treat 0 as not found.
     */
    private int getTcpPortForDiagMessage(DoipRequest doipRequest, int gatewayAddress) {
        int tcpPort = 0;

        DoipEntity entity;
        if (doipRequest.isFunctionalAddress()) {
            entity = entityStore.getFirst();
        } else {
            int logicalAddress;
            if (gatewayAddress == 0) {
                logicalAddress = doipRequest.getLogicalAddress();
            } else {
                logicalAddress = gatewayAddress;
            }

            entity = entityStore.get(logicalAddress);
        }

        if (entity != null) {
            int ipAddress = entity.getIpAddressInt();
            tcpPort = socketData.getTcpPort(ipAddress);
        }

        return tcpPort;
    }


    /**
     * Opens a TCP socket to the entity's IP, then finds its port by IP and activates routing on
     * it. NRC 0x78 and 0x21 handling is configured whenever the socket opened, whatever the
     * activation result. The entity is marked activated only on DLL_OK, so a failed activation is
     * attempted again on the next ACTIVATE_ROUTING.
     */
    private VehCommsErrorCode routingActivation(DoipEntity entity, int logicalAddress) {
        byte[] ipAddress = entity.getIpAddress();

        VehCommsErrorCode status = socketData.createTcpSocket(ipAddress, logicalAddress);
        if (status == VehCommsErrorCode.DLL_OK) {
            int tcpPort = socketData.getTcpPort(entity.getIpAddressInt());
            IntValue doipEntityAddress = new IntValue(0);
            IntValue responseCode = new IntValue(0);

            int jniStatus = jniInterface.routingActivationJNI(tcpPort,
                    0, doipEntityAddress, responseCode);
            status = VehCommsErrorCode.getEquivalentErrorCode(jniStatus);
            LOG.info("routing activation, entity = {}, response = {}",
                    doipEntityAddress.toString(16), responseCode.toString(10));


            // Enable the VehComms DLL's automatic handling of NRC 0x78 (response pending)
            jniInterface.setAutoNRC78HandlingJNI(tcpPort, true);

            // Configure the VehComms DLL's handling of NRC 0x21 (busy, repeat request)
            jniInterface.set21HandlingJNI(tcpPort, 10, 1000);

            if (status == VehCommsErrorCode.DLL_OK) {
                entity.setRoutingActivated(true);
            }
        }

        return status;
    }


    /**
     * Converts the millisecond timings to float seconds; for example, a P2 of 50 ms becomes 0.05.
     * The P4 value is set for the service ID taken from data byte 4, the position where the
     * large-message path also says the data starts.
     */
    private void setTimingValues(int tcpPort, DoipRequest request, PassThruMsgImpl passThruRequest) {
        float p2 = (float) (request.getP2Millis()) / 1000;
        float p2Star = (float) (request.getP2StarMillis()) / 1000;
        float p4 = (float) (request.getP4Millis()) / 1000;
        byte serviceId = passThruRequest.getData(4);

        LOG.debug("setTimingValues, P2 = {}, p2* = {}, p4 = {}", p2, p2Star, p4);

        jniInterface.setP2ValuesJNI(tcpPort, p2, p2Star);
        jniInterface.setP4ValueJNI(tcpPort, serviceId, p4);
    }


    /**
     * For each entity in turn, this opens a functional socket, collects the response addresses of
     * every functional-group channel, sends once and marks the members that answered. After all
     * entities, a no-response message is delivered for each member still unmarked.
     */
    private void processFunctionalRequest(DoipRequest nextRequest, VehCommsMessageImpl diagRequest,
                                          PassThruMsgImpl passThruRequest)
            throws InterruptedException {
        // Send the message to each entity
        Set<Entry<Integer, DoipEntity>> entitySet = entityStore.getEntrySet();
        // The map is cleared only once, before the loop, so expected responders and TRUE marks
        // build up across entities.
        functionalNodesResponded.clear();
        for (Entry<Integer, DoipEntity> entityEntry : entitySet) {
            DoipEntity doipEntity = entityEntry.getValue();
            int entityIpAddress = doipEntity.getIpAddressInt();
            int entityLogicalAddress = doipEntity.getLogicalAddress();

            VehCommsErrorCode status = socketData.createFunctionalTcpSocket(
                    doipEntity.getIpAddress(), entityLogicalAddress);

            if (status == VehCommsErrorCode.DLL_OK) {
                int functionalPort = socketData.getFunctionalTcpPort(entityIpAddress);

                // A port of 0 skips this entity entirely, so its expected responders are not added
                // to the map.
                if (functionalPort == 0) {
                    LOG.error("Functional TCP port not found for {}",
                            Integer.toHexString(entityLogicalAddress));

                } else {

                    // Build up a list of possible responders using the functional group list - this
                    // makes assumptions that the functional group members are only connected
                    // via a single gateway
                    channelManager.forEachChannel(new ChannelOperation() {
                        @Override
                        public int with(LogicalChannelImpl channel) {
                            if (channel instanceof EndpointLogicalChannel) {
                                EndpointLogicalChannel epChannel = (EndpointLogicalChannel) channel;
                                Endpoint ep = epChannel.getEndpoint();
                                if (ep instanceof FunctionalGroup) {
                                    FunctionalGroup fg = (FunctionalGroup) ep;
                                    List<PhysicalNode> nodeList = fg.getPhysicalNodes();

                                    for (PhysicalNode node : nodeList) {
                                        // Only new addresses are added, so a node already marked
                                        // TRUE by an earlier entity is not reset to FALSE.
                                        if (!functionalNodesResponded.containsKey(
                                                node.getResponseAddress())) {
                                            functionalNodesResponded.put(
                                                    node.getResponseAddress(), Boolean.FALSE);
                                        }
                                    }
                                }
                            }

                            return 1;
                        }
                    });

                    // This counts the responders gathered so far, across all entities handled up
                    // to this point.
                    int noOfResponders = functionalNodesResponded.size();
                    if (noOfResponders == 0) {
                        LOG.error("No responders defined");
                        // With a null message, processResponse only reports the DLL_BUFFER_EMPTY
                        // error and delivers nothing.
                        processResponse(RequestType.DIAGNOSTIC_MESSAGE, null,
                                VehCommsErrorCode.DLL_BUFFER_EMPTY);

                    } else {
                        // All slots are created before the call for the native side to fill;
                        // responsesRead then says how many of them hold replies.
                        VehCommsMessageImpl[] responses = new VehCommsMessageImpl[MAX_RESPONDERS];
                        for (int i = 0; i < MAX_RESPONDERS; i++) {
                            responses[i] = new VehCommsMessageImpl();
                        }

                        setTimingValues(functionalPort, nextRequest, passThruRequest);
                        IntValue responsesRead = new IntValue(0);

                        // The wait for this send is the request's P2 time rather than its overall
                        // timeout.
                        int jniStatus = jniInterface.sendReceiveFunctionalModeJNI(functionalPort,
                                diagRequest, responsesRead, responses,
                                (int) nextRequest.getP2Millis());
                        status = VehCommsErrorCode.getEquivalentErrorCode(jniStatus);

                        int expectedResponsesRead = 0;
                        // Process each response, and determine that the 'real' responses came from
                        // the functional group
                        for (int i = 0; i < responsesRead.get(); i++) {
                            // Masks the address to 16 bits and boxes it as a Long so it matches
                            // the map keys; for example, 0x00010E80 becomes 0x0E80. An Integer key
                            // would never match a Long key.
                            long responseAddress = responses[i].getAddress() & 0xFFFF;

                            // Responses from addresses outside the functional group are ignored
                            if (functionalNodesResponded.containsKey(responseAddress)) {
                                // Mark that a response has been received
                                functionalNodesResponded.put(responseAddress, Boolean.TRUE);
                                expectedResponsesRead++;
                                // Every matched reply is processed with the one status returned
                                // for the whole send.
                                processResponse(RequestType.DIAGNOSTIC_MESSAGE, responses[i], status);
                            }
                        }

                        LOG.debug("Expected: {}, got : {}", noOfResponders,
                                expectedResponsesRead);
                    }
                }
            }
        }

        // Generate timeout error for those that have not responded
        for (Entry<Long, Boolean> node : functionalNodesResponded.entrySet()) {
            // Each expected node that never answered gets a message carrying its address, the
            // GD_NO_RESP flag and status DLL_NO_RESPONSE.
            if (node.getValue() == Boolean.FALSE) {
                VehCommsMessageImpl timeoutResponse = new VehCommsMessageImpl();
                timeoutResponse.setAddress(node.getKey().intValue());
                timeoutResponse.setErrFlag(
                        DoipErrFlags.GD_NO_RESP.getIdentifier());
                processResponse(RequestType.DIAGNOSTIC_MESSAGE,
                        timeoutResponse, VehCommsErrorCode.DLL_NO_RESPONSE);
            }
        }
    }


    /**
     * Auto reconnect is on only for this one exchange and is switched off afterwards whatever the
     * result. Apart from that, the exchange matches an ordinary sendReceive.
     */
    private int handleEcuReset(int tcpPort, VehCommsMessageImpl diagRequest,
                               VehCommsMessageImpl response, int timeoutMillis) {
        LOG.info("Ecu Reset message");

        jniInterface.setAutoReconnectJNI(tcpPort, true);
        int jniStatus = jniInterface.sendReceiveJNI(tcpPort, diagRequest, response,
                timeoutMillis,
                true, 2);
        jniInterface.setAutoReconnectJNI(tcpPort, false);

        return jniStatus;
    }


    // Main loop to perform the actual diagnostic messages
    @Override
    public void run() {
        LOG.info("Main thread started");
        isRunning = true;

        while (isRunning) {
            DoipRequest nextRequest = null;
            try {
                nextRequest = requestQueue.take();
                long timeoutMillis = nextRequest.getTimeoutMillis();

                RequestType requestType = nextRequest.getRequestType();

                switch (requestType) {
                    // Repeated discovery requests after a success do nothing and answer DLL_OK.
                    case VEHICLE_DISCOVERY: {
                        VehCommsErrorCode status = VehCommsErrorCode.DLL_OK;

                        // The initialisation needs to be done once
                        if (!discoveryComplete) {
                            status = initialiseDevice();
                            if (status == VehCommsErrorCode.DLL_OK) {
                                status = getVIN(false, timeoutMillis);
                            }

                            if (status == VehCommsErrorCode.DLL_OK) {
                                discoveryComplete = true;
                            }
                        }

                        processResponse(RequestType.VEHICLE_DISCOVERY, null, status);
                        break;
                    }

                    // Sends an active vehicle ID request without re-initialising the device. The
                    // answer is queued with type VEHICLE_DISCOVERY.
                    case VEHICLE_ID_REQUEST: {
                        VehCommsErrorCode status;

                        status = getVIN(true, timeoutMillis);
                        if (status == VehCommsErrorCode.DLL_OK) {
                            discoveryComplete = true;
                        }

                        processResponse(RequestType.VEHICLE_DISCOVERY, null, status);
                        break;
                    }

                    // Status starts as DLL_FAIL, so that is the answer before discovery has
                    // finished, or when there is no gateway and the request is not functional.
                    case ACTIVATE_ROUTING:
                        VehCommsErrorCode status = VehCommsErrorCode.DLL_FAIL;
                        if (discoveryComplete) {
                            int logicalAddress = nextRequest.getLogicalAddress();
                            // When a gateway is known, it is activated for the request's address
                            // and each functional responder is ignored.
                            if (gatewayAddress != 0) {
                                DoipEntity gatewayEntity = entityStore.get(gatewayAddress);
                                if ((gatewayEntity != null) &&
                                        (!gatewayEntity.isRoutingActivated())) {
                                    status = routingActivation(gatewayEntity, logicalAddress);
                                } else {
                                    // Entity is already activated (or not found) - return OK
                                    status = VehCommsErrorCode.DLL_OK;
                                }
                            } else if (nextRequest.isFunctionalAddress()) {
                                // Activate for each responder
                                status = VehCommsErrorCode.DLL_OK;
                                // activateRouting fills this array from the group's members for a
                                // functional group and leaves it null otherwise.
                                int[] functionalResponders = nextRequest.getFunctionalResponders();

                                if (functionalResponders != null) {
                                    for (int responseAddress : functionalResponders) {
                                        DoipEntity responderEntity =
                                                entityStore.get(responseAddress);
                                        if ((responderEntity != null) &&
                                                (!responderEntity.isRoutingActivated())) {
                                            status = routingActivation(responderEntity,
                                                    responseAddress);
                                        }
                                    }
                                }
                            } else {
                                LOG.info("Activate routing: no gateway found for {}",
                                        logicalAddress);
                            }
                        }

                        processResponse(RequestType.ACTIVATE_ROUTING, null, status);
                        break;

                    // status, nodeAddress, tcpPort and response are scoped to the whole switch, so
                    // each case assigns them before using them.
                    case DIAGNOSTIC_MESSAGE:
                        status = VehCommsErrorCode.DLL_FAIL;
                        int nodeAddress = nextRequest.getLogicalAddress();

                        int tcpPort = getTcpPortForDiagMessage(nextRequest, gatewayAddress);
                        VehCommsMessageImpl response = null;

                        // The functional path delivers its own responses, so the shared
                        // processResponse call at the end is skipped for it.
                        boolean processedFunctional = false;

                        if (tcpPort != 0) {
                            VehCommsMessageImpl diagRequest = nextRequest.getDiagnosticMessage();
                            PassThruMsgImpl passThruRequest =
                                    (PassThruMsgImpl) diagRequest.getPassThruMsg();

                            // Stamp and deliver request
                            final long elapsedTimeus = (System.nanoTime() - START_NANO) / 1000;
                            passThruRequest.setTimestampLong(elapsedTimeus);
                            // TX_DONE and TX_MSG_TYPE mark this copy as a transmitted message.
                            // Each logical channel receives it before any response.
                            FlagSet<RxStatus> rxStatus = new FlagSet<RxStatus>();
                            rxStatus.add(RxStatus.TX_DONE);
                            rxStatus.add(RxStatus.TX_MSG_TYPE);
                            passThruRequest.setRxStatus(rxStatus);
                            if (COMMS.isDebugEnabled()) {
                                COMMS.debug(passThruRequest.doRender());
                            }
                            LOG.debug("PassThru msg = {}", passThruRequest.doRender());
                            channelManager.deliverToAllChannels(passThruRequest,
                                    parent.getTimestampOverflowManager());

                            if (nextRequest.isFunctionalAddress()) {
                                processFunctionalRequest(nextRequest, diagRequest, passThruRequest);
                                processedFunctional = true;

                            } else {
                                response = new VehCommsMessageImpl();

                                // Gives the port the request's node address before the timings and
                                // the exchange.
                                jniInterface.setTAJNI(tcpPort, nodeAddress);
                                setTimingValues(tcpPort, nextRequest, passThruRequest);

                                int jniStatus;
                                // Requests longer than 0x1020 (4128) bytes take the large-message
                                // path; for example, a 5000-byte request sends data bytes 4 to
                                // 5000. That path skips the ECU reset handling and the error log.
                                if (diagRequest.getLength() > 0x1020) {
                                    // Use the large message function - the data should start at
                                    // the fifth byte and continue to 'length'
                                    byte[] largeData = passThruRequest.getData(4,
                                            diagRequest.getLength());

                                    jniStatus = jniInterface.sendLargeReceiveJNI(tcpPort,
                                            diagRequest, largeData, response, (int) timeoutMillis,
                                            true, 2);

                                } else {
                                    if (diagRequest.isEcuReset()) {
                                        jniStatus = handleEcuReset(tcpPort, diagRequest, response,
                                                (int) timeoutMillis);

                                    } else {
                                        jniStatus = jniInterface.sendReceiveJNI(tcpPort,
                                                diagRequest, response, (int) timeoutMillis,
                                                true, 2);
                                    }

                                    if (jniStatus != VehCommsErrorCode.DLL_OK.getCode()) {
                                        LOG.info("sendReceive error : {}", jniStatus);
                                    }
                                }

                                status = VehCommsErrorCode.getEquivalentErrorCode(jniStatus);
                            }

                        } else {
                            LOG.info("Diagnostic message, port not found for {}", nodeAddress);
                            status = VehCommsErrorCode.DLL_INVALID_PORT_HANDLE;
                        }

                        // Physical requests, including those with no port, answer here with the
                        // message or null.
                        if (!processedFunctional) {
                            processResponse(RequestType.DIAGNOSTIC_MESSAGE, response, status);
                        }
                        break;


                    // The local gatewayAddress declared here hides the field. It comes from the
                    // node's logical channel, so the port lookup follows that channel's gateway
                    // rather than the one found by discovery.
                    case PERIODIC_MESSAGE:
                        nodeAddress = nextRequest.getLogicalAddress();
                        int gatewayAddress = getGatewayAddress(nodeAddress);
                        tcpPort = getTcpPortForDiagMessage(nextRequest, gatewayAddress);
                        response = null;

                        if (tcpPort != 0) {
                            response = new VehCommsMessageImpl();

                            long periodicTimeout = nextRequest.getPeriodicTimeoutMillis();
                            int jniStatus;
                            // A period of 0 stops tester present, which is how stopPeriodicMsg
                            // asks for it; any other value starts it with that period in
                            // milliseconds.
                            if (periodicTimeout == 0L) {
                                jniStatus = jniInterface.stopFunctionalTesterPresentJNI(tcpPort);
                            } else {
                                jniStatus = jniInterface.startFunctionalTesterPresentJNI(tcpPort,
                                        (int) periodicTimeout);
                            }

                            status = VehCommsErrorCode.getEquivalentErrorCode(jniStatus);

                        } else {
                            status = VehCommsErrorCode.DLL_INVALID_PORT_HANDLE;
                        }

                        // Queued for the startPeriodicMsg or stopPeriodicMsg caller blocked in
                        // read().
                        processResponse(RequestType.PERIODIC_MESSAGE, response, status);

                        break;
                }
            } catch (InterruptedException e) {
                LOG.info("interrupted");
                isRunning = false;

            } catch (Exception e) {
                LOG.error("Exception {} in DoIP physical channel thread", e.getMessage(), e);
                // Diagnostic requests get no failure response because nothing waits on the queue
                // for them.
                if ((nextRequest != null) &&
                        (nextRequest.getRequestType() != RequestType.DIAGNOSTIC_MESSAGE)) {
                    DoipResponse failResponse = new DoipResponse(nextRequest.getRequestType(),
                            (VehCommsMessageImpl) null);
                    failResponse.setStatus(VehCommsErrorCode.DLL_FAIL);
                    responseQueue.offer(failResponse);
                }
            }
        }

        LOG.info("Main thread completed");

        // Runs once the loop ends, which is the last step of the teardown that allChannelsClosed
        // starts with its interrupt.
        shutdown();
        isRunning = false;
    }


    @Override
    public Channel getVciChannel() {
        return doipChannel;
    }


    /**
     * Queues a physical or functional diagnostic exchange addressed to the message's target and
     * returns at once; replies arrive through the logical channels. If the put is interrupted, the
     * request is logged and dropped.
     */
    @Override
    public void write(PassThruMsg msg, long timeoutMillis, long p2Millis, long p2StarMillis,
                      long p4Millis)
            throws VciDeviceException {
        VehCommsMessageImpl vehCommsMsg = new VehCommsMessageImpl(msg);
        DoipRequest doipRequest = new DoipRequest(RequestType.DIAGNOSTIC_MESSAGE,
                vehCommsMsg, vehCommsMsg.getTargetAddress(),
                timeoutMillis, p2Millis, p2StarMillis, p4Millis);

        try {
            requestQueue.put(doipRequest);

        } catch (InterruptedException e) {
            LOG.error("Exception {} writing Doip request to queue", e.getMessage());
        }
    }


    /**
     * Used by start() and activateRouting, which follow it with read().
     */
    public void write(DoipRequest doipRequest) {
        try {
            requestQueue.put(doipRequest);

        } catch (InterruptedException e) {
            LOG.error("Exception {} writing Doip request to queue", e.getMessage());
        }
    }


    /**
     * Blocks until run() queues an answer. It returns null if the waiting thread is interrupted.
     */
    public DoipResponse read() {
        DoipResponse response = null;

        try {
            response = responseQueue.take();

        } catch (InterruptedException e) {
            LOG.error("Exception {} reading Doip request from queue", e.getMessage());
        }

        return response;
    }


    @Override
    public boolean isRunning() {
        return isRunning;
    }


    /**
     * Works synchronously: it queues the start request, waits for its answer and throws if the
     * status maps to a J2534 error. A null answer, from an interrupted read, is treated as
     * success.
     */
    @Override
    public MuxPeriodic startPeriodicMsg(PassThruMsg msg, long periodMilliseconds,
                                        MuxPeriodicOwner owner)
            throws J2534Exception {
        VehCommsMessageImpl vehCommsMsg = new VehCommsMessageImpl(msg);
        DoipRequest doipRequest = new DoipRequest(RequestType.PERIODIC_MESSAGE,
                vehCommsMsg, vehCommsMsg.getTargetAddress(),
                10000L, 0L, 0L, 0L);
        doipRequest.setPeriodicTimeout(periodMilliseconds);

        try {
            requestQueue.put(doipRequest);

            DoipResponse doipResponse = read();
            if (doipResponse != null) {
                VehCommsErrorCode status = doipResponse.getStatus();
                ErrorCode j2534Error = status.getJ2534ErrorCode();

                if (j2534Error != ErrorCode.STATUS_NOERROR) {
                    throw J2534Exception.createError(j2534Error,
                            "Error processing DoIP response");
                }
            }

        } catch (InterruptedException e) {
            LOG.error("Exception {} writing Doip request to queue", e.getMessage());
        }

        DoipPeriodicMessageImpl periodicMessage = new DoipPeriodicMessageImpl(this,
                               1L, msg, periodMilliseconds);

        return new MuxPeriodic(periodicMessage, owner);
    }


    /**
     * Queues a period of 0, which run() handles as a stop. It reports errors the same way
     * startPeriodicMsg does.
     */
    public void stopPeriodicMsg(PassThruMsg msg) throws J2534Exception {
        VehCommsMessageImpl vehCommsMsg = new VehCommsMessageImpl(msg);
        DoipRequest doipRequest = new DoipRequest(RequestType.PERIODIC_MESSAGE,
                vehCommsMsg, vehCommsMsg.getTargetAddress(),
                10000L, 0L, 0L, 0L);
        doipRequest.setPeriodicTimeout(0L);

        try {
            requestQueue.put(doipRequest);

            DoipResponse doipResponse = read();
            if (doipResponse != null) {
                VehCommsErrorCode status = doipResponse.getStatus();
                ErrorCode j2534Error = status.getJ2534ErrorCode();

                if (j2534Error != ErrorCode.STATUS_NOERROR) {
                    throw J2534Exception.createError(j2534Error,
                            "Error processing DoIP response");
                }
            }

        } catch (InterruptedException e) {
            LOG.error("Exception {} writing Doip request to queue", e.getMessage());
        }
    }


    @Override
    public List<MessageFilter> getCurrentMessageFilters() {
        return doipChannel.getCurrentMessageFilters();
    }


    @Override
    public MessageFilter startFilter(FilterType type, PassThruMsg mask, PassThruMsg pattern,
                                     PassThruMsg flowControl) {
        return new DoipMessageFilterImpl(doipChannel, 1, mask, pattern, flowControl, type);
    }


    /**
     * Requires the VCI channel to be a ChannelImpl; otherwise the cast throws ClassCastException.
     */
    @Override
    public MessageFilter unappliedFilter(PassThruMsg mask, PassThruMsg pattern,
                                         PassThruMsg flowControl, FilterType type) {
        return new MessageFilterImpl((ChannelImpl) doipChannel, 1, mask, pattern,
                flowControl, type);
    }


    @Override
    public Object ioControl(InputOutputControl ioCtl, Object in) {
        // None for DoIP devices
        return null;
    }


    @Override
    public LogicalChannelManager getLogicalChannelManager() {
        return channelManager;
    }


    /**
     * The logical channel manager finds or creates the channel for this endpoint on this physical
     * channel.
     */
    public LogicalChannel getLogicalChannel(Endpoint ep)
            throws VciDeviceException, DiagnosticServerException {
        return channelManager.getLogicalChannel(this, ep);
    }


    public LogicalChannel getLogicalChannel(List<Long> uudtAddresses)
            throws VciDeviceException, DiagnosticServerException {
        return channelManager.getLogicalChannel(this, uudtAddresses);
    }


    /**
     * Copies all remaining bytes, which moves the buffer's position to its limit. Null data yields
     * a message of size 0 with no data and no extra-data index set.
     */
    @Override
    public PassThruMsg createMessage(ByteBuffer data) {
        FlagSet<TxFlags> txFlags = new FlagSet<TxFlags>();
        int size = 0;
        if (data != null) {
            size = data.remaining();
        }

        PassThruMsg template = doipChannel.getObjectFactory().createPassThruMsg(size);
        template.setProtocol(Protocol.ETHERNET_NDIS);
        template.setTxFlags(txFlags);
        if (data != null) {
            template.setDataSize(size);
            template.getDataBuffer().put(data);
            template.setExtraDataIndex(size);
        }

        return template;
    }


    @Override
    public ProtocolID getVciProtocol() {
        return Protocol.ETHERNET_NDIS;
    }


    @Override
    public FlagSet<TxFlags> getMessageTxFlags() {
        return null;
    }


    public void applyFilters(LogicalChannel channel) {
        // No filters
    }


    public void releaseFilters(LogicalChannel channel) {
        // No filters
    }


    public boolean isLoopbackEnabled() {
        // Loopback is never enabled
        return false;
    }


    /**
     * Also called from processResponse on device-level errors.
     */
    @Override
    public void terminate() {
        channelManager.closeAllChannels();
    }


    /**
     * Returns null; this class stamps timestamps itself from START_NANO.
     */
    @Override
    public CommsTimestampSource getTimestampSource() {
        return null;
    }


    @Override
    public void setNodeLength(final int length) {
        // Nothing to do
    }


    public void overrideBufferSizeAndTimeout(int bufferSize, int timeOut) {
        // No overrides
    }


    public void restoreBufferSizeAndTimeout() {
        // No overrides
    }

    /**
     * Blocks on the worker thread until routing activation finishes, and ignores the returned
     * status. Response addresses of a functional group are cast from long to int, keeping the low
     * 32 bits.
     */
    public void activateRouting(Endpoint ep) {
        long targetAddress = ep.getAddress();
        LOG.debug("Activate routing for {}", targetAddress);

        int[] functionalResponders;

        if (ep instanceof FunctionalGroup) {
            FunctionalGroup fg = (FunctionalGroup) ep;
            functionalResponders = new int[fg.getPhysicalNodes().size()];

            int index = 0;
            for (PhysicalNode responder : fg.getPhysicalNodes()) {
                functionalResponders[index++] = (int) responder.getResponseAddress();
            }
        } else {
            functionalResponders = null;
        }

        DoipRequest routingRequest = new DoipRequest(RequestType.ACTIVATE_ROUTING,
                (int) targetAddress, 10000L, functionalResponders);
        write(routingRequest);
        read();
    }


    /**
     * Only logs; no state changes.
     */
    public void raiseUnrecognisedResponse() {
        LOG.info("Unrecognised response for DoIP");
    }

}
