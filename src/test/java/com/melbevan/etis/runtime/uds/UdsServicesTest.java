/*
 * Runs the UDS service layer end to end against a simulated PCM. A one-time setup starts the
 * program, gets the command invoker and a vehicle connection, and opens a service factory from the
 * test MDX and ODX. Each test takes a service from that factory, sends requests to the simulated
 * ECU, and checks either the positive data or the ISO 14229 exception that a negative response
 * maps to. All tests share the static factory, invoker and connection, and the simulated ECU keeps
 * session, security, DTC and memory state between tests, so several tests set the session or
 * unlock before they start. The last tests build scaling and response objects directly, without
 * the ECU.
 */
package com.melbevan.etis.runtime.uds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melbevan.etis.runtime.launcher.Launcher;
import com.melbevan.etis.runtime.services.vehicle.comms.core.AddressingScheme;
import com.melbevan.etis.runtime.services.vehicle.comms.core.CoreCommsPlugin;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.NodeCommunicationInfo;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.Protocol;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactoryBuilder;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.network.factory.mdx.MdxNetworkInterfaceUtil;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.NegativeResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception.SubFunctionNotSupportedException;
import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.mdx.DataFormatIdentifier;
import com.melbevan.etis.runtime.mdx.Routine;
import com.melbevan.etis.runtime.mdx.RoutineParam;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.RoutineParamValue;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception.RequestSequenceErrorException;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.routinecontrol.RoutineControl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.InputOutputControlByIdentifier;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.ReadMemoryByAddress;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.ReadScalingDataByIdentifier;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.WriteMemoryByAddress;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.InputOutputControlByIdentifierResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.ScalingEntry;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.ScalingType;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.uploaddownload.RequestDownload;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.uploaddownload.RequestTransferExit;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.uploaddownload.TransferData;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import com.melbevan.etis.runtime.mdx.DtcExtendedDataRecord;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.ClearDiagnosticInformation;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.ReadDTCInformation;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.DtcExtendedDataRecordByDtcNumberResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.DtcListWithStatusResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.DtcSnapshotRecordByDtcNumberResponse;
import com.melbevan.etis.runtime.mdx.SubfunctionParameter;
import com.melbevan.etis.runtime.services.vehicle.comms.core.Time;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.KeyedDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.ISO14229Service;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.control.CommunicationControl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.control.CommunicationType;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.control.ControlType;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data.DidPortion;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception.ServiceNotSupportedInActiveSessionException;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data.DynamicDid;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data.DynamicallyDefineDataIdentifier;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data.ReadDataByIdentifier;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data.ReadDataByPeriodicIdentifier;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data.response.PeriodicDataResponse;
import com.melbevan.etis.runtime.mdx.TransmissionModeSupported;
import com.melbevan.etis.runtime.utils.io.ArrayBuffer;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data.WriteDataByIdentifier;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception.InvalidKeyException;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception.RequestOutOfRangeException;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception.SecurityAccessDeniedException;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.mgmt.EcuReset;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.mgmt.SecurityAccess;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.mgmt.TesterPresent;
import com.melbevan.otx.services.security.command.KeyFromSeedRequest;
import com.melbevan.otx.services.security.command.KeyFromSeedResponse;
import java.util.concurrent.TimeUnit;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.mgmt.ControlDTCSetting;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.mgmt.DiagnosticSessionControl;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.vci.j2534.api.device.DeviceConnection;
import com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.impl.service.VehicleTesterServiceFactoryImpl;
import com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.util.VehicleTesterServiceFactoryRegistry;
import com.melbevan.otx.command.invoker.CommandInvoker;
import com.melbevan.otx.services.deviceconnection.TrackedRequester;
import com.melbevan.otx.services.deviceconnection.command.CloseVehicleConnection;
import com.melbevan.otx.services.deviceconnection.command.GetVehicleConnection;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response.DtcSnapshotRecordByDtcNumberResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response.data.NumericScalingEntryImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response.data.ScalingEntryImpl;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import java.io.File;
import java.net.URI;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;

/**
 * UDS services (024 on 025's API) run from the started program against the simulated PCM
 * (stubs/.../j2534/vehicle.txt), with the MDX and ODX under src/test/resources/uds, one test a
 * service family, through the GGDS004 builder as a node of the program is opened (0x28 through the
 * B420 builder, FSUDS2006.1, the one factory that serves it); plus the protocol builders and the
 * tester service factory that the start registers. Security access takes its key from the
 * platform's key server (KeyFromSeedRequest).
 */
