/*
 * Empty marker type that bounds which services the factory can resolve.
 */
package com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.service;

public interface VehicleTesterService {

}
