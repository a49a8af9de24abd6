/*
 * Describes a diagnostic service that asks for one freeze frame, picked by frame number and Dtc,
 * and hands back a TransactionResult holding a FreezeFrameDataResponse.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso.freezeframe;

import com.melbevan.etis.runtime.mdx.Dtc;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.ISOService;

@ServiceID(0x12)
public interface FreezeFrameData extends ISOService {

  /**
   * Hyphenated string constants shared by every implementer; the three names pair with the fields
   * the response interface exposes.
   */
  public static final String FREEZE_FRAME_NUMBER = "freeze-frame-number";
  public static final String DTC_NUMBER = "dtc-number";
  public static final String DATA_BYTES = "data-bytes";

  TransactionResult<FreezeFrameDataResponse> request(int frameNumber, Dtc dtcNumber)
      throws VciDeviceException, DiagnosticServerException;

}
