/*
 * Stand-in for the VMM measurement hardware behind the MeasurementSupport DLL: a simulated VMM that the native
 * shim stubs/src/main/c/MeasurementSupport.c (libMeasurementSupport.so) hands every JNIMeasurementSupport call to.
 *
 * It measures a small bench whose values are system properties (defaults in brackets):
 *   vmm.sim.battery      battery voltage on BATPOS, in V [12.6]
 *   vmm.sim.pin.voltage  voltage on the pin under test, in V [5.0]
 *   vmm.sim.pin.resistance  resistance from the pin to ground, in ohm [100]
 *   vmm.sim.period       period of the signal on the pin, in s [0.001]  (frequency = 1 / period)
 *   vmm.sim.current      current through the clamp, in A [1.5]; vmm.sim.current.offset clamp offset [0.05]
 *   vmm.sim.pressure     pressure on the transducer, in kPa [250]; vmm.sim.pressure.offset [1.5]
 *   vmm.sim.probe.red / vmm.sim.probe.black   "ok" or "open" [ok]
 *   vmm.sim.present      whether the hardware answers [true]
 * Probe positions GROUND and BATNEG are at 0 V and 0 ohm, BATPOS at the battery voltage, PIN at the pin.
 * The current clamp and pressure transducer need calibrating (zeroing) once after init; the VMM asks for it
 * with the calibrateProbes callback and reports calibrationComplete.
 */
package com.melbevan.stubs.vmm;

public final class SimulatedVmm {

    /** What the DLL answers when it has no valid reading. */
    public static final float INVALID_READING = -1000f;

    private static boolean initialised;
    private static long nextMeasurementId = 1;
    private static long currentMeasurementId = -1;
    private static long pausedFlags;
    private static boolean calibrated;
    private static boolean calibrating;
    private static double currentOffset;
    private static double pressureOffset;
    private static String injectedWave = "NONE";
    private static long injectedVoltage;
    private static long injectedResistance;

    private SimulatedVmm() {
    }

    /** Implemented by the native shim: 1 checkProbesCallback(arg), 2 calibrateProbes, 3 calibrationComplete. */
    private static native void callback(int kind, long arg);

    public static synchronized void init() {
        initialised = present();
        calibrated = false;
        currentMeasurementId = -1;
        pausedFlags = 0;
    }

    public static synchronized void deinit() {
        initialised = false;
        currentMeasurementId = -1;
    }

    public static synchronized long getMeasurementId() {
        return currentMeasurementId;
    }

    public static synchronized void cancelMeasurementRequest(long measurementId) {
        if (measurementId == currentMeasurementId) {
            currentMeasurementId = -1;
            injectedWave = "NONE";
            injectedVoltage = 0;
        }
    }

    public static void checkProbes(String probe1, String probe2) {
        long state = 0;
        if ("PIN".equals(probe1) && !"ok".equals(setting("vmm.sim.probe.red", "ok"))) {
            state = 1; // red probe
        } else if ("PIN".equals(probe2) && !"ok".equals(setting("vmm.sim.probe.black", "ok"))) {
            state = 2; // black probe
        }
        callback(1, state);
    }

    public static float getVoltage(String probe1, String probe2, String waveForm, long voltage, long freq,
                                   long resistance) {
        if (!start()) {
            return INVALID_READING;
        }
        double v = potential(probe1) - potential(probe2);
        if (waveForm != null && !"NONE".equals(waveForm) && voltage > 0) {
            // a signal injected through the series resistor into the pin: the pin divides it
            double rPin = number("vmm.sim.pin.resistance", 100);
            v = voltage * rPin / (rPin + resistance);
        }
        return (float) v;
    }

    public static float getResistance(String probe1, String probe2, boolean lowStimulus) {
        if (!start()) {
            return INVALID_READING;
        }
        if (probe1 != null && probe1.equals(probe2)) {
            return 0f;
        }
        double r = resistance(probe1) + resistance(probe2);
        // low stimulus measures with less current and resolves only 0.1 ohm
        return (float) (lowStimulus ? Math.round(r * 10) / 10.0 : r);
    }