class UdsServicesTest {

    /**
     * Selects the physical and link layer element in the MDX. open() passes it both as the layer
     * ID in NodeCommunicationInfo and to build the network interface, so every factory it opens
     * uses the same bus settings.
     */
    private static final String PLL = "/MDX/PROTOCOL/PHYSICAL_AND_LINK_LAYER[@ID='pll_hs_can']";

    /**
     * Started in start() and stopped in stop(). The registration test also reads its bundle
     * context.
     */
    private static Framework framework;
    /**
     * The Protocol.GGDS_004 factory opened in start(). Most tests and both unlock methods send
     * their requests through it.
     */
    private static ServiceFactory factory;
    /**
     * Opened only by the communication control test and null until then, which is why stop()
     * checks it before closing.
     */
    private static ServiceFactory b420;
    /**
     * Taken from the OSGi service registry in start(). It gets and closes the vehicle connection
     * and asks the key server for security keys.
     */
    private static CommandInvoker invoker;
    /**
     * The object returned by GetVehicleConnection, cast to this provider type. open() hands it to
     * every factory it builds, so it must be set before the first open() call.
     */
    private static com.melbevan.etis.runtime.services.vehicle.comms.core.api.DeviceConnectionProvider provider;

    /**
     * Setup runs in a fixed order: framework, invoker, connection, factory. Each step uses the
     * result of the step before it.
     */
    @BeforeAll
    static void start() throws Exception {
        // Defaults to the working directory when the property is unset. open() resolves the test
        // MDX and ODX under this same root.
        File home = new File(System.getProperty("melbevan.home", ".")).getAbsoluteFile();
        framework = Launcher.start(home);
        BundleContext context = framework.getBundleContext();
        invoker = context.getService(context.getServiceReference(CommandInvoker.class));
        // Asks for a connection of type DeviceConnection under the requester name uds-test. stop()
        // releases it with CloseVehicleConnection.
        Object connection = invoker.invoke(new GetVehicleConnection(new TrackedRequester("uds-test"), DeviceConnection.class, false));
        // Throws ClassCastException, and fails the whole class setup, if the returned connection
        // does not implement the provider interface.
        provider = (com.melbevan.etis.runtime.services.vehicle.comms.core.api.DeviceConnectionProvider) connection;
        // Must come after provider is assigned, because open() passes provider to CoreCommsPlugin.
        factory = open(Protocol.GGDS_004);
    }

    /**
     * Teardown runs in reverse: factories first, then the vehicle connection, then the framework.
     * A null check means a partly failed setup still tears down what it did start.
     */
    @AfterAll
    static void stop() throws Exception {
        if (b420 != null) {
            b420.close();
        }
        if (factory != null) {
            factory.close();
        }
        if (framework != null) {
            invoker.invoke(new CloseVehicleConnection(true));
            framework.stop();
            // Waits at most 10000 ms for the framework to finish stopping, then returns either
            // way.
            framework.waitForStop(10000);
        }
    }

    @Test
    void sessionAndDtcSettingControl() throws Exception {
        // Requests session 3. The positive response data holds the ECU's timing bytes after the
        // session byte.
        TransactionResult<SimpleDataResponse<ByteCollection>> session = factory.getService(DiagnosticSessionControl.class).request((short) 3);
        assertTrue(session.hasPositiveResponse());
        // P2 50 ms and P2* 5000 ms, as the ECU reports them
        assertEquals(ByteCollection.parse("00 32 01 F4"), session.getPositiveResponses().get(0).getData());

        // The positive response data is the setting type byte echoed back, here the 2 that was
        // sent.
        TransactionResult<SimpleDataResponse<Byte>> dtcSetting = factory.getService(ControlDTCSetting.class).request((byte) 2);
        assertEquals(Byte.valueOf((byte) 2), dtcSetting.getPositiveResponses().get(0).getData());
    }

    @Test
    void negativeResponseMapsToItsIso14229Exception() throws Exception {
        // session 0x05 is not one the ECU has: NRC 0x12
        TransactionResult<SimpleDataResponse<ByteCollection>> result = factory.getService(DiagnosticSessionControl.class).request((short) 5);
        // The ECU answered negatively, so no positive response is present.
        assertFalse(result.hasPositiveResponse());
        // The first negative response is read as NegativeResponseImpl. Its getEquivalentException
        // gives the ISO 14229 exception for the response's NRC.
        NegativeResponseImpl negative = (NegativeResponseImpl) result.getNegativeResponses().get(0);
        assertInstanceOf(SubFunctionNotSupportedException.class, negative.getEquivalentException());
        // The exception's code is the NRC itself, so 0x12 ties the exception type to the negative
        // response byte.
        assertEquals(0x12, negative.getEquivalentException().getCode());
    }

