/*
 * Declares lookups a RecordedConfiguration can also answer: the comms signals for a node and Did,
 * a Did by node id and number, the measurement signals for an id, and the unit string for a signal
 * with units.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl;

import com.melbevan.fdt.runtime.dataAcquisition.core.config.RecordedConfiguration;
import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.CommsSignal;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.MeasurementSignal;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.SignalWithUnits;

import java.util.List;

public interface DidLookup extends RecordedConfiguration
{
   public List<CommsSignal> getSignalsFor(long nodeId, Did did);
   
   public Did getDid(long nodeId, int didId);
   
   public List<MeasurementSignal> getMeasurementSignalsFor(int id);
   
   public String getUnitFor(SignalWithUnits signal);
}
