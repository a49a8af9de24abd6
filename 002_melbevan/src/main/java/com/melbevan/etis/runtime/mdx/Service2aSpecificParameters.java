/*
 * Parameter set that pairs the supported transmission modes with numeric limits for request
 * elements, active periodic ids and per-schedule-call counts, a double scheduler call rate, a
 * free-text unavailable-functionality note, an id and session references. List properties expose
 * only getters, so any change has to go through the returned list.
 */
package com.melbevan.etis.runtime.mdx;

import java.util.List;

public interface Service2aSpecificParameters extends MdxObject {

    List<TransmissionModeSupported> getTransmissionModeSupported();

    long getMaxElementsInRequest();

    void setMaxElementsInRequest(long value);

    long getMaxActivePeriodicIds();

    void setMaxActivePeriodicIds(long value);

    double getCallRateOfScheduler();

    void setCallRateOfScheduler(double value);

    long getNumUudtPerScheduleCall();

    void setNumUudtPerScheduleCall(long value);

    String getUnavailableFunctionality();

    void setUnavailableFunctionality(String value);

    String getId();

    void setId(String value);

    List<Session> getSessionRefs();

}
