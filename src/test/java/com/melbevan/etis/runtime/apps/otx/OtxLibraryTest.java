/*
 * Tests the OTX runtime library piece by piece: file handles and their locking, level-filtered
 * logging to a file URI, unit definitions and quantity conversion, two parallel executors, timer
 * and threshold event sources, SAX manifest handlers, integer byte encoding, and the list and map
 * variable types. Each test sets up and checks its own objects. A temporary directory is injected
 * per test, and one test sets a system property and clears it again when it finishes.
 */
package com.melbevan.etis.runtime.apps.otx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melbevan.etis.runtime.apps.otx.utils.LinkedProcUidMappingHandler;
import com.melbevan.etis.runtime.apps.otx.utils.LogHelper;
import com.melbevan.etis.runtime.apps.otx.utils.PackageManifestHandler;
import com.melbevan.etis.runtime.apps.otx.utils.ParallelExecutor;
import com.melbevan.etis.runtime.apps.otx.utils.ParallelExecutorNew;
import com.melbevan.etis.runtime.apps.otx.utils.MeasurementUtil;
import com.melbevan.etis.runtime.apps.otx.utils.UnitDefinitionFactory;
import com.melbevan.etis.runtime.apps.otx.utils.exceptions.FileAccessException;
import com.melbevan.etis.runtime.apps.otx.utils.exceptions.FileLockException;
import com.melbevan.etis.runtime.apps.otx.utils.exceptions.FileNotFoundException;
import com.melbevan.etis.runtime.apps.otx.utils.exceptions.InvalidReferenceException;
import com.melbevan.etis.runtime.apps.otx.utils.types.common.ByteFieldLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.FloatVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.IntegerVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.Measurement;
import com.melbevan.etis.runtime.apps.otx.utils.types.quantities.QuantityWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.ListReference;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.ListWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.MapVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.StringLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.event.EventVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.event.ThresholdExceededEvent;
import com.melbevan.etis.runtime.apps.otx.utils.types.event.TimerExpiredEvent;
import com.melbevan.etis.runtime.apps.otx.utils.types.event.source.ThresholdExceededEventSource;
import com.melbevan.etis.runtime.apps.otx.utils.types.event.source.TimerExpiredEventSource;
import com.melbevan.etis.runtime.apps.otx.utils.types.file.FileReadHandle;
import com.melbevan.etis.runtime.apps.otx.utils.types.file.FileWriteHandle;
import com.melbevan.etis.runtime.apps.otx.utils.types.file.OtxFileService;
import com.melbevan.etis.runtime.apps.otx.utils.types.quantities.QuantityLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.quantities.UnitDefinition;
import com.melbevan.etis.runtime.apps.otx.utils.types.quantities.UnitVariable;
import com.melbevan.otx.command.exception.FdrsRuntimeException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Level;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The 005 library jobs: files, logging, units, parallel execution, event sources, SAX handlers,
 * and the list type the OTX variables hold.
 */
class OtxLibraryTest {

    /**
     * JUnit supplies a fresh directory for each test, so the file-lock tests never see handles or
     * files left by another test.
     */
    @TempDir
    Path dir;

    @Test
    void fileServiceOpensWritesReadsListsAndDeletes() throws Exception {
        // The parent directory "sub" does not exist yet, so opening for write must create it
        // before the lines can be written.
        String path = dir.resolve("sub/a.txt").toString();
        FileWriteHandle writer = OtxFileService.openFileForWrite(path, false, null);
        OtxFileService.writeLine(writer, "one");
        OtxFileService.writeLine(writer, "two");
        OtxFileService.closeFile(writer);

        FileReadHandle reader = OtxFileService.openFileForRead(path, "UTF-8");
        assertEquals("one", OtxFileService.readLine(reader));
        assertEquals("two", OtxFileService.readLine(reader));
        // an opened file is locked against deletion until it is closed
        assertThrows(FileLockException.class, () -> OtxFileService.deleteFile(path));
        OtxFileService.closeFile(reader);

        // The directory holds its only .txt file in "sub", so a count of one shows that the true
        // argument makes the search descend into subdirectories.
        List<String> files = OtxFileService.getFilesFromDirectory(dir.toString(), "*.txt", true);
        assertEquals(1, files.size());
        OtxFileService.deleteFile(path);
        assertFalse(OtxFileService.isFile(path));
        // FileNotFoundException here is the library's own exception type, not the java.io one, and
        // deleting a missing file raises it as well.
        assertThrows(FileNotFoundException.class, () -> OtxFileService.openFileForRead(path, null));
        assertThrows(FileNotFoundException.class, () -> OtxFileService.deleteFile(path));
    }

    @Test
    void fileServiceRefusesASecondWriterAndAClosedHandle() throws Exception {
        String path = dir.resolve("b.txt").toString();
        FileWriteHandle writer = OtxFileService.openFileForWrite(path, false, null);
        // The first handle is still open, so a second write open of the same path is refused,
        // whatever flag it passes.
        assertThrows(FileAccessException.class, () -> OtxFileService.openFileForWrite(path, true, null));
        OtxFileService.closeFile(writer);
        // Once closed, a handle is rejected as an invalid reference instead of being reopened.
        assertThrows(InvalidReferenceException.class, () -> OtxFileService.writeLine(writer, "x"));
    }