    /**
     * Collects the protocol names from every registered ServiceFactoryBuilder and checks that the
     * expected ones are among them.
     */
    @Test
    void protocolBuildersAndTesterFactoryAreRegistered() throws Exception {
        BundleContext context = framework.getBundleContext();
        Set<String> protocols = new HashSet<>();
        // The typed getServiceReferences with a null filter returns every ServiceFactoryBuilder
        // registration, or an empty collection if there are none.
        for (ServiceReference<ServiceFactoryBuilder> ref : context.getServiceReferences(ServiceFactoryBuilder.class, null)) {
            // The property holds a comma-separated list, so one builder can serve several
            // protocols. Trimming allows spaces after the commas.
            for (String p : ((String) ref.getProperty("service.factory.builder.protocol")).split(",")) {
                protocols.add(p.trim());
            }
        }
        // Uses containsAll rather than equality, so builders for further protocols do not fail the
        // test. On failure the message shows the set that was found.
        assertTrue(protocols.containsAll(Set.of("ISO15031", "SAE_J1979", "GDS2001.0", "GDS2003.0", "ISO", "VEHICLEID")), protocols.toString());
        assertNotNull(VehicleTesterServiceFactoryRegistry.getSingleton());
        // The tester service factory that setup registered must be the
        // VehicleTesterServiceFactoryImpl implementation.
        assertInstanceOf(VehicleTesterServiceFactoryImpl.class, VehicleTesterServiceFactoryRegistry.getVehicleTesterServiceFactory());
    }

    @Test
    void resetTesterPresentAndSecurityAccessWithTheKeyServersKey() throws Exception {
        EcuReset reset = factory.getService(EcuReset.class);
        // The subfunction is looked up by its MDX name rather than by a raw byte, so the test
        // follows whatever number the MDX gives hardReset.
        TransactionResult<SimpleDataResponse<Byte>> hardReset = reset.request(subfunction(reset, "hardReset"));
        assertTrue(hardReset.hasPositiveResponse());

        TesterPresent testerPresent = factory.getService(TesterPresent.class);
        // Sends a single tester present request and checks the ECU answered positively.
        assertTrue(testerPresent.manualTesterPresent().hasPositiveResponse());
        // Starts periodic tester present every 100 ms. The 350 ms sleep leaves room for about
        // three periods while the test checks only the started flag.
        testerPresent.start(new Time(100, TimeUnit.MILLISECONDS));
        assertTrue(testerPresent.isStarted());
        Thread.sleep(350);
        // Stops the periodic sending before the test moves on to security access.
        testerPresent.stop();
        assertFalse(testerPresent.isStarted());

        // Switches to session 3 before asking for a seed. The result of this request is not
        // checked.
        factory.getService(DiagnosticSessionControl.class).request((short) 3);
        SecurityAccess security = factory.getService(SecurityAccess.class);
        // requestSeed is sent with an empty record. The seed is the data of the first positive
        // response.
        ByteCollection seed = security.request(subfunction(security, "requestSeed"), new ByteCollection(0))
                .getPositiveResponses().get(0).getData();
        assertEquals(4, seed.getSize());
        // a wrong key: NRC 0x35
        ByteCollection wrong = ByteCollection.parse("00 00 00 00");
        TransactionResult<SimpleDataResponse<ByteCollection>> denied = security.request(subfunction(security, "sendKey"), wrong);
        assertInstanceOf(InvalidKeyException.class, ((NegativeResponseImpl) denied.getNegativeResponses().get(0)).getEquivalentException());
        // unlock() asks for a fresh seed and sends the key that the key server computes from it.
        assertTrue(unlock(), "the key server's key unlocks the ECU");
    }

