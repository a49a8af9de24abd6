/*
 * Marks the OBD node response data types, and declares no methods beyond Serializable.
 */
package com.melbevan.etis.vehicle.beans.evis;

import java.io.Serializable;

public interface OBDNodeResponseData extends Serializable {
}