    @Test
    void logHelperAppendsToAFileUri() throws Exception {
        File log = dir.resolve("otx.log").toFile();
        // The file starts with "start", so the expected "start\nkept" shows that writeLog appends,
        // with a newline before each message.
        Files.write(log.toPath(), "start".getBytes(StandardCharsets.UTF_8));
        // With the threshold at INFO, the WARN message is written and the DEBUG one is dropped.
        LogHelper.setLogLevel(Level.INFO);
        LogHelper.writeLog("kept", Level.WARN, log.toURI());
        LogHelper.writeLog("dropped", Level.DEBUG, log.toURI());
        assertEquals("start\nkept", new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
        // Only file URIs are accepted, so an http URI raises InvalidReferenceException.
        assertThrows(InvalidReferenceException.class,
                () -> LogHelper.writeLog("x", Level.ERROR, new java.net.URI("http://localhost/x")));
    }

    @Test
    void unitDefinitionFactoryReadsUnitsAndTheirBaseUnit() {
        // Units are looked up by an XPath that selects one UNIT element by its ID.
        UnitDefinition kpa = UnitDefinitionFactory.getUnitDefinition("//UNIT[@ID='Pressure-kPa']");
        assertNotNull(kpa);
        assertEquals("kPa", kpa.getDisplayName());
        assertEquals("Pressure-Pa", UnitDefinitionFactory.getBaseUnit(kpa).getId());
        // extractXPath returns only the expression inside xpointer(...) and drops the document
        // name in front of it.
        assertEquals("//UNIT[@ID='Voltage-V']",
                UnitDefinitionFactory.extractXPath("UnitSpec.odx#xpointer(//UNIT[@ID='Voltage-V'])"));
        // a unit and a quantity made without a value have no units
        assertEquals(Arrays.asList("noUnits", "%q(0.0 Dimensionless-noUnits)"),
                Arrays.asList(new UnitVariable().getValue().getDisplayName(), new QuantityLiteral().toStringValue().getValue()));
        // a measurement of 100 kPa shown in psi is about 14.50 psi
        Measurement measurement = new Measurement();
        measurement.setValue(100d);
        measurement.setQuantity(new QuantityLiteral(new QuantityWrapper(new FloatVariable(100f), new UnitVariable(kpa), new IntegerVariable(2L))));
        // 100 kPa divided by about 6.895 kPa per psi gives 14.504 psi, which is inside the 0.01
        // tolerance of 14.50.
        assertEquals(14.50d, MeasurementUtil.getMeasurementValueForQuantity(measurement,
                UnitDefinitionFactory.getUnitDefinition("//UNIT[@ID='Pressure-psi']")), 0.01d);
    }

    @Test
    void parallelExecutorRunsEveryTaskInBothModes() throws Exception {
        // Each pass sets the property before a new executor is built, so both the separate-pool
        // and shared-pool modes are run.
        for (String shared : new String[] {"false", "true"}) {
            System.setProperty("parallel.executor.shared.threadpool", shared);
            AtomicInteger done = new AtomicInteger();
            ParallelExecutor executor = new ParallelExecutor(3);
            for (int i = 0; i < 3; i++) {
                executor.execute(done::incrementAndGet);
            }
            // Waits for the three increments; the later check that the count is 3 shows none of
            // them was lost in either mode.
            executor.waitForAllToComplete(5000);
            assertEquals(3, done.get(), "shared pool " + shared);
        }
        // Clearing the property keeps the shared-pool setting from leaking into later tests in the
        // same JVM.
        System.clearProperty("parallel.executor.shared.threadpool");
    }

    @Test
    void timerAndThresholdEventSourcesFire() throws Exception {
        CountDownLatch latch = new CountDownLatch(1);
        EventVariable event = new EventVariable();
        // The timer source runs on its own thread; when it fires it stores a TimerExpiredEvent in
        // the variable and counts the latch down.
        new Thread(new TimerExpiredEventSource(latch, event, new IntegerVariable(20L))).start();
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        assertTrue(event.getValue() instanceof TimerExpiredEvent);

        CountDownLatch thresholdLatch = new CountDownLatch(1);
        EventVariable thresholdEvent = new EventVariable();
        IntegerVariable value = new IntegerVariable(15L);
        // The source watches value, starting at 15, against the bounds 10 and 20.
        Thread source = new Thread(new ThresholdExceededEventSource<Long>(thresholdLatch, thresholdEvent,
                new IntegerVariable(10L), new IntegerVariable(20L), value));
        source.start();
        // Polls until the source has registered its listener on value, because a change made
        // before that would be missed and no event would ever fire.
        while (value.getListener().isEmpty()) {
            Thread.sleep(5);
        }
        value.setValue(20L); // inside (10, 20]: no event
        assertNull(thresholdEvent.getValue());
        // 21 is above the upper bound 20, so the event fires, and its new value records the 21
        // that crossed it.
        value.setValue(21L);
        assertTrue(thresholdLatch.await(5, TimeUnit.SECONDS));
        assertTrue(thresholdEvent.getValue() instanceof ThresholdExceededEvent);
        assertEquals(21L, thresholdEvent.getNewValue());
    }

    @Test
    void saxHandlersReadAPackageManifest() throws Exception {
        // The path is relative, so the test expects to run from the project directory.
        String xml = new String(Files.readAllBytes(new File("src/test/resources/otx/manifest.xml").toPath()),
                StandardCharsets.UTF_8);
        PackageManifestHandler manifest = new PackageManifestHandler();
        // Both handlers parse the same manifest text, and each keeps only its own part: the
        // application name and token, or the linked-procedure map.
        manifest.parse(xml);
        assertEquals("APP-1", manifest.getMainApplicationName());
        assertEquals("abc", manifest.getToken());
        LinkedProcUidMappingHandler links = new LinkedProcUidMappingHandler();
        links.parse(xml);
        assertEquals("P1-R", links.getLinkedProcsMappings().get("P1"));
    }

    @Test
    void integerEncodedLittleEndianDecodesBackToItself() throws Exception {
        // 513 is encoded as 01 02
        ByteFieldLiteral bytes = new IntegerVariable(513L).encodeInteger(new StringLiteral("UNSIGNED"),
                new StringLiteral("16-BIT"), new StringLiteral("LITTLE-ENDIAN"));
        // Decoding takes only the encoding and byte order, yet it still yields 513, so the two
        // bytes written by encode are enough to recover the value.
        assertEquals(513L, bytes.decodeInteger(new StringLiteral("UNSIGNED"), new StringLiteral("LITTLE-ENDIAN")).getValue());
    }

    @Test
    void signedBinaryIntegerEncodedBigEndianDecodesBackToItself() throws Exception {
        // sign-magnitude: 200 is 00 C8, -128 is 80 80
        for (long value : new long[] {200L, -128L}) {
            // One positive and one negative value are tried, so the decoder must handle the sign
            // bit both clear and set.
            ByteFieldLiteral bytes = new IntegerVariable(value).encodeInteger(new StringLiteral("SIGNED-BINARY"),
                    new StringLiteral("16-BIT"), new StringLiteral("BIG-ENDIAN"));
            assertEquals(value, bytes.decodeInteger(new StringLiteral("SIGNED-BINARY"), new StringLiteral("BIG-ENDIAN")).getValue());
        }
    }

    @Test
    void listWrapperOrdersElementWiseThenBySize() {
        ListWrapper<Long> a = new ListWrapper<>(Arrays.asList(1L, 2L));
        // Equal lists compare as 0, and for [1,2] against [1,3] the second element decides, giving
        // a negative result.
        assertEquals(0, a.compareTo(new ListWrapper<>(Arrays.asList(1L, 2L))));
        assertTrue(a.compareTo(new ListWrapper<>(Arrays.asList(1L, 3L))) < 0);
        // [1] is a prefix of [1,2], so the elements tie and the longer list orders after it.
        assertTrue(a.compareTo(new ListWrapper<>(Arrays.asList(1L))) > 0);
    }

    @Test
    void sharedPoolReportsTheFailureOfTheLastTask() throws Exception {
        // A single worker thread, so only the one task below is ever running.
        ParallelExecutorNew executor = new ParallelExecutorNew(1);
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch fail = new CountDownLatch(1);
        Thread[] worker = new Thread[1];
        // The task blocks until fail is released and then throws, which makes its failure the last
        // thing the executor records.
        executor.execute(() -> {
            // The worker thread is recorded so the test can watch its state while it holds the
            // executor's monitor.
            worker[0] = Thread.currentThread();
            started.countDown();
            try {
                fail.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            throw new IllegalStateException("last task fails");
        });
        assertTrue(started.await(5, TimeUnit.SECONDS));
        // a waiter that looks while the last task is being counted must see its failure
        synchronized (executor) {
            fail.countDown();
            while (worker[0].getState() != Thread.State.BLOCKED) {
                Thread.sleep(5);
            }
            // Java monitors are reentrant, so this call made inside the block is not held up, and
            // it must already report the failure as an FdrsRuntimeException.
            assertThrows(FdrsRuntimeException.class, () -> executor.waitForAllToComplete(0));
        }
    }

    @Test
    void mapUnionAddsTheEntriesOfTheOtherMap() {
        MapVariable<String, Long> map = new MapVariable<>(Map.entry("a", 1L), Map.entry("b", 2L));
        // "b" exists in both maps and takes the other map's value 3, "a" is kept, and "c" is
        // added.
        map.mapUnion(new MapVariable<>(Map.entry("b", 3L), Map.entry("c", 4L)));
        assertEquals(Map.of("a", 1L, "b", 3L, "c", 4L), map.getValue());
    }

    @Test
    void listCopyKeepsTheElementClassOfAReference() {
        // A copy of a reference list must carry its element class over, here String.
        assertEquals(String.class, new ListReference<>(String.class, "a", "b").listCopy().getElementTypeClass());
    }
}