    @Test
    void writeDataByIdentifierIsReadBack() throws Exception {
        ReadDataByIdentifier read = factory.getService(ReadDataByIdentifier.class);
        // resolveByNumber reads the DID definition from the MDX. The same Did object is then the
        // key for getting its value out of the response.
        Did vin = factory.getMdxResolver().resolveByNumber(Did.class, 0xF190);
        Did idle = factory.getMdxResolver().resolveByNumber(Did.class, 0x0100);
        KeyedDataResponse<Did, DidValue> value = read.request(vin).getPositiveResponses().get(0);
        // The raw bytes of DID 0xF190 are turned into text with the platform default charset and
        // compared with the expected VIN.
        assertEquals("1FMCU0F70KUA12345", new String(value.getData(vin).getEncodedValue().toArray()));
        // Before the write, the idle DID holds 03 20, that is 0x0320 = 800.
        assertEquals(ByteCollection.parse("03 20"), read.request(idle).getPositiveResponses().get(0).getData(idle).getEncodedValue());

        // a new extended session: locked again
        factory.getService(DiagnosticSessionControl.class).request((short) 1);
        factory.getService(DiagnosticSessionControl.class).request((short) 3);
        // The write is tried first without security, to show the lock, and then repeated after
        // unlock().
        WriteDataByIdentifier write = factory.getService(WriteDataByIdentifier.class);
        // not unlocked: NRC 0x33
        TransactionResult<SimpleDataResponse<ByteCollection>> locked = write.requestRaw(ByteCollection.parse("01 00"), ByteCollection.parse("02 EE"));
        assertInstanceOf(SecurityAccessDeniedException.class,
                ((NegativeResponseImpl) locked.getNegativeResponses().get(0)).getEquivalentException());
        assertTrue(unlock());
        // Encodes 750 through the MDX definition of DID 0x0100: 750 = 0x02EE, giving 02 EE. That
        // is the same two bytes the locked raw write tried.
        TransactionResult<SimpleDataResponse<Did>> written = write.request(idle, 750L);
        // A positive write answer carries the DID that was written.
        assertEquals(idle, written.getPositiveResponses().get(0).getData());
        // Reading back gives 02 EE, which shows the write took effect.
        assertEquals(ByteCollection.parse("02 EE"), read.request(idle).getPositiveResponses().get(0).getData(idle).getEncodedValue());
    }

    @Test
    void readDtcInformationThenClearDiagnosticInformation() throws Exception {
        ReadDTCInformation dtcInfo = factory.getService(ReadDTCInformation.class);
        // confirmed (bit 3): P0301 (status 2F) only, P0420 has status 24
        DtcListWithStatusResponse confirmed = dtcInfo.reportDTCByStatusMask((byte) 0x08).getPositiveResponses().get(0);
        assertEquals(Set.of(0x0301), confirmed.getDtcNumbers());
        assertEquals(Byte.valueOf((byte) 0x2F), confirmed.getStatus(0x0301).getRawStatus());
        // Mask 0xFF matches any set status bit, so both P0301 (2F) and P0420 (24) are returned.
        assertEquals(2, dtcInfo.reportDTCByStatusMask((byte) 0xFF).getPositiveResponses().get(0).getDtcNumbers().size());

        // The DTC goes in as three bytes, 0x030100, with snapshot record number 1.
        DtcSnapshotRecordByDtcNumberResponse snapshot = dtcInfo.reportDTCSnapshotRecordByDTCNumber(0x030100, (byte) 1)
                .getPositiveResponses().get(0);
        Did engineSpeed = factory.getMdxResolver().resolveByNumber(Did.class, 0xDD02);
        // Snapshot record 1 holds the engine speed DID DD02 as 0B B8, that is 0x0BB8 = 3000.
        assertEquals(ByteCollection.parse("0B B8"), snapshot.getData((byte) 1).getData(engineSpeed).getEncodedValue());

        // The extended data record definition with number 1 is resolved from the MDX, and the
        // request passes it in place of a bare record number.
        DtcExtendedDataRecord occurrences = factory.getMdxResolver().resolveByNumber(DtcExtendedDataRecord.class, 1);
        DtcExtendedDataRecordByDtcNumberResponse extended = dtcInfo.reportDTCExtendedDataRecordByDTCNumber(0x030100, occurrences)
                .getPositiveResponses().get(0);
        assertEquals(ByteCollection.parse("01"), extended.getData((byte) 1).getEncodedValue());

        // Group 0xFFFFFF is the ISO 14229 group for all DTCs, so every stored DTC is cleared.
        TransactionResult<?> cleared = factory.getService(ClearDiagnosticInformation.class).request(0xFFFFFF);
        assertTrue(cleared.hasPositiveResponse());
        // After clearing, even the all-bits mask returns no DTCs.
        assertTrue(dtcInfo.reportDTCByStatusMask((byte) 0xFF).getPositiveResponses().get(0).getDtcNumbers().isEmpty());
        // an unknown DTC: NRC 0x31
        TransactionResult<DtcSnapshotRecordByDtcNumberResponse> gone = dtcInfo.reportDTCSnapshotRecordByDTCNumber(0x030100, (byte) 1);
        assertInstanceOf(RequestOutOfRangeException.class,
                ((NegativeResponseImpl) gone.getNegativeResponses().get(0)).getEquivalentException());
    }

