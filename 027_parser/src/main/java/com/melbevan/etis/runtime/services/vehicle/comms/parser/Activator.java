/*
 * Declares an empty public class that holds no state and defines no methods.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.parser;

public class Activator {
}
