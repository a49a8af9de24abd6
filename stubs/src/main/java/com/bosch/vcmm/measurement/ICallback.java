/*
 * Stand-in for the Bosch VCMM measurement API (com.bosch.vcmm.measurement): the event callback that the
 * module calls for probe, module and stream events.
 */
package com.bosch.vcmm.measurement;

/**
 * Receives module events: event type 1 = probe (sub 1 removed, 2 connected, 3 jaws open, 4 jaws closed,
 * 5 press, 6 release), 2 = module (sub 1 disconnected, 2 power removed, 3 power restored, 4 stream stopped).
 */
public interface ICallback {

    void callBackFunction(long uiTimestamp, long uiEventType, long uiSubEventType, long uiExtraInfo);
}
