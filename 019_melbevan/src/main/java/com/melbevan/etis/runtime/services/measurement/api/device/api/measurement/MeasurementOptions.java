/*
 * Base for measurement option objects. It holds a pooled flag that is set once through the
 * constructor and never changed. It offers subclasses a check that rejects a probe pair whose two
 * ends are both BATPOS, both BATNEG or both GROUND, and leaves the measurement type to each
 * subclass.
 */
package com.melbevan.etis.runtime.services.measurement.api.device.api.measurement;

import com.melbevan.etis.runtime.services.measurement.api.utils.exceptions.ConfigurationException;
import com.melbevan.etis.runtime.services.measurement.api.utils.types.runtime.ProbeType;

public abstract class MeasurementOptions {

  private final boolean pooled;

  protected MeasurementOptions(boolean pooled) {
    this.pooled = pooled;
  }

  public boolean isPooled() {
    return pooled;
  }

  protected void checkForValidProbes(ProbeType probeP, ProbeType probeM)
      throws ConfigurationException {
    // Only these three same-type pairs are refused; PIN-PIN and every mixed pair, such as GROUND
    // with PIN, pass without error.
    if ((probeP.equals(ProbeType.BATPOS) && probeM.equals(ProbeType.BATPOS))
        || (probeP.equals(ProbeType.BATNEG) && probeM.equals(ProbeType.BATNEG))
        || (probeP.equals(ProbeType.GROUND) && probeM.equals(ProbeType.GROUND))) {
      throw new ConfigurationException("Invalid probe configuration. Probes cannot be "
          + "configured to BATPOS-BATPOS, BATNEG-BATNEG or GROUND-GROUND.");
    }
  }

  public abstract MeasurementType getMeasurementType();

}
