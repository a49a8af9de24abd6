/*
 * Builds trigger actions as anonymous objects that act on a Session when a trigger fires. They
 * start or stop named recordings, arm or disarm another trigger, switch session triggering off or
 * on, or request a measurement capture. Each action carries a descriptive label for toString().
 * Recording starts pass the firing event's timestamp to Session.record, or null when no cause
 * event is given. IOException and argument failures are logged instead of thrown, so these do not
 * reach the code that fired the trigger.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.trigger;

import com.melbevan.fdt.runtime.dataAcquisition.core.Session;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.recording.LiveRecording;
import com.melbevan.fdt.runtime.dataAcquisition.core.exception.RecordingStoppedException;
import com.melbevan.fdt.runtime.dataAcquisition.core.trigger.Trigger;
import com.melbevan.fdt.runtime.dataAcquisition.core.trigger.TriggerAction;
import com.melbevan.fdt.runtime.dataAcquisition.core.trigger.TriggerEvent;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Trigger Actions
 */
public class Actions {
    private static final Logger LOG = LoggerFactory.getLogger(Actions.class);

    /**
     * Base implementation for all trigger actions; provides code to customize toString()
     */
    private static abstract class TriggerActionImpl implements TriggerAction {
        /**
         * Label returned by toString(), built by each factory from the action kind and its
         * parameter.
         */
        private final String name;

        protected TriggerActionImpl(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * @param name             name associated to the recording
     * @return action implementation
     */
    public static final TriggerAction startRecording(String name) {

        // The anonymous class captures name, so every firing of this action records under that
        // same name.
        return new TriggerActionImpl("startRecording: name=" + name) {
            @Override
            public void onFired(Session s, Trigger t, TriggerEvent cause) {

                try {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug(t + " fired starting recording '" + name + "'");
                    }

                    // Stays null when the trigger fires without a cause event, and record then
                    // receives null.
                    Long timestamp = null;
                    if (cause != null) {
                        timestamp = cause.getTimestamp();
                    }

                    s.record(name, timestamp);

                } catch (IOException e) {
                    // Failures are logged and swallowed, so the firing trigger carries on
                    // unaffected.
                    LOG.error("IOException: ", e);
                } catch (IllegalArgumentException e) {
                    LOG.error("IllegalArgumentException: ", e);
                }
            }
        };
    }

    /**
     * @param name name of the live recording to stop
     * @return action implementation
     */
    public static final TriggerAction stopRecording(String name) {

        return new TriggerActionImpl("stopRecording: name=" + name) {
            @Override
            public void onFired(Session s, Trigger t, TriggerEvent cause) {


                try {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug(t + " fired stopping recording '" + name + "'");
                    }

                    // Looks the recording up by name; a missing one is logged as an error, not
                    // thrown.
                    LiveRecording liveRecording = s.getLiveRecording(name);
                    if (liveRecording == null) {
                        LOG.error("No such live recording as '" + name + "'");
                    } else {
                        liveRecording.stop();
                    }
                } catch (IOException e) {
                    LOG.error("IOException ", e);
                } catch (RecordingStoppedException e) {
                    LOG.error("RecordingCannotBeStoppedException ", e);
                }
            }
        };
    }