    @Test
    void routineControlStartStopAndResults() throws Exception {
        RoutineControl control = factory.getService(RoutineControl.class);
        // Routine 0x0202 is resolved from the MDX, so start, stop and results use its defined
        // parameters.
        Routine selfTest = factory.getMdxResolver().resolveByNumber(Routine.class, 0x0202);
        // results before the routine ever ran: NRC 0x24
        assertInstanceOf(RequestSequenceErrorException.class, ((NegativeResponseImpl) control.routineRequestResults(selfTest)
                .getNegativeResponses().get(0)).getEquivalentException());
        // the start answers 0x78 (response pending) first
        KeyedDataResponse<RoutineParam, RoutineParamValue> started = control.routineStart(selfTest, new HashMap<>())
                .getPositiveResponses().get(0);
        // Takes the first key that the start response returns and checks its encoded value, 00.
        RoutineParam status = started.getDataKeys().iterator().next();
        assertEquals(ByteCollection.parse("00"), started.getData(status).getEncodedValue());
        // Stop is sent with no input parameters, like the start.
        assertTrue(control.routineStop(selfTest, new HashMap<>()).hasPositiveResponse());
        // Results now answer positively because the routine has been started since the earlier
        // sequence error.
        KeyedDataResponse<RoutineParam, RoutineParamValue> results = control.routineRequestResults(selfTest).getPositiveResponses().get(0);
        assertEquals(ByteCollection.parse("00"), results.getData(results.getDataKeys().iterator().next()).getEncodedValue());
    }

    @Test
    void ioControlMemoryAndScaling() throws Exception {
        // Session 3 is requested before input/output control. The response is not checked.
        factory.getService(DiagnosticSessionControl.class).request((short) 3);
        InputOutputControlByIdentifier io = factory.getService(InputOutputControlByIdentifier.class);
        // short term adjustment (03) of the fan relay to on, then return control (00)
        InputOutputControlByIdentifierResponse adjusted = io.request(0x4A10, ByteCollection.parse("03 01"), new ByteCollection(0))
                .getPositiveResponses().get(0);
        // The response echoes the DID and the control status record that was sent.
        assertEquals(Integer.valueOf(0x4A10), adjusted.getDataIdentifier());
        assertEquals(ByteCollection.parse("03 01"), adjusted.getControlStatusRecord());
        // Option 00 returns control to the ECU. The status record read back is then 00 00.
        assertEquals(ByteCollection.parse("00 00"), io.request(0x4A10, ByteCollection.parse("00"), new ByteCollection(0))
                .getPositiveResponses().get(0).getControlStatusRecord());

        ReadMemoryByAddress readMemory = factory.getService(ReadMemoryByAddress.class);
        // A 4-byte memory address. The lengths that follow are 2-byte sizes, so 00 04 reads or
        // writes 4 bytes.
        ByteCollection address = ByteCollection.parse("00 10 00 10");
        // Before this test writes it, the 4 bytes at this address read as FF FF FF FF.
        assertEquals(ByteCollection.parse("FF FF FF FF"), readMemory.request(address, ByteCollection.parse("00 04"))
                .getPositiveResponses().get(0).getRecordData());
        // Unlocks in session 3 before WriteMemoryByAddress is sent.
        assertTrue(unlock());
        // A positive write answer carries the memory address that was written, so it is compared
        // with the address sent.
        assertEquals(address, factory.getService(WriteMemoryByAddress.class).request(address, ByteCollection.parse("00 04"),
                ByteCollection.parse("DE AD BE EF")).getPositiveResponses().get(0).getMemoryAddress());
        // The read returns the written bytes, which shows the write reached ECU memory.
        assertEquals(ByteCollection.parse("DE AD BE EF"), readMemory.request(address, ByteCollection.parse("00 04"))
                .getPositiveResponses().get(0).getRecordData());
        // outside the ECU's memory: NRC 0x31
        assertInstanceOf(RequestOutOfRangeException.class, ((NegativeResponseImpl) readMemory.request(ByteCollection.parse("00 20 00 00"),
                ByteCollection.parse("00 04")).getNegativeResponses().get(0)).getEquivalentException());

        ReadScalingDataByIdentifier scaling = factory.getService(ReadScalingDataByIdentifier.class);
        // The first scaling entry of the engine speed DID DD02 is a 2-byte unsigned number.
        ScalingEntry rpm = scaling.request(factory.getMdxResolver().resolveByNumber(Did.class, 0xDD02))
                .getPositiveResponses().get(0).getScalings().get(0);
        assertEquals(ScalingType.UNSIGNED_NUMERIC, rpm.getType());
        assertEquals(2, rpm.getByteSize());
        ScalingEntry vin = scaling.request(factory.getMdxResolver().resolveByNumber(Did.class, 0xF190))
                .getPositiveResponses().get(0).getScalings().get(0);
        // The VIN DID's scaling is ASCII, matching how its value is read as text earlier.
        assertEquals(ScalingType.ASCII, vin.getType());
    }

