package com.melbevan.etis.runtime.services;

import com.melbevan.etis.runtime.launcher.Launcher;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import org.osgi.framework.launch.Framework;

/**
 * Starts the program for the services tests, with the platform's folders on the tiny test data
 * under src/test/resources/services (the data folder is a temporary copy, as the platform writes
 * there, and the log folder a fresh temporary one), and waits for the bundles' late services.
 */
public final class StartedProgram {

    private StartedProgram() {
    }

    public static File home() {
        return new File(System.getProperty("melbevan.home", ".")).getAbsoluteFile();
    }

    public static File testData(String path) {
        return new File(home(), "src/test/resources/services/" + path);
    }

    public static Framework start() throws Exception {
        // Data goes to a fresh copy because the platform writes there. The software folder is read
        // in place.
        Path data = Files.createTempDirectory("services-data");
        try (Stream<Path> files = Files.walk(testData("data").toPath())) {
            // Files.walk yields each directory before its contents, so folders exist before files
            // are copied into them. The walk root maps to the temporary folder itself, which
            // createDirectories accepts.
            for (Path file : (Iterable<Path>) files::iterator) {
                Path copy = data.resolve(testData("data").toPath().relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(copy);
                } else {
                    Files.copy(file, copy);
                }
            }
        }
        // The launcher reads these properties, so they must be set before start. They stay set for
        // the whole JVM.
        System.setProperty("melbevan.data.dir", data.toString());
        System.setProperty("melbevan.software.dir", testData("software").getPath());
        System.setProperty("melbevan.log.dir", Files.createTempDirectory("services-logs").toString());
        System.setProperty("melbevan.ui.suppressed", "true");
        return Launcher.start(home());
    }

    public static void stop(Framework framework) throws Exception {
        if (framework != null) {
            framework.stop();
            framework.waitForStop(10000);
        }
    }

    /** Calls until the call gives a value without failing, for at most 10 s. */
    public static <T> T await(Callable<T> call) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            try {
                T value = call.call();
                // A null result counts as not there yet.
                if (value != null) {
                    return value;
                }
            } catch (Exception | LinkageError e) {
                // Exceptions and LinkageError are retried every 50 ms until the deadline. After
                // that the last failure is rethrown, with an Error wrapped in
                // IllegalStateException.
                if (System.currentTimeMillis() > end) {
                    throw e instanceof Exception ? (Exception) e : new IllegalStateException(e);
                }
            }
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("Nothing came in 10 s");
            }
            Thread.sleep(50);
        }
    }
}
