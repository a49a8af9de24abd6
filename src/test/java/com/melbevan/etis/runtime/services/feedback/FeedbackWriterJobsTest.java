/*
 * Starts the program once for the class and waits for the command invoker. Feedback objects are
 * built from fake UserScreen instances and StaticArgument arrays made by the helpers at the end.
 * The tests check which feedback class ScreenFeedback picks for each screen name, the XML written
 * through SendScreenFeedback into the log folder, how input values get a type, the outcome of a
 * SYNC install screen, and the exact XML of two remote-call messages. Only one test writes to the
 * log folder; the others work without the invoker.
 */
package com.melbevan.etis.runtime.services.feedback;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melbevan.etis.runtime.apps.otx.utils.types.core.ListVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.StringLiteral;
import com.melbevan.etis.runtime.services.StartedProgram;
import com.melbevan.etis.runtime.services.feedback.writer.ScreenFeedback;
import com.melbevan.etis.runtime.services.feedback.writer.command.SendScreenFeedback;
import com.melbevan.etis.runtime.services.feedback.writer.common.remote.call.RemoteCallStatus;
import com.melbevan.etis.runtime.services.feedback.writer.common.remote.call.messages.GetInstallZipRemoteCallFeedback;
import com.melbevan.etis.runtime.services.feedback.writer.common.remote.call.messages.TridAccessRemoteCallFeedback;
import com.melbevan.etis.runtime.services.feedback.writer.common.screen.InputValueType;
import com.melbevan.etis.runtime.services.feedback.writer.common.screen.messages.BasicScreenFeedback;
import com.melbevan.etis.runtime.services.feedback.writer.common.screen.messages.DTCScreenFeedback;
import com.melbevan.etis.runtime.services.feedback.writer.common.screen.messages.InputScreenFeedback;
import com.melbevan.etis.runtime.services.feedback.writer.common.screen.messages.MeasurementFeedback;
import com.melbevan.etis.runtime.services.feedback.writer.common.screen.messages.OTXScreenFeedback;
import com.melbevan.etis.runtime.services.feedback.writer.common.screen.messages.SyncInstallPackageScreenFeedback;
import com.melbevan.etis.runtime.services.ui.screens.UserScreen;
import com.melbevan.etis.runtime.services.ui.screens.arguments.Argument;
import com.melbevan.etis.runtime.services.ui.screens.arguments.StaticArgument;
import com.melbevan.otx.command.invoker.CommandInvoker;
import com.melbevan.otx.services.manager.ServiceManagerFactory;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.launch.Framework;

/** 014 from the started program: screen feedback by screen name, the writer, remote-call XML. */
class FeedbackWriterJobsTest {

    /**
     * Set in start and used by every test that sends commands.
     */
    private static Framework framework;
    private static CommandInvoker invoker;

    @BeforeAll
    static void start() throws Exception {
        framework = StartedProgram.start();
        // The invoker is registered late, so await polls for it for at most 10 s.
        invoker = StartedProgram.await(() -> ServiceManagerFactory.getInstance().getServiceManager().getService(CommandInvoker.class));
    }

    @AfterAll
    static void stop() throws Exception {
        StartedProgram.stop(framework);
    }

    @Test
    void createScreenFeedbackPicksTheFeedbackTypeByScreenName() {
        // The class is picked from the screen name alone; each name here maps to one feedback
        // type.
        assertEquals(DTCScreenFeedback.class, ScreenFeedback.createScreenFeedback(screen("ReadDTCs")).getClass());
        assertEquals(MeasurementFeedback.class, ScreenFeedback.createScreenFeedback(screen("GFDRS_Measurement")).getClass());
        assertEquals(BasicScreenFeedback.class, ScreenFeedback.createScreenFeedback(screen("SimpleHelp")).getClass());
        // Input and SYNCInstallPackage screens also take argument arrays that the helpers build.
        assertEquals(InputScreenFeedback.class, ScreenFeedback.createScreenFeedback(screen("Input"), inputArguments("12345")).getClass());
        assertEquals(SyncInstallPackageScreenFeedback.class,
                ScreenFeedback.createScreenFeedback(screen("SYNCInstallPackage"), syncArguments("cancel")).getClass());

        // An unknown screen name throws IllegalArgumentException instead of falling back to
        // BasicScreenFeedback.
        assertThrows(IllegalArgumentException.class, () -> ScreenFeedback.createScreenFeedback(screen("NoSuchScreen")));
    }

    @Test
    void sendScreenFeedbackWritesTheMarshalledScreenThroughTheFeedbackWriter() throws Exception {
        OTXScreenFeedback feedback = ScreenFeedback.createScreenFeedback(screen("Input"), inputArguments("12345"));
        // toOtxScreenType turns the feedback into the screen type that the command sends to the
        // writer.
        invoker.invoke(new SendScreenFeedback(feedback.toOtxScreenType()));

        // The log folder is a fresh temporary one for each start, and only this test writes
        // feedback, so its output is screen-feedback-1.xml.
        String xml = new String(Files.readAllBytes(new File(System.getProperty("melbevan.log.dir"), "screen-feedback-1.xml").toPath()),
                StandardCharsets.UTF_8);
        // The XML is passed as the assertion message so a failure shows what was written; 12345
        // must be typed NUMERIC and Bob ALPHA.
        assertTrue(xml.contains("Mileage") && xml.contains("12345") && xml.contains(InputValueType.NUMERIC.getXmlValue()), xml);
        assertTrue(xml.contains("Name") && xml.contains("Bob") && xml.contains(InputValueType.ALPHA.getXmlValue()), xml);
    }

