package com.melbevan.etis.runtime.apps.otx;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melbevan.etis.runtime.launcher.Launcher;
import com.melbevan.otx.platform.ApplicationLauncher;
import com.melbevan.service.application.model.ApplicationState;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.launch.Framework;

/**
 * The three sample OTX applications of 004, run from the started program the way the platform
 * launches one, with their dialogs answered on standard input; "abort" at a dialog is the user's
 * abort of the running application.
 */
class SampleApplicationsTest {

    private static Framework framework;
    private static InputStream stdin;

    @BeforeAll
    static void start() throws Exception {
        // The real standard input is kept so it can be restored once all tests are done.
        stdin = System.in;
        framework = Launcher.start(new File(System.getProperty("melbevan.home", ".")));
    }

    @AfterAll
    static void stop() throws Exception {
        System.setIn(stdin);
        framework.stop();
        framework.waitForStop(10_000);
    }

    private static ApplicationState run(String simpleName, String answers) throws Exception {
        // Dialogs read their answers from standard input, one line each, so the input must be in
        // place before launch; an empty line accepts a dialog.
        System.setIn(new ByteArrayInputStream(answers.getBytes(StandardCharsets.UTF_8)));
        // The state is asserted right after launch returns, so launch is expected to return only
        // once the application has ended.
        return ApplicationLauncher.launch("com.melbevan.etis.runtime.apps.otx." + simpleName).getState();
    }

    @Test
    void hmiExamplesAnswersEveryDialogAndFinishes() throws Exception {
        // OK, four yes/no confirms, the yes/no/cancel confirm answered "no", the "You said NO" box
        assertEquals(ApplicationState.FINISHED, run("HMIExamples", "\ny\nn\ny\nn\nno\n\n\n"));
    }

    @Test
    void stringUtilExamplesFinishes() throws Exception {
        assertEquals(ApplicationState.FINISHED, run("StringUtilExamples", "\n\n\n\n\n\n"));
    }

    @Test
    void progressBarTestFinishes() throws Exception {
        assertEquals(ApplicationState.FINISHED, run("ProgressBarTest", "\n"));
    }

    @Test
    void hmiExamplesAbortedAtADialogEndsAborted() throws Exception {
        // OK, "yes" to the first confirm, then the user aborts at the second one
        assertEquals(ApplicationState.ABORTED, run("HMIExamples", "\ny\nabort\n"));
    }
}
