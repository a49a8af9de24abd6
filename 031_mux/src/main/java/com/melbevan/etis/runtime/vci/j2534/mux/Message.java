/*
 * Wraps one PassThruMsg or an ErrorCode, and isError tells a consumer which one applies.
 */
package com.melbevan.etis.runtime.vci.j2534.mux;

import com.melbevan.etis.runtime.vci.j2534.api.ErrorCode;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.PassThruMsg;

public interface Message {

	ErrorCode getError();

	boolean isError();

	PassThruMsg getMsg();
}
