/*
 * Copies the Windows-error flag and the code out of a native SBDLERROR struct and formats them as
 * message text.
 */
package com.melbevan.etis.runtime.services.sync.fastdownloader.dll;

public class SBDLError {

	private final boolean isWindowsError;
	private final int errorCode;

	SBDLError(SBDLLibrary.SBDLERROR error) {
		this.isWindowsError = error.isWinError;
		this.errorCode = error.errorCode;
	}

	public boolean isWindowsError() {
		return isWindowsError;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getMessage() {
		// A Windows error with code 5 gives "Windows error code: 5"; any other error gives " error
		// code: 5", with a leading space.
		String result = "";
		if (isWindowsError) {
			result = "Windows";
		}
		result += " error code: " + errorCode;
		
		return result;
	}
	
}
