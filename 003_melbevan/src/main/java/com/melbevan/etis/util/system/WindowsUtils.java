/*
 * Checks whether Windows is 64-bit by running a REG QUERY for the PROCESSOR_ARCHITECTURE value and
 * reading its output. isWindows64Bit starts the command, hands the output to a ProcessReader on
 * its own thread, and waits for the process to end. It then spins on the reader's volatile running
 * flag before reading the parsed map.
 */
package com.melbevan.etis.util.system;

import com.melbevan.etis.util.ValidationUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides utility methods specific to Windows operating system.
 */
public class WindowsUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(WindowsUtils.class);

    private static final String WINDOWS_PROCESSOR_ARCHITECTURE_KEY = "PROCESSOR_ARCHITECTURE";

    private static final String WINDOWS_PROCESSOR_ARCHITECTURE_REGISTRY_QUERY =
        "REG QUERY \"HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment\""
            + " /v PROCESSOR_ARCHITECTURE";

    /**
     * The data column must exactly match one of these for a true result; any other value, such as
     * x86, gives false.
     */
    private static final String[] WINDOWS_PROCESSOR_ARCHITECTURE_64BIT_VALUES = { "AMD64", "IA64" };

    private WindowsUtils() {
        // hide the default constructor
    }

    /**
     * Determines if the Windows OS is 64-bit or not.
     * 
     * @return boolean
     */
    public static boolean isWindows64Bit() {
        boolean result = false;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(WINDOWS_PROCESSOR_ARCHITECTURE_REGISTRY_QUERY);

            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            ProcessReader processReader = new ProcessReader(reader);
            processReader.start();

            process.waitFor();

            // The spin ends when the reader thread calls stop(). Because running is volatile, that
            // write makes the map entries put before it visible here.
            while (processReader.isRunning()) {
                // wait until the reader has consumed the whole output
            }
            // For an output line like "PROCESSOR_ARCHITECTURE    REG_SZ    AMD64", the map holds
            // {REG_SZ, AMD64}, so index 1 is AMD64.
            String processorArchitecture = processReader.getReadValues().get(WINDOWS_PROCESSOR_ARCHITECTURE_KEY)[1];
            result = ArrayUtils.contains(WINDOWS_PROCESSOR_ARCHITECTURE_64BIT_VALUES, processorArchitecture);
        } catch (IOException | InterruptedException e) {
            LOGGER.error("An error occured accessing registry.", e);
        }
        return result;
    }

    private static class ProcessReader implements Runnable {

        private Thread thread;
        private volatile boolean running;
        private BufferedReader reader;
        private Map<String, String[]> readValues = new HashMap<String, String[]>();

        public ProcessReader(BufferedReader reader) {
            this.reader = reader;
        }

        @Override
        public void run() {
            while (running) {
                try {
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        if (!ValidationUtils.isBlank(line)) {
                            // Splitting on tabs or on two or more spaces keeps single-spaced text
                            // together in one field. Lines that do not split into exactly three
                            // fields, such as the key path header, are dropped.
                            String[] values = line.trim().split("\t+| {2,}");
                            if (values.length == 3) {
                                readValues.put(values[0], new String[] { values[1], values[2] });
                            }
                        }
                    }
                    // Reaching end of stream ends the loop. After an IOException, running stays
                    // true and the outer loop reads again.
                    stop();
                } catch (IOException e) {
                    LOGGER.error("An error occured while reading Process response.", e);
                }
            }
        }

        public void start() {
            // Set before the thread starts, so isRunning is already true when start returns and
            // the caller's spin cannot exit early.
            running = true;
            thread = new Thread(this);
            thread.start();
        }

        public void stop() {
            running = false;
            thread = null;
        }

        public Map<String, String[]> getReadValues() {
            return readValues;
        }

        public boolean isRunning() {
            return running;
        }

    }

}
