/*
 * Mutable record of one reading: a numeric value, an optional Quantity, a status text, a validity
 * flag, an out-of-range marker and two time fields. Instances sort by the long timestamp alone.
 * equals and hashCode compare the timestamp, status, validity, value, quantity and marker, and
 * ignore the Date field.
 */
package com.melbevan.etis.runtime.services.measurement.api.utils.quantity;

import java.util.Date;

import javax.measure.Quantity;

public class Measurement implements Comparable<Measurement> {

  /**
   * Drives both ordering and equality; it is kept apart from the Date below, and nothing in this
   * class keeps the two in step.
   */
  private long timestamp;
  /**
   * Exposed as getMeasurementTimestamp but left out of equals and hashCode, so readings that
   * differ only here are equal.
   */
  private Date date;
  private String status;
  private boolean isValidMeasurement;
  private double value;
  private Quantity quantity;
  private OutOfRange outOfRange;

  public long getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public Date getMeasurementTimestamp() {
    return date;
  }

  public void setMeasurementTimestamp(Date date) {
    this.date = date;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public boolean isValidMeasurement() {
    return isValidMeasurement;
  }

  public void setValidMeasurement(boolean isValidMeasurement) {
    this.isValidMeasurement = isValidMeasurement;
  }

  public double getValue() {
    return value;
  }

  public void setValue(double value) {
    this.value = value;
  }

  public Quantity getQuantity() {
    return quantity;
  }

  public void setQuantity(Quantity quantity) {
    this.quantity = quantity;
  }

  public void setOutOfRange(OutOfRange outOfRange) {
    this.outOfRange = outOfRange;
  }

  public OutOfRange getOutOfRange() {
    return this.outOfRange;
  }

  @Override
  public int compareTo(Measurement o) {
    if (o == null) {
      return 0;
    }

    // A smaller timestamp sorts first, e.g. 100 before 250; two readings with the same timestamp
    // compare as 0 even when their values differ.
    return timestamp < o.getTimestamp() ? -1 : (timestamp > o.getTimestamp() ? 1 : 0);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    Measurement that = (Measurement) o;

    if (timestamp != that.timestamp) {
      return false;
    }
    if (isValidMeasurement != that.isValidMeasurement) {
      return false;
    }
    // Double.compare treats NaN as equal to NaN and separates 0.0 from -0.0, matching the
    // doubleToLongBits hash below.
    if (Double.compare(that.value, value) != 0) {
      return false;
    }
    if (status != null ? !status.equals(that.status) : that.status != null) {
      return false;
    }
    if (outOfRange != null ? !outOfRange.equals(that.outOfRange) : that.outOfRange != null) {
      return false;
    }
    return quantity != null ? quantity.equals(that.quantity) : that.quantity == null;

  }

  @Override
  public int hashCode() {
    int result;
    long temp;
    // Folds the 64-bit timestamp into 32 bits by XORing its high and low halves; a timestamp of 5
    // contributes 5.
    result = (int) (timestamp ^ (timestamp >>> 32));
    result = 31 * result + (status != null ? status.hashCode() : 0);
    result = 31 * result + (isValidMeasurement ? 1 : 0);
    temp = Double.doubleToLongBits(value);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (quantity != null ? quantity.hashCode() : 0);
    result = 31 * result + (outOfRange != null ? outOfRange.hashCode() : 0);
    return result;
  }
}