    @Test
    void downloadOfASmallBlock() throws Exception {
        // Session 2 is entered for the download, and unlock(2) requests it again before seed and
        // key.
        factory.getService(DiagnosticSessionControl.class).request((short) 2);
        assertTrue(unlock(2));
        DataFormatIdentifier noFormat = factory.getMdxResolver().resolveByName(DataFormatIdentifier.class, "No Format");
        // In the ISO 14229 format 0x44, the high nibble gives a 4-byte length and the low nibble a
        // 4-byte address. That matches address 00 10 01 00 and length 00 00 00 08, so 8 bytes in
        // all.
        TransactionResult<?> download = factory.getService(RequestDownload.class).request(noFormat, (byte) 0x44,
                ByteCollection.parse("00 10 01 00"), ByteCollection.parse("00 00 00 08"));
        assertTrue(download.hasPositiveResponse());
        TransferData transfer = factory.getService(TransferData.class);
        // Block sequence counter 1 carries all 8 announced bytes in one block.
        assertTrue(transfer.request((byte) 1, ByteCollection.parse("01 02 03 04 05 06 07 08")).hasPositiveResponse());
        // one byte too many: NRC 0x24 (the download is complete)
        assertFalse(transfer.request((byte) 2, ByteCollection.parse("09")).hasPositiveResponse());
        // Transfer exit is sent with an empty parameter record.
        assertTrue(factory.getService(RequestTransferExit.class).request(new ByteCollection(0)).hasPositiveResponse());
        // Goes back to session 3 and unlocks, so that memory can be read with ReadMemoryByAddress.
        factory.getService(DiagnosticSessionControl.class).request((short) 3);
        assertTrue(unlock());
        // The 8 bytes at the download address read back exactly as they were transferred.
        assertEquals(ByteCollection.parse("01 02 03 04 05 06 07 08"), factory.getService(ReadMemoryByAddress.class)
                .request(ByteCollection.parse("00 10 01 00"), ByteCollection.parse("00 08")).getPositiveResponses().get(0).getRecordData());
    }

    @Test
    void dynamicallyDefinedDidIsReadThenCleared() throws Exception {
        DynamicallyDefineDataIdentifier define = factory.getService(DynamicallyDefineDataIdentifier.class);
        Did engineSpeed = factory.getMdxResolver().resolveByNumber(Did.class, 0xDD02);
        Did odometer = factory.getMdxResolver().resolveByNumber(Did.class, 0xDD01);
        // Creates the dynamic DID 0xF200. The ECU learns its contents only through
        // requestByDataIdentifier.
        DynamicDid dynamic = define.createDynamicDid(0xF200);
        // the engine speed and the low two bytes of the odometer
        TransactionResult<SimpleDataResponse<Integer>> defined = define.requestByDataIdentifier(dynamic,
                List.of(new DidPortion(engineSpeed, 1, 2), new DidPortion(odometer, 3, 2)));
        // A positive define answer carries the dynamic DID number.
        assertEquals(Integer.valueOf(0xF200), defined.getPositiveResponses().get(0).getData());
        ReadDataByIdentifier read = factory.getService(ReadDataByIdentifier.class);
        // a dynamic DID is 7 bytes long to the program (DynamicDidImpl); this one has 4
        ByteCollection value = read.request(dynamic).getPositiveResponses().get(0).getData(dynamic).getEncodedValue();
        // Only the first 4 bytes are compared, because the value is padded to the longer length.
        assertEquals(ByteCollection.parse("0B B8 84 80"), ByteCollection.createWrap(Arrays.copyOf(value.toArray(), 4)));
        // Clearing removes the definition on the ECU.
        assertTrue(define.requestClearByDataIdentifier(dynamic).hasPositiveResponse());
        // Reading F2 00 as raw bytes after the clear gets NRC 0x31, so the ECU no longer knows the
        // DID.
        assertInstanceOf(RequestOutOfRangeException.class, ((NegativeResponseImpl) read.requestRaw(ByteCollection.parse("F2 00"))
                .getNegativeResponses().get(0)).getEquivalentException());
    }

