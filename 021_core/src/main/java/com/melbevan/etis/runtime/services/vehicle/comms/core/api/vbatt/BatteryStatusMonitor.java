/*
 * Interface for a battery voltage monitor whose registered BatteryStatusListener objects are
 * handed readings, errors and close notice; callers set the refresh interval, pause, resume,
 * close, or ask for a read at once.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core.api.vbatt;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.Time;

public interface BatteryStatusMonitor {
    Time getRefreshInterval();

    void setRefreshInterval(Time refreshInterval) throws DiagnosticServerException;

    boolean addBatteryStatusListener(BatteryStatusListener batteryStatusListener);

    boolean removeBatteryStatusListener(BatteryStatusListener batteryStatusListener) throws DiagnosticServerException;

    void close() throws DiagnosticServerException;

    /**
     * Pause and close can throw DiagnosticServerException, while resume declares no exception.
     */
    void pause() throws DiagnosticServerException;

    boolean isPaused();

    void resume();

    void doVoltageRead() throws DiagnosticServerException;

    boolean isClosed();
}
