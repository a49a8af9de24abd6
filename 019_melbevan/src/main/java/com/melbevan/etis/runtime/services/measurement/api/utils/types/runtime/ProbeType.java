/*
 * Probe connection kinds, each tied to a resource key string; the options base rejects pairs that
 * repeat GROUND, BATPOS or BATNEG.
 */
package com.melbevan.etis.runtime.services.measurement.api.utils.types.runtime;

public enum ProbeType {

  GROUND("probetype.ground"),
  BATPOS("probetype.batpos"),
  BATNEG("probetype.batneg"),
  PIN("probetype.pin");

  private String resourceKey;

  ProbeType(String resourceKey) {
    this.resourceKey = resourceKey;
  }

  public String getResourceKey() {
    return resourceKey;
  }
}
