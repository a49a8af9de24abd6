package com.melbevan.etis.runtime.vci.j2534.mux.impl.msg;

/**
 * An interface to give MuxPeriodic more or less direct access to logical channels without exposing the 
 * implementation that implements logical channels.
 *
 */
public interface MuxPeriodicOwner {  
    /**
     * Called from MuxPeriodic.stopPeriodicMsg after the device stop attempt, including when that
     * attempt fails.
     */
    public void removePeriodic(MuxPeriodic periodic);
}