    @Test
    void communicationControlOnTheB420Factory() throws Exception {
        // closed in stop(): closing it while the GGDS004 factory is open also ends that factory's channel
        b420 = open(Protocol.FSUDS20061);
        CommunicationControl control = b420.getService(CommunicationControl.class);
        // Session 1 is requested through the B420 factory before CommunicationControl is tried.
        b420.getService(DiagnosticSessionControl.class).request((short) 1);
        // not in the default session: NRC 0x7F
        assertInstanceOf(ServiceNotSupportedInActiveSessionException.class, ((NegativeResponseImpl) control.request(
                ControlType.ENABLE_RX_AND_DISABLE_TX, CommunicationType.NORMAL_COMMUNICATION_MESSAGES).getNegativeResponses().get(0))
                .getEquivalentException());
        b420.getService(DiagnosticSessionControl.class).request((short) 3);
        // Session 3 allows the request. The response data echoes the control type: 1 for
        // ENABLE_RX_AND_DISABLE_TX.
        assertEquals(Byte.valueOf((byte) 1), control.request(ControlType.ENABLE_RX_AND_DISABLE_TX,
                CommunicationType.NORMAL_COMMUNICATION_MESSAGES).getPositiveResponses().get(0).getData());
        // ENABLE_RX_AND_TX is echoed as 0, so normal transmission is restored after the test.
        assertEquals(Byte.valueOf((byte) 0), control.request(ControlType.ENABLE_RX_AND_TX,
                CommunicationType.NORMAL_COMMUNICATION_MESSAGES).getPositiveResponses().get(0).getData());
    }

    @Test
    void periodicDataOfADynamicDid() throws Exception {
        DynamicallyDefineDataIdentifier define = factory.getService(DynamicallyDefineDataIdentifier.class);
        // Uses 0xF201, a different number from the 0xF200 used by the other dynamic DID test.
        DynamicDid dynamic = define.createDynamicDid(0xF201);
        Did engineSpeed = factory.getMdxResolver().resolveByNumber(Did.class, 0xDD02);
        assertTrue(define.requestByDataIdentifier(dynamic, List.of(new DidPortion(engineSpeed, 1, 2))).hasPositiveResponse());
        ReadDataByPeriodicIdentifier periodic = factory.getService(ReadDataByPeriodicIdentifier.class);
        // Takes the second listed transmission mode, which the assertion below requires to be
        // number 3.
        TransmissionModeSupported fast = periodic.getTransmissionModesSupported().get(1);
        assertEquals((byte) 3, fast.getNumber());
        assertTrue(periodic.start(fast, dynamic).hasPositiveResponse());
        // Waits 300 ms so the ECU sends several periodic frames before they are read.
        Thread.sleep(300);
        // Capacity 10, so one readData call takes at most 10 frames.
        ArrayBuffer<PeriodicDataResponse> frames = new ArrayBuffer<>(10);
        // readData fills the buffer and returns how many frames it added.
        int read = periodic.getDataChannel().readData(frames);
        assertTrue(read >= 3, read + " periodic frames in 300 ms at the fast rate");
        // flip switches the buffer from filling to reading, so get() then returns the first frame.
        frames.flip();
        PeriodicDataResponse first = frames.get();
        // The first frame starts with engine speed, 0B B8 = 3000. Only its first 2 bytes are
        // compared.
        assertEquals(ByteCollection.parse("0B B8"), ByteCollection.createWrap(Arrays.copyOf(first.getData().getEncodedValue().toArray(), 2)));
        // Periodic sending is stopped before the definition is cleared. The result of the clear is
        // not checked.
        assertTrue(periodic.stop(dynamic).hasPositiveResponse());
        define.requestClearByDataIdentifier(dynamic);
    }

