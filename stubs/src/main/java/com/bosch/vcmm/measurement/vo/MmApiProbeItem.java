/*
 * Stand-in for the Bosch VCMM measurement API (com.bosch.vcmm.measurement.vo): one attached probe. The
 * state's bits 0-1 are the connection (2 = connected), bits 2-3 the jaws (8 = closed).
 */
package com.bosch.vcmm.measurement.vo;

public class MmApiProbeItem {

    private final int probeID;
    private final int channelID;
    private final long probeState;

    public MmApiProbeItem(int probeID, int channelID, long probeState) {
        this.probeID = probeID;
        this.channelID = channelID;
        this.probeState = probeState;
    }

    public int getProbeID() {
        return probeID;
    }

    public int getChannelID() {
        return channelID;
    }

    public long getProbeState() {
        return probeState;
    }

    @Override
    public String toString() {
        return "MmApiProbeItem[id=" + probeID + " ch=" + channelID + " state=" + probeState + "]";
    }
}
