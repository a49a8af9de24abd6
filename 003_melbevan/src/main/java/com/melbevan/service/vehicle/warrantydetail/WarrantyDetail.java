/*
 * JAXB-bound warranty detail grouping FSA entries, repair history entries, extended coverages and
 * one basic-information element. The three lists have no setters. Each getter creates an empty
 * list on first call and returns that live list, so callers fill it by adding to it.
 */
package com.melbevan.service.vehicle.warrantydetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class WarrantyDetail implements Serializable
{
	private static final long serialVersionUID = 1L;

	private List<FsaEntry> fsaEntry;
	private List<RepairHistoryEntry> repairHistoryEntry;

	/**
	 * Only this element is marked required; an absent list reads as empty through its getter.
	 */
	@XmlElement(required=true)
	private WarrantyBasicInformation warrantyBasicInformation;

	private List<WarrantyExtendedCoverage> warrantyExtendedCoverage;

	/**
	 * Never returns null; with field access, JAXB fills the field directly when unmarshalling.
	 */
	public List<FsaEntry> getFsaEntry() {
		if (this.fsaEntry == null) {
			this.fsaEntry = new ArrayList<>();
		}
		return this.fsaEntry;
	}

	public List<RepairHistoryEntry> getRepairHistoryEntry() {
		if (this.repairHistoryEntry == null) {
			this.repairHistoryEntry = new ArrayList<>();
		}
		return this.repairHistoryEntry;
	}

	public WarrantyBasicInformation getWarrantyBasicInformation() {
		return this.warrantyBasicInformation;
	}

	public void setWarrantyBasicInformation(WarrantyBasicInformation value) {
		this.warrantyBasicInformation = value;
	}

	public List<WarrantyExtendedCoverage> getWarrantyExtendedCoverage() {
		if (this.warrantyExtendedCoverage == null) {
			this.warrantyExtendedCoverage = new ArrayList<>();
		}
		return this.warrantyExtendedCoverage;
	}
}