    public static float getFrequency() {
        if (!start()) {
            return INVALID_READING;
        }
        double period = number("vmm.sim.period", 0.001);
        return period <= 0 ? 0f : (float) (1.0 / period);
    }

    public static float getCurrent() {
        if (!start() || !calibrate()) {
            return INVALID_READING;
        }
        return (float) (number("vmm.sim.current", 1.5) + number("vmm.sim.current.offset", 0.05) - currentOffset);
    }

    public static float getPressure() {
        if (!start() || !calibrate()) {
            return INVALID_READING;
        }
        return (float) (number("vmm.sim.pressure", 250) + number("vmm.sim.pressure.offset", 1.5) - pressureOffset);
    }

    public static synchronized void getSignalInjection(String waveForm, long voltage, long freq, long resistance) {
        if (initialised) {
            currentMeasurementId = nextMeasurementId++;
            injectedWave = waveForm;
            injectedVoltage = voltage;
            injectedResistance = resistance;
        }
    }

    public static synchronized long pauseComms(long flags) {
        long previous = pausedFlags;
        pausedFlags |= flags | 1;
        return previous;
    }

    public static synchronized long resumeComms(long flags) {
        long previous = pausedFlags;
        pausedFlags = 0;
        return previous;
    }

    public static synchronized boolean isHardwareAvailable() {
        return initialised && present();
    }

    public static String getJNIDllVersion() {
        return "MeasurementSupport simulated VMM 1.0";
    }

    /** The signal being injected, as "WAVE voltage V via resistance ohm", or NONE. */
    public static synchronized String getInjectedSignal() {
        return "NONE".equals(injectedWave) ? "NONE"
                : injectedWave + " " + injectedVoltage + " V via " + injectedResistance + " ohm";
    }

    // ------------------------------------------------------------------ internals

    private static synchronized boolean start() {
        if (!initialised) {
            return false;
        }
        currentMeasurementId = nextMeasurementId++;
        return true;
    }

    /**
     * Zeroes the clamp and transducer once after init. The first request asks the user through calibrateProbes;
     * a request made while that question is open (the listener's) performs the zero.
     */
    private static boolean calibrate() {
        boolean ask;
        synchronized (SimulatedVmm.class) {
            if (calibrated) {
                return true;
            }
            ask = !calibrating;
            if (!ask) {
                zero();
            } else {
                calibrating = true;
            }
        }
        if (!ask) {
            callback(3, 0);
            return true;
        }
        try {
            callback(2, 0);
        } finally {
            synchronized (SimulatedVmm.class) {
                calibrating = false;
            }
        }
        boolean zeroNow;
        synchronized (SimulatedVmm.class) {
            zeroNow = !calibrated;
            if (zeroNow) {
                zero();
            }
        }
        if (zeroNow) {
            callback(3, 0);
        }
        return true;
    }

    private static void zero() {
        currentOffset = number("vmm.sim.current.offset", 0.05);
        pressureOffset = number("vmm.sim.pressure.offset", 1.5);
        calibrated = true;
    }

    private static double potential(String probe) {
        if ("BATPOS".equals(probe)) {
            return number("vmm.sim.battery", 12.6);
        }
        if ("PIN".equals(probe)) {
            return number("vmm.sim.pin.voltage", 5.0);
        }
        return 0;
    }

    private static double resistance(String probe) {
        return "PIN".equals(probe) ? number("vmm.sim.pin.resistance", 100) : 0;
    }

    private static boolean present() {
        return Boolean.parseBoolean(setting("vmm.sim.present", "true"));
    }

    private static String setting(String key, String def) {
        return System.getProperty(key, def);
    }

    private static double number(String key, double def) {
        return Double.parseDouble(setting(key, String.valueOf(def)));
    }
}
