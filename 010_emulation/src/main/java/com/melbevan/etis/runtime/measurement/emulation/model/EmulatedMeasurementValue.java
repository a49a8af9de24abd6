/*
 * Emulated value entry that feeds its measurement to device listeners. In pooled mode, handle
 * gives a NotificationRequest to a shared two-thread executor. There the request re-reads the
 * device's value container every 150 ms and sends the current value for this entry's type as a
 * NEW_MEASUREMENT_VALUE event, until the thread is interrupted or the device is cancelled.
 * Otherwise the same request runs once on the calling thread. Pausing the device skips
 * notifications without ending the loop.
 */
package com.melbevan.etis.runtime.measurement.emulation.model;

import com.melbevan.etis.runtime.apps.otx.utils.types.ford.Measurement;
import com.melbevan.etis.runtime.measurement.api.events.MeasurementEventType;
import com.melbevan.etis.runtime.measurement.api.measurement.MeasurementOptions;
import com.melbevan.etis.runtime.measurement.api.measurement.MeasurementType;
import com.melbevan.etis.runtime.measurement.emulation.device.MeasurementEmulationDevice;
import com.melbevan.etis.runtime.measurement.emulation.valuecontainer.MeasurementEmulationValueContainer;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmulatedMeasurementValue implements EmulatedMeasurement {

  /**
   * Shared by all instances: two fixed threads and a fair queue of 100, so at most two pooled
   * loops run at once and later ones wait. A submission made while the queue is full is rejected,
   * and handle logs the rejection.
   */
  private static final ThreadPoolExecutor EXECUTOR =
      new ThreadPoolExecutor(2, 2, 0L, TimeUnit.NANOSECONDS, new ArrayBlockingQueue<>(100, true),
          new DaemonThreadFactory());
  private final Measurement measurement;
  private static final Logger LOG = LoggerFactory.getLogger(EmulatedMeasurementValue.class);
  private final MeasurementType type;

  public EmulatedMeasurementValue(Measurement measurement, MeasurementType type) {
    this.measurement = measurement;
    this.type = type;
  }

  @Override
  public void handle(MeasurementEmulationDevice measurementDevice) {
    try {
      MeasurementOptions measurementOptions = measurementDevice.getMeasurementOptions();
      NotificationRequest notificationRequest = new NotificationRequest(measurementDevice);
      if (measurementOptions.isPooled()) {
        // An interrupted caller submits nothing, so no polling loop is started.
        if (!Thread.currentThread().isInterrupted()){
          EXECUTOR.execute(notificationRequest);
        }
      } else {
        notificationRequest.run();
      }
    } catch (Exception e) {
      LOG.error("Emulated Measurement Executor Error : {}", e.getMessage());
    }
  }

  @Override
  public Measurement getValue() {
    return measurement;
  }

  @Override
  public MeasurementType getType() {
    return type;
  }

  public class NotificationRequest implements Runnable {
    private final MeasurementEmulationDevice measurementEmulationDevice;

    public NotificationRequest(MeasurementEmulationDevice measurementEmulationDevice) {
      this.measurementEmulationDevice = measurementEmulationDevice;
    }

    @Override
    public void run() {
      try {
        MeasurementOptions measurementOptions = measurementEmulationDevice.getMeasurementOptions();
        MeasurementEmulationValueContainer valueContainer =
            measurementEmulationDevice.getMeasurementValueContainer();
        while (true) {
          if (!measurementEmulationDevice.isMeasurementPaused()) {
            // Looks up the container's current entry for this type on each pass, so a newer
            // scripted value replaces this one, and an error entry is skipped because it has no
            // value.
            EmulatedMeasurement emulatedMeasurement = valueContainer.getMeasurement(getType());
            if (emulatedMeasurement instanceof EmulatedMeasurementValue) {
              measurementEmulationDevice.notifyListeners(MeasurementEventType.NEW_MEASUREMENT_VALUE, emulatedMeasurement.getValue());
            }
          }
          if (measurementOptions.isPooled()) {
            try {
              Thread.sleep(150);
            } catch (InterruptedException e) {
              // keep the interrupt flag so the loop below stops
              Thread.currentThread().interrupt();
            }
          }
          // A non-pooled request always leaves after one pass; a pooled one stops on an interrupt,
          // including one restored after the sleep, or when the device is cancelled.
          if (!measurementOptions.isPooled() || Thread.currentThread().isInterrupted() || measurementEmulationDevice.isCanceled()) {
            break;
          }
        }
      } catch (Exception e) {
        LOG.error("Error in NotificationRequest runnable {}", Thread.currentThread().getId(), e);
      }
    }
  }

  /**
   * Daemon threads let the JVM exit while polling loops are still running.
   */
  private static final class DaemonThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable r) {
      Thread t = new Thread(r, "Measurement Emulation Device");
      t.setDaemon(true);
      return t;
    }
  }

}
