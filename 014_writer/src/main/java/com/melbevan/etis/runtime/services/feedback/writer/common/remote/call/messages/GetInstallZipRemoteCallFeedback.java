/*
 * Holds the inputs of a GetInstallZip remote call and renders them as one otxRemoteCall XML
 * string. Some of the part numbers it writes come from getters that are not declared here and are
 * therefore inherited through SYNCRemoteCallFeedback. The three software part number lists are
 * held as arrays, which the accessors copy in and out. Every element except vin and status is
 * optional, and the status must be set before toXML is called.
 */
package com.melbevan.etis.runtime.services.feedback.writer.common.remote.call.messages;

import com.melbevan.etis.util.ValidationUtils;

public class GetInstallZipRemoteCallFeedback extends SYNCRemoteCallFeedback {

	private static final long serialVersionUID = 7435790285224914304L;

	private String electronicModuleSerialNumber;
	private String vehicleProgram;
	private String role;
	/**
	 * The three arrays are copied on both get and set, so a caller who edits its own array
	 * afterwards does not change what toXML writes.
	 */
	private String[] installSoftwarePartNumber;
	private String[] removeSoftwarePartNumber;
	private String[] unlockerForSoftwarePartNumber;
	
	public String getElectronicModuleSerialNumber() {
		return electronicModuleSerialNumber;
	}

	public void setElectronicModuleSerialNumber(final String electronicModuleSerialNumber) {
		this.electronicModuleSerialNumber = electronicModuleSerialNumber;
	}

	public String getVehicleProgram() {
		return vehicleProgram;
	}

	public void setVehicleProgram(final String vehicleProgram) {
		this.vehicleProgram = vehicleProgram;
	}

	public String getRole() {
		return role;
	}

	public void setRole(final String role) {
		this.role = role;
	}

	public String[] getInstallSoftwarePartNumber() {
		return installSoftwarePartNumber == null ? null : installSoftwarePartNumber.clone();
	}

	public void setInstallSoftwarePartNumber(final String... installSoftwarePartNumber) {
		// Because the parameter is varargs, calling with no arguments stores an empty array, which
		// toXML still writes as an empty element. Passing (String[]) null stores null, which
		// leaves the element out.
		this.installSoftwarePartNumber = installSoftwarePartNumber == null ? null : installSoftwarePartNumber.clone();
	}

	public String[] getRemoveSoftwarePartNumber() {
		return removeSoftwarePartNumber == null ? null : removeSoftwarePartNumber.clone();
	}

	public void setRemoveSoftwarePartNumber(final String... removeSoftwarePartNumber) {
		this.removeSoftwarePartNumber = removeSoftwarePartNumber == null ? null : removeSoftwarePartNumber.clone();
	}

	public String[] getUnlockerForSoftwarePartNumber() {
		return unlockerForSoftwarePartNumber == null ? null : unlockerForSoftwarePartNumber.clone();
	}

	public void setUnlockerForSoftwarePartNumber(final String... unlockerForSoftwarePartNumber) {
		this.unlockerForSoftwarePartNumber = unlockerForSoftwarePartNumber == null ? null : unlockerForSoftwarePartNumber.clone();
	}
	
	@Override
	public String toXML() {
		// Only vin is written unconditionally before status; each scalar part number below is
		// written only when ValidationUtils.isBlank does not report it as blank.
		StringBuilder xml = new StringBuilder(1000)
			.append("<?xml version=\"1.0\"?><otx:otxRemoteCall name=\"GetInstallZip\">")
			.append("<otx:vin>").append(getVIN()).append("</otx:vin>");

		if (!ValidationUtils.isBlank(getElectronicModuleSerialNumber())) {
			xml.append("<otx:electronicModuleSerialNumber>").append(getElectronicModuleSerialNumber()).append("</otx:electronicModuleSerialNumber>");
		}
		
		// getHardwarePartNumber, getImagePartNumber, getStrategyPartNumber and
		// getCalibrationPartNumber are not declared in this class and are inherited from the
		// superclass chain.
		if (!ValidationUtils.isBlank(getHardwarePartNumber())) {
			xml.append("<otx:hardwarePartNumber>").append(getHardwarePartNumber()).append("</otx:hardwarePartNumber>");
		}
		
		if (!ValidationUtils.isBlank(getVehicleProgram())) {
			xml.append("<otx:vehicleProgram>").append(getVehicleProgram()).append("</otx:vehicleProgram>");
		}

		if (!ValidationUtils.isBlank(getImagePartNumber())) {
			xml.append("<otx:imagePartNumber>").append(getImagePartNumber()).append("</otx:imagePartNumber>");
		}
		
		if (!ValidationUtils.isBlank(getRole())) {
			xml.append("<otx:role>").append(getRole()).append("</otx:role>");
		}

		if (!ValidationUtils.isBlank(getStrategyPartNumber())) {
			xml.append("<otx:strategyPartNumber>").append(getStrategyPartNumber()).append("</otx:strategyPartNumber>");
		}
		
		if (!ValidationUtils.isBlank(getCalibrationPartNumber())) {
			xml.append("<otx:calibrationPartNumber>").append(getCalibrationPartNumber()).append("</otx:calibrationPartNumber>");
		}
		
		// A non-null array becomes one comma-joined element with no trailing comma: {"A","B","C"}
		// gives <otx:installSoftwarePartNumber>A,B,C</otx:installSoftwarePartNumber>. A null entry
		// inside the array is appended as the text null.
		if (installSoftwarePartNumber != null) {
			xml.append("<otx:installSoftwarePartNumber>");
				// The loop reads the field directly rather than through the getter, so it does not
				// make a clone. The comma is added only before the last index, so a one-element
				// array is written with no comma.
				for (int i = 0; i < installSoftwarePartNumber.length; ++i) {
					xml.append(installSoftwarePartNumber[i]);
					if (i < installSoftwarePartNumber.length - 1) {
						xml.append(',');
					}
				}
			xml.append("</otx:installSoftwarePartNumber>");
		}
		
		if (removeSoftwarePartNumber != null) {
			xml.append("<otx:removeSoftwarePartNumber>");
				for (int i = 0; i < removeSoftwarePartNumber.length; ++i) {
					xml.append(removeSoftwarePartNumber[i]);
					if (i < removeSoftwarePartNumber.length - 1) {
						xml.append(',');
					}
				}
			xml.append("</otx:removeSoftwarePartNumber>");
		}
		
		if (unlockerForSoftwarePartNumber != null) {
			xml.append("<otx:unlockerForSoftwarePartNumber>");
				for (int i = 0; i < unlockerForSoftwarePartNumber.length; ++i) {
					xml.append(unlockerForSoftwarePartNumber[i]);
					if (i < unlockerForSoftwarePartNumber.length - 1) {
						xml.append(',');
					}
				}
			xml.append("</otx:unlockerForSoftwarePartNumber>");
		}			
		
		// A null status throws NullPointerException at name(). Only message may follow status, and
		// only when it is not blank.
		xml.append("<otx:status>").append(getStatus().name()).append("</otx:status>");

		if (!ValidationUtils.isBlank(getMessage())) {
			xml.append("<otx:message>").append(getMessage()).append("</otx:message>");
		}
		
		xml.append("</otx:otxRemoteCall>");	
			
		return xml.toString();
	}
}
