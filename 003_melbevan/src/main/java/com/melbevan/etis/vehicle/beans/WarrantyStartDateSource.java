/*
 * Names the four sources accepted by the Vehicle warranty start date overloads.
 */
package com.melbevan.etis.vehicle.beans;

public enum WarrantyStartDateSource {
  GOASIS,
  PFC,
  DSR_DISPLAY,
  DSR_CALCULATION;
}
