/*
 * Starts the program once for the class on a temporary copy of the test data. The first test waits
 * for the plugin's data source, then checks file lookup, reading, the failure on a missing file,
 * and the order of discovered applications. The other tests build ChildApplication and
 * ApplicationListHandler directly and use the started program only for test file paths.
 */
package com.melbevan.etis.runtime.services.datasources;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melbevan.etis.runtime.apps.otx.utils.types.coordination.ApplicationWrapper;
import com.melbevan.etis.runtime.services.StartedProgram;
import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;
import com.melbevan.etis.runtime.services.datasources.coordination.utils.ApplicationListHandler;
import com.melbevan.etis.runtime.services.datasources.coordination.utils.ChildApplication;
import com.melbevan.service.application.model.ApplicationState;

import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.launch.Framework;

/** 013 from the started program: the plugin's data sources, ChildApplication, the chain reader. */
class DataSourcesJobsTest {

    /**
     * Set in start and stopped in stop, so one program serves all tests.
     */
    private static Framework framework;

    @BeforeAll
    static void start() throws Exception {
        framework = StartedProgram.start();
    }

    @AfterAll
    static void stop() throws Exception {
        StartedProgram.stop(framework);
    }

    @Test
    void activatorHandsContextAndPluginReachesPlatformDataSources() throws Exception {
        DataSourcesPlugin plugin = DataSourcesPlugin.getDefault();
        // The data source is registered late, so await polls until the plugin returns a non-null
        // value, for at most 10 s.
        DataSource dataSource = StartedProgram.await(plugin::getDataSource);

        // Both sides are made canonical because locate may return a different but equal path form;
        // melbevan.data.dir is the temporary copy that StartedProgram.start set.
        assertEquals(new File(System.getProperty("melbevan.data.dir"), "docs/readme.txt").getCanonicalFile(),
                new File(dataSource.locate("docs/readme.txt")).getCanonicalFile());
        try (InputStream in = dataSource.locateAndOpen("docs/readme.txt")) {
            assertEquals("Data source test file\n", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // A path missing from the data folder makes locate throw instead of returning a path.
        assertThrows(FordEtisRuntimeException.class, () -> dataSource.locate("docs/missing.txt"));

        List<ApplicationWrapper> apps = plugin.getApplicationDiscovery().discoverApplicationList();
        // The titles are compared by position, so the discovery order matters.
        assertEquals(Arrays.asList("RecordingApplication", "FailingApplication"),
                Arrays.asList(apps.get(0).getApplicationTitle(), apps.get(1).getApplicationTitle()));
        assertTrue(plugin.getPackageLocator() != null && plugin.getSoftwareDownloadSource() != null
                && plugin.getApplicationCoordination() != null);
    }

    @Test
    void childApplicationRunsTheApplicationOnItsOwnThreadAndWaits() throws Exception {
        RecordingApplication app = new RecordingApplication();
        // startApp must block until the application's own thread has finished: the recorded thread
        // is another one and is no longer alive.
        new ChildApplication(app).startApp();
        assertNotSame(Thread.currentThread(), app.ranOn);
        assertFalse(app.ranOn.isAlive());
    }

    @Test
    void childApplicationMarksAFailedApplicationAsError() throws Exception {
        FailingApplication app = new FailingApplication();
        // The state starts at REQUESTED_START so the later ERROR must come from startApp handling
        // the failing main.
        app.getStatus().setState(ApplicationState.REQUESTED_START);
        new ChildApplication(app).startApp();
        assertSame(ApplicationState.ERROR, app.getStatus().getState());
    }

    @Test
    void applicationListHandlerReadsTheChainInOrder() throws Exception {
        ApplicationListHandler handler = new ApplicationListHandler();
        // The reader is closed by try-with-resources after parse.
        try (FileReader reader = new FileReader(StartedProgram.testData("data/application-chain.xml"))) {
            handler.parse(reader);
        }
        assertTrue(handler.isRollbackPossible());
        assertEquals("en", handler.getLanguage().getLanguageCode());
        assertEquals("USA", handler.getCountry().getThreeCharacterCode());
        assertEquals(Arrays.asList(RecordingApplication.class.getName(), FailingApplication.class.getName()),
                handler.getApps());

        ApplicationListHandler noRollback = new ApplicationListHandler();
        // The String overload parses inline XML; with no rollback attribute and no children,
        // rollback is false and the app list is empty.
        noRollback.parse("<application-chain languageCode=\"de\" countryCode=\"DEU\"/>");
        assertFalse(noRollback.isRollbackPossible());
        assertTrue(noRollback.getApps().isEmpty());
    }
}