    @Test
    void inputFeedbackTypesEachValueAndSkipsMismatchedLists() {
        // With mileage 12.5, the first value is typed ALPHA, not NUMERIC, so a decimal point makes
        // a value ALPHA; Bob is ALPHA too.
        InputScreenFeedback feedback = (InputScreenFeedback) ScreenFeedback.createScreenFeedback(screen("Input"), inputArguments("12.5"));
        assertEquals(InputValueType.ALPHA, feedback.getInputData().get(0).getInputValueType());
        assertEquals(InputValueType.ALPHA, feedback.getInputData().get(1).getInputValueType());

        // Two titles with one value do not line up, so the feedback keeps no input data instead of
        // pairing them partly.
        InputScreenFeedback mismatched = (InputScreenFeedback) ScreenFeedback.createScreenFeedback(screen("Input"),
                new StaticArgument("INPUT_TITLES", new ListVariable<>("Mileage", "Name")),
                new StaticArgument("OUTPUT_VALUES", new ListVariable<>("12345")));
        // An empty list, not an exception, is the result for mismatched lists.
        assertTrue(mismatched.getInputData().isEmpty());
    }

    @Test
    void syncInstallPackageOutcomeExitsOnlyOnCancel() {
        // A RESPONSE of cancel gives the return type exit; any other response tried here, such as
        // install, gives continue.
        assertEquals("exit", ((SyncInstallPackageScreenFeedback) ScreenFeedback.createScreenFeedback(screen("SYNCInstallPackage"),
                syncArguments("cancel"))).getOutcome().getReturnType());
        assertEquals("continue", ((SyncInstallPackageScreenFeedback) ScreenFeedback.createScreenFeedback(screen("SYNCInstallPackage"),
                syncArguments("install"))).getOutcome().getReturnType());
    }

    @Test
    void remoteCallFeedbackRendersItsXml() {
        GetInstallZipRemoteCallFeedback zip = new GetInstallZipRemoteCallFeedback();
        zip.setVIN("1FA6P8TH0J5100001");
        zip.setImagePartNumber("GB5T-14G381-AA");
        // The two part numbers come out comma-joined as A,B in the XML.
        zip.setInstallSoftwarePartNumber("A", "B");
        zip.setStatus(RemoteCallStatus.SUCCESS);
        // The expected string fixes the XML declaration, the element order and the lack of
        // whitespace, so any change to the layout fails this test.
        assertEquals("<?xml version=\"1.0\"?><otx:otxRemoteCall name=\"GetInstallZip\"><otx:vin>1FA6P8TH0J5100001</otx:vin>"
                + "<otx:imagePartNumber>GB5T-14G381-AA</otx:imagePartNumber>"
                + "<otx:installSoftwarePartNumber>A,B</otx:installSoftwarePartNumber>"
                + "<otx:status>SUCCESS</otx:status></otx:otxRemoteCall>", zip.toXML());

        TridAccessRemoteCallFeedback trid = new TridAccessRemoteCallFeedback();
        trid.setVIN("1FA6P8TH0J5100001");
        trid.setStatus(RemoteCallStatus.FAILURE);
        trid.setMessage("no TRID");
        trid.setTridData("00FF");
        // For TridAccess the order is vin, status, message, tridData, which differs from the order
        // of the setter calls above.
        assertEquals("<?xml version=\"1.0\"?><otx:otxRemoteCall name=\"TridAccess\"><otx:vin>1FA6P8TH0J5100001</otx:vin>"
                + "<otx:status>FAILURE</otx:status><otx:message>no TRID</otx:message><otx:tridData>00FF</otx:tridData>"
                + "</otx:otxRemoteCall>", trid.toXML());
    }

    /**
     * INPUT_TITLES and OUTPUT_VALUES are matched by position: Mileage gets the given value and
     * Name gets Bob.
     */
    private static Argument[] inputArguments(String mileage) {
        return new Argument[] {new StaticArgument("INPUT_TITLES", new ListVariable<>("Mileage", "Name")),
            new StaticArgument("OUTPUT_VALUES", new ListVariable<>(mileage, "Bob"))};
    }

    /**
     * TO_UNINSTALL is an empty list, and RESPONSE is a StringLiteral, not a list, which sets the
     * install screen's outcome.
     */
    private static Argument[] syncArguments(String response) {
        return new Argument[] {new StaticArgument("TO_INSTALL", new ListVariable<>("Navigation")),
            new StaticArgument("TO_UNINSTALL", new ListVariable<String>()),
            new StaticArgument("RESPONSE", new StringLiteral(response))};
    }

    /**
     * A UserScreen whose location is screens/ followed by the name; the time is taken once, so
     * getTime always returns the same Date.
     */
    private static UserScreen screen(String name) {
        Date time = new Date();
        return new UserScreen() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public String getScreenLocation() {
                return "screens/" + name;
            }

            @Override
            public Date getTime() {
                return time;
            }
        };
    }
}
