/*
 * Checks that every code in the ISO 14229 negative-response table yields an exception whose class
 * is named after its enum constant and that carries the same code. It also checks that an extra
 * code, 0xF0, maps to its own exception and that an unknown code is refused. It then runs three
 * ExceptionGenerator mains, each in a separate JVM with its own working directory, and requires
 * each to write more than twenty Java sources that compile against the test class path.
 */
package com.melbevan.etis.runtime.uds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.DiagnosticProtocolException;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception.ISO14229ExceptionEnum;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;

/**
 * The ISO 14229 negative response table (the built copy, with the OTA codes) and the three
 * ExceptionGenerator mains (025, and 019's gds and iso).
 */
class UdsExceptionsTest {

    @Test
    void everyNrcOfTheTableGivesItsOwnException() throws Exception {
        for (ISO14229ExceptionEnum e : ISO14229ExceptionEnum.values()) {
            DiagnosticProtocolException ex = ISO14229ExceptionEnum.getExceptionInstanceForNRC(e.getCode());
            // Each enum constant's name must equal the simple name of the exception class it
            // produces.
            assertEquals(e.name(), ex.getClass().getSimpleName());
            assertEquals(e.getCode(), ex.getCode(), e.name());
        }
        // 0xF0 is checked separately, by the name of the class it produces.
        assertEquals("OTAEventProgressException",
                ISO14229ExceptionEnum.getExceptionInstanceForNRC(0xF0).getClass().getSimpleName());
        // 0x00 is not in the table and raises DiagnosticServerException instead of returning an
        // exception instance.
        assertThrows(DiagnosticServerException.class, () -> ISO14229ExceptionEnum.getExceptionInstanceForNRC(0x00));
    }

    @Test
    void exceptionGeneratorsWriteSourcesThatCompile() throws Exception {
        String[] generators = {
            "com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception.ExceptionGenerator",
            "com.melbevan.etis.runtime.services.vehicle.comms.gds.exception.ExceptionGenerator",
            "com.melbevan.etis.runtime.services.vehicle.comms.iso.exception.ExceptionGenerator"};
        // getSystemJavaCompiler returns null when the running Java has no compiler, so this test
        // needs a JDK.
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        for (String generator : generators) {
            Path dir = Files.createTempDirectory("exgen");
            // The child uses the same java.home and class path as the test. Its working directory
            // is a new temporary folder, so the generated files land there, and stdout and stderr
            // both go to out.log in that folder.
            Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                    "-cp", System.getProperty("java.class.path"), generator)
                    .directory(dir.toFile()).redirectErrorStream(true).redirectOutput(dir.resolve("out.log").toFile()).start();
            // waitFor returns the child's exit code; anything but 0 fails, with the generator's
            // class name as the message.
            assertEquals(0, p.waitFor(), generator);
            List<String> sources;
            // Files.list holds an open directory handle, so the stream is closed by
            // try-with-resources.
            try (Stream<Path> files = Files.list(dir)) {
                sources = files.filter(f -> f.toString().endsWith(".java")).map(Path::toString).collect(Collectors.toList());
            }
            assertTrue(sources.size() > 20, generator + " wrote " + sources.size() + " files");
            // -proc:none turns off annotation processing, -nowarn suppresses warnings, and classes
            // go to a separate temporary folder so the sources folder holds only .java files.
            List<String> args = new ArrayList<>(List.of("-nowarn", "-proc:none", "-d", Files.createTempDirectory("exgen-classes").toString(),
                    "-cp", System.getProperty("java.class.path")));
            args.addAll(sources);
            // javac.run returns 0 on success; passing null streams makes it use the standard
            // input, output and error streams.
            assertEquals(0, javac.run(null, null, null, args.toArray(new String[0])), generator);
        }
    }
}
