/*
 * Stand-in: part of the simulated J2534 pass-thru device behind libvci_jni.so. One opened
 * device (PassThruOpen): its channels, the simulated vehicle's ECUs as seen through it, the
 * battery and programming voltages, and its clock for message timestamps.
 */
package com.melbevan.stubs.j2534;

import static com.melbevan.stubs.j2534.PassThruError.*;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

final class SimulatedDevice {

    /** Runs periodic messages and delayed ECU answers of every simulated device. */
    static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "Simulated J2534 device");
        t.setDaemon(true);
        return t;
    });

    /** Nominal battery voltage in mV. */
    static final int VBATT_MILLIVOLTS = 12600;

    final int id;
    final int dll;
    final List<SimulatedEcu> ecus = new ArrayList<>();
    final Map<Integer, SimulatedChannel> channels = new LinkedHashMap<>();
    private final long openedNanos = System.nanoTime();
    private long programmingVoltage = 0;

    SimulatedDevice(int id, int dll) {
        this.id = id;
        this.dll = dll;
        for (VehicleTable.Ecu e : VehicleTable.load()) {
            ecus.add(new SimulatedEcu(e));
        }
    }

    void setLastError(String text) {
        SimulatedPassThru.setLastError(dll, text);
    }

    /** Microseconds since the device was opened, in the 32 bits of the J2534 timestamp. */
    int timestamp() {
        return (int) ((System.nanoTime() - openedNanos) / 1000);
    }

    /** The battery voltage on pin 16 in mV: the nominal value with a little ripple. */
    long batteryVoltage() {
        // Unlike a real pass-thru device, which measures pin 16, this stub never measures
        // anything: it derives the value from the clock.
        return VBATT_MILLIVOLTS + (System.nanoTime() / 1_000_000 % 41) - 20;
    }

    synchronized long programmingVoltage() {
        return programmingVoltage;
    }

    /** PassThruSetProgrammingVoltage. */
    synchronized void setProgrammingVoltage(long pin, long millivolts) throws PassThruError {
        int mv = (int) millivolts;
        if (pin != 0 && pin != 6 && pin != 9 && pin != 11 && pin != 12 && pin != 13 && pin != 14 && pin != 15) {
            throw new PassThruError(ERR_PIN_INVALID, "Pin " + pin + " cannot carry a programming voltage");
        }
        if (mv == -1) {            // VOLTAGE_OFF
            programmingVoltage = 0;
        } else if (mv == -2) {     // SHORT_TO_GROUND
            if (pin != 15) {
                throw new PassThruError(ERR_PIN_INVALID, "Only pin 15 can be shorted to ground");
            }
            programmingVoltage = 0;
        } else if (pin == 15) {
            throw new PassThruError(ERR_PIN_INVALID, "Pin 15 only accepts SHORT_TO_GROUND or VOLTAGE_OFF");
        } else if (mv < 5000 || mv > 20000) {
            throw new PassThruError(ERR_EXCEEDED_LIMIT, "Programming voltage " + mv + " mV is outside 5000..20000 mV");
        } else {
            // The value is only recorded; no pin is driven.
            programmingVoltage = mv;
        }
    }

    void close() {
        for (SimulatedChannel c : channels.values()) {
            c.close();
        }
        channels.clear();
    }
}
