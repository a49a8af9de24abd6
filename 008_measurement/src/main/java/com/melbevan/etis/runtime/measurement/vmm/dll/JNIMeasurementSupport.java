package com.melbevan.etis.runtime.measurement.vmm.dll;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.ArrayList;
import java.util.List;

public final class JNIMeasurementSupport {

    /**
     * Plain ArrayList without synchronisation, so adding or removing listeners while a callback
     * iterates can throw ConcurrentModificationException.
     */
    private static List<DeviceCallbackListener> callbackListeners = new ArrayList<>(1);

    private static final long NO_CURRENT_MEASUREMENT_ID = -1;

    /**
     * Volatile so that state set on one thread is seen by request threads and native callback
     * threads.
     */
    private static volatile boolean isInitialised = false;
    private static volatile boolean inCallback = false;
    private static volatile boolean callbackSuppress = false;

    /**
     * Adds a measurement device callback listener to callback listeners list.
     *
     * @param listener listens the callbacks from the DLL
     */
    public static void addDeviceCallbackListener(DeviceCallbackListener listener) {
        callbackListeners.add(listener);
    }

    /**
     * Removes a measurement device callback listener from listeners list.
     *
     * @param listener to be removed from the callback listeners
     */
    public static void removeDeviceCallbackListener(DeviceCallbackListener listener) {
        callbackListeners.remove(listener);
    }

    /**
     * Loads the library and initializes the measurement circuit board.
     */
    public static void initialise() {
        // The flag is set only when hardware is available, so without hardware every initialise
        // call loads the library and runs init again.
        if (!isInitialised) {
            loadLibrary();
            init();
            isInitialised = isHardwareAvailable();
            // A fresh initialisation allows the next calibration callback to reach listeners
            // again.
            setIsCallbackSuppressed(false);
        }
    }
    
    /**
     * Cancels the current measurement request and resets the callback flags.
     */
    public static void deinitialise() {
        if (isInitialised) {
            // The native side reports -1 when no measurement is running; only a real id is
            // cancelled.
            long currentMeasurementId = getMeasurementId();
            if (currentMeasurementId != NO_CURRENT_MEASUREMENT_ID) {
                cancelMeasurementRequest(currentMeasurementId);
            }
            // Both flags are reset so the next session starts without suppression or a stale
            // in-callback state.
            setIsCallbackSuppressed(false);
            setIsInCallback(false);
        }
    }

    /**
     * Loads the library.
     */
    protected static void loadLibrary() {
        // Any load failure is rethrown as ExceptionInInitializerError, which is an Error and is
        // not caught by ordinary Exception handlers.
        try {
            // The name is mapped by the platform, so on Windows this looks for
            // MeasurementSupport.dll on the library path.
            System.loadLibrary("MeasurementSupport");
        } catch (UnsatisfiedLinkError ule) {
            throw new ExceptionInInitializerError("Failed to load native library: MeasurementSupport.dll. " +
                    "Could not find the library to load.");
        } catch (Exception e) {
            throw new ExceptionInInitializerError("Failed to load native library: MeasurementSupport.dll");
        }
    }

    /**
      * Starts 'check probes' process.
      *
      * @param probeState probe state reported by the DLL
      */
     @SuppressFBWarnings(
         justification = "The method is called from DLL",
         value = "UPM_UNCALLED_PRIVATE_METHOD"
     )
     private void checkProbesCallback(long probeState) {
    	 // Instance method although all state is static; forwards the probe state unchanged to
    	 // every listener.
    	 for (DeviceCallbackListener listener : callbackListeners) {
             listener.checkProbes(probeState);
         }
     }

    /**
      * Starts probe calibration.
      */
    @SuppressFBWarnings(
        justification = "The method is called from DLL",
        value = "UPM_UNCALLED_PRIVATE_METHOD"
    )
    private void calibrateProbes() {
        // Only the first calibration request after initialise or deinitialise reaches listeners;
        // later ones are dropped until the flag is reset.
        if (!callbackSuppress) {
        	for (DeviceCallbackListener listener : callbackListeners) {
                listener.calibrateProbes();
            }
            setIsCallbackSuppressed(true);
        }
    }

    /**
      * Notifies the listeners that the probe calibration is complete.
      */
    @SuppressFBWarnings(
        justification = "The method is called from DLL",
        value = "UPM_UNCALLED_PRIVATE_METHOD"
    )
    private void calibrationComplete() {
        for (DeviceCallbackListener listener : callbackListeners) {
            listener.calibrationComplete();
        }
    }
    
    /**
     * Native entry points implemented in the loaded library; calling any before loadLibrary throws
     * UnsatisfiedLinkError.
     */
    protected static native void init();
    protected static native void deinit();
    public static native long getMeasurementId();
    public static native void cancelMeasurementRequest(long measurementId);
    public static native void checkProbes(String probe1, String probe2);
    public static native float getVoltage (String probe1, String probe2, String waveForm, long voltage, long freq, long resistance);
    public static native float getResistance (String probe1, String probe2, boolean lowStimulus);
    public static native float getFrequency();
    public static native float getCurrent();
    public static native float getPressure();
    public static native void getSignalInjection(String waveForm, long voltage, long freq, long resistance);
    public static native long pauseComms(long flags);
    public static native long resumeComms(long flags);
    public static native boolean isHardwareAvailable();
    public static native String getJNIDllVersion();

    /**
     * Set by native or caller code while a callback is running; measurement polling stops while it
     * is true.
     */
    public static boolean isInCallback() {
        return inCallback;
    }

    /**
     * Sets whether a native method is in callback in Java counterpart method.
     *
     * @param callback in callback
     */
    public static void setIsInCallback(boolean callback) {
        JNIMeasurementSupport.inCallback = callback;
    }

    /**
     * Returns <code>true</code> if the callback is to be suppressed for the current measurement device instance being managed.
     *
     * @return <code>true</code> if the callback is to be suppressed for the
     * current measurement device instance being managed, <code>false</code>
     * otherwise
     */
    public static boolean isCallbackSuppressed() {
        return callbackSuppress;
    }

    /**
     * Sets a non singleton resource suppress flag.
     *
     * @param callbackSuppress resource suppress flag
     */
    public static void setIsCallbackSuppressed(boolean callbackSuppress) {
        JNIMeasurementSupport.callbackSuppress = callbackSuppress;
    }
}