    /**
     * Action to arm a Trigger
     *
     * @param toArm Trigger to arm
     * @return trigger action implementation
     */
    public static TriggerAction armTrigger(Trigger toArm) {

        return new TriggerActionImpl("armTrigger: toArm=" + toArm) {
            @Override
            public void onFired(Session s, Trigger t, TriggerEvent cause) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug(t + " fired arming " + toArm);
                }

                // Arms the captured trigger toArm, not t, the trigger that fired this action.
                toArm.setArmed(true);
            }
        };
    }

    /**
     * Action to disarm a Trigger
     * @param toArm Trigger to disarm
     * @return trigger action implementation
     */
    public static TriggerAction disarmTrigger(Trigger toArm) {

        return new TriggerActionImpl("disarmTrigger: toArm=" + toArm) {
            @Override
            public void onFired(Session s, Trigger t, TriggerEvent cause) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug(t + " fired disarming " + toArm);
                }

                // Disarms the captured trigger, whatever trigger t fired the action.
                toArm.setArmed(false);
            }
        };
    }

    /**
     * @param name             name associated to the recording
     * @return action implementation
     */
    public static final TriggerAction startRecordingandDisableTriggers(String name) {

        return new TriggerActionImpl("startRecordingandDisableTriggers: name=" + name) {
            @Override
            public void onFired(Session s, Trigger t, TriggerEvent cause) {

                try {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug(t + " fired starting recording '" + name + "'");
                    }

                    Long timestamp = null;
                    if (cause != null) {
                        timestamp = cause.getTimestamp();
                    }

                    // Triggering is disabled before the recording starts. It stays disabled if
                    // record then throws, since nothing here turns it back on.
                    s.setTriggerEnabled(false);

                    s.record(name, timestamp);

                } catch (IOException e) {
                    LOG.error("IOException: ", e);
                } catch (IllegalArgumentException e) {
                    LOG.error("IllegalArgumentException: ", e);
                }
            }
        };
    }

    /**
     * @param name             name associated to the recording
     * @return action implementation
     */
    public static final TriggerAction startAllRecordingandCaptureBuffer(String name) {

        return new TriggerActionImpl("startRecordingandDisableTriggers: name=" + name) {
            @Override
            public void onFired(Session s, Trigger t, TriggerEvent cause) {

                try {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug(t + " fired starting recording '" + name + "'");
                    }

                    Long timestamp = null;
                    if (cause != null) {
                        timestamp = cause.getTimestamp();
                    }

                    s.setTriggerEnabled(false);

                    s.record(name, timestamp);

                    // Capture is requested only after record returns; an IOException from record
                    // skips the capture.
                    s.manualMeasurementCapture();

                } catch (IOException e) {
                    LOG.error("IOException: ", e);
                } catch (IllegalArgumentException e) {
                    LOG.error("IllegalArgumentException: ", e);
                }
            }
        };
    }


    /**
     * Requests a manual measurement capture.
     *
     * @return trigger action implementation
     */
    public static final TriggerAction triggerCaptureBuffer() {

        return new TriggerActionImpl("Manual Capture Buffer Trigger") {
            @Override
            public void onFired(Session s, Trigger t, TriggerEvent cause) {
                try {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug(t + " manual capture trigger sent");
                    }

                    Long timestamp = null;
                    if (cause != null) {
                        timestamp = cause.getTimestamp();
                    }
                    s.manualMeasurementCapture();
                } catch (IOException e) {
                    LOG.error("Exception firing capture buffer trigger: ", e);
                } catch (IllegalArgumentException e) {
                    LOG.error("IllegalArgumentException: ", e);
                }
            }
        };
    }

    /**
     * @param name name of the live recording to stop
     * @return action implementation
     */
    public static final TriggerAction stopRecordingandEnableTrigger(String name) {

        return new TriggerActionImpl("stopRecordingandEnableTrigger: name=" + name) {
            @Override
            public void onFired(Session s, Trigger t, TriggerEvent cause) {


                try {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug(t + " fired stopping recording '" + name + "'");
                    }

                    LiveRecording liveRecording = s.getLiveRecording(name);
                    if (liveRecording == null) {
                        LOG.error("No such live recording as '" + name + "'");
                    } else {
                        liveRecording.stop();
                        // Triggering is re-enabled only after stop succeeds. If no recording
                        // matches or stop throws, it stays as it was.
                        s.setTriggerEnabled(true);

                    }
                } catch (IOException e) {
                    LOG.error("IOException ", e);
                } catch (RecordingStoppedException e) {
                    LOG.error("RecordingStoppedException ", e);
                }
            }
        };
    }

}
