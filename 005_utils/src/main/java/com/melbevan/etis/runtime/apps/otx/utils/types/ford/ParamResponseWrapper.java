/*
 * Adapts a routine-parameter KeyedDataResponse so it can also be used as a Comparable. It holds
 * one response and forwards each interface method to it unchanged. Reads, status changes and edits
 * to the string-keyed properties all act on the held response, so anyone else holding that
 * response sees them. Equality and hashing also come from the held response.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import com.melbevan.etis.runtime.mdx.RoutineParam;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.RoutineParamValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.NoSuchDataException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.KeyedDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.vci.j2534.mux.msg.MuxMessage;

import java.util.Objects;
import java.util.Set;

public class ParamResponseWrapper implements Comparable<com.melbevan.etis.runtime.apps.otx.utils.types.ford.ParamResponseWrapper>, KeyedDataResponse<RoutineParam, RoutineParamValue> {
  /**
   * The forwarding target; only the constructors assign it.
   */
  private KeyedDataResponse<RoutineParam, RoutineParamValue> instance;

  public ParamResponseWrapper() {
    this.instance = null;
  }

  public ParamResponseWrapper(final KeyedDataResponse<RoutineParam, RoutineParamValue> instance) {
    this.instance = instance;
  }

  @Override
  public int compareTo(final ParamResponseWrapper o) {
    // no natural ordering; all instances compare as equal
    return 0;
  }

  @Override
  public RoutineParamValue getData(final RoutineParam key) throws NoSuchDataException {
    // A NoSuchDataException from the held response reaches the caller unchanged.
    return this.instance.getData(key);
  }

  @Override
  public Set<RoutineParam> getDataKeys() {
    return this.instance.getDataKeys();
  }

  @Override
  public boolean isNegative() {
    // The wrapper keeps no status of its own; setIsPositive below also writes to the held
    // response.
    return this.instance.isNegative();
  }

  @Override
  public boolean isPositive() {
    return this.instance.isPositive();
  }

  /**
   * This method can be used to create a new instance of the class that implements this interface.
   *
   * @return The <code>Response</code> object created using the Factory technique.
   */
  @Override
  public Response newInstance() {
    // The result comes from the held response, not from a new ParamResponseWrapper.
    return this.instance.newInstance();
  }

  /**
   * Sets the address object for the response.
   *
   * @param address The address that sourced the response.
   */
  @Override
  public void setAddress(final long address) {
    this.instance.setAddress(address);
  }

  /**
   * Sets isPositive (true if positive response, otherwise false).
   *
   * @param isPositive the value of isPositive.
   */
  @Override
  public void setIsPositive(final boolean isPositive) {
    this.instance.setIsPositive(isPositive);
  }

  @Override
  public long getAddress() {
    return this.instance.getAddress();
  }

  @Override
  public ByteCollection getRawData() {
    return this.instance.getRawData();
  }

  @Override
  public MuxMessage getVehicleMessage() {
    return this.instance.getVehicleMessage();
  }

  @Override
  public boolean containsKey(final String key) {
    // These property-map methods read and change the held response's string-keyed entries
    // directly. put and remove return whatever the held response returns.
    return this.instance.containsKey(key);
  }

  @Override
  public Object get(final String key) {
    return this.instance.get(key);
  }

  @Override
  public Iterable<String> getKeys() {
    return this.instance.getKeys();
  }

  @Override
  public Object put(final String key, final Object value) {
    return this.instance.put(key, value);
  }

  @Override
  public Object remove(final String key) {
    return this.instance.remove(key);
  }

  @Override
  public Object get(final String key, final Object def) {
    // Handling of a missing key, including use of the default, is left to the held response.
    return this.instance.get(key, def);
  }

  @Override
  public boolean isDataAvailable(final RoutineParam key) {
    return this.instance.isDataAvailable(key);
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) return true;
    if (!(o instanceof ParamResponseWrapper)) return false;

    final ParamResponseWrapper that = (ParamResponseWrapper) o;

    // Two wrappers around equal responses are equal, and two empty wrappers are equal too, which
    // matches hashCode giving 0 for a null response.
    return Objects.equals(instance, that.instance);
  }

  @Override
  public int hashCode()
  {
    return instance != null ? instance.hashCode() : 0;
  }
}