    /** A service factory of the protocol for the PCM, from the MDX and ODX under src/test/resources/uds. */
    private static ServiceFactory open(Protocol protocol) throws Exception {
        // The same home root as start(), so the MDX and ODX paths resolve against the same
        // directory.
        File home = new File(System.getProperty("melbevan.home", ".")).getAbsoluteFile();
        URI mdx = new File(home, "src/test/resources/uds/pcm.mdx").toURI();
        URI odx = new File(home, "src/test/resources/uds/uds.odx").toURI();
        // Builds a factory with physical addressing. PLL serves both as the layer ID and for the
        // network interface read from the MDX.
        return CoreCommsPlugin.getServiceFactory(new NodeCommunicationInfo(protocol, mdx, odx, AddressingScheme.PHYSICAL, PLL,
                MdxNetworkInterfaceUtil.newNetworkInterface(mdx, PLL)), provider);
    }

    /**
     * Returns the first subfunction whose MDX name equals the given name. If none matches, it
     * throws IllegalArgumentException carrying that name.
     */
    private static SubfunctionParameter subfunction(ISO14229Service service, String name) {
        for (SubfunctionParameter p : service.getMdxService().getSubfunctionsSupported().getSubfunctionParameter()) {
            if (name.equals(p.getName())) {
                return p;
            }
        }
        throw new IllegalArgumentException(name);
    }

    /** The session, then seed and the key from the platform's key server (KeyFromSeedRequest). */
    private static boolean unlock() throws Exception {
        return unlock(3);
    }

    /**
     * Requests the session first, then gets a seed and sends a key. It returns whether sendKey got
     * a positive answer, so callers can assert on it.
     */
    private static boolean unlock(int session) throws Exception {
        factory.getService(DiagnosticSessionControl.class).request((short) session);
        SecurityAccess security = factory.getService(SecurityAccess.class);
        ByteCollection seed = security.request(subfunction(security, "requestSeed"), new ByteCollection(0))
                .getPositiveResponses().get(0).getData();
        if (seed.equals(new ByteCollection(4))) {
            return true; // a zero seed: already unlocked
        }
        // The key server gets the VIN, the ECU name, the part number, "1", and the seed as text
        // built by toString(true, null, null, null). The reply is cast to KeyFromSeedResponse.
        KeyFromSeedResponse key = (KeyFromSeedResponse) invoker.invoke(new KeyFromSeedRequest("1FMCU0F70KUA12345", "PCM",
                "JX7A-12A650-AB", "1", seed.toString(true, null, null, null)));
        // The key text is parsed back into bytes and sent with the MDX's sendKey subfunction.
        return security.request(subfunction(security, "sendKey"), ByteCollection.parse(key.getSecurityKey())).hasPositiveResponse();
    }

    @Test
    void stateEncodedScalingEntryDecodesThePlainState() throws Exception {
        // a state-encoded variable is an unsigned state number, not BCD digits
        ByteCollection state = ByteCollection.parse("12");
        // Byte 12 decodes to 0x12 = 18, the plain state number. As BCD it would be 12.
        assertEquals(Integer.valueOf(0x12), new ScalingEntryImpl(ScalingType.STATE_ENCODED_VARIABLE, 1).decode(state, Integer.class));
        // The numeric scaling entry decodes the state-encoded type the same way as the plain
        // entry.
        assertEquals(Integer.valueOf(0x12), new NumericScalingEntryImpl(ScalingType.STATE_ENCODED_VARIABLE, 1).decode(state, Integer.class));
    }

    @Test
    void snapshotOfADtcUnknownToTheMdxHasNoRecords() throws Exception {
        // address 7E8, 59 04, DTC 123400 (not in the MDX), status 2F, record 01 with DD02
        DtcSnapshotRecordByDtcNumberResponseImpl snapshot = new DtcSnapshotRecordByDtcNumberResponseImpl(true,
                UnsignedIntegerCodec.SINGLETON, factory.getMdxResolver()) {
            @Override
            public ByteCollection getRawData() {
                return ByteCollection.parse("00 00 07 E8 59 04 12 34 00 2F 01 01 DD 02 0B B8");
            }
        };
        // DTC 123400 has no MDX definition, so no keys are produced, even though the raw data
        // carries a record.
        assertTrue(snapshot.getKeySet().isEmpty());
        assertFalse(snapshot.iterator().hasNext());
        // Asking for record 1 gives null rather than throwing.
        assertEquals(null, snapshot.getData((byte) 1));
    }
}
