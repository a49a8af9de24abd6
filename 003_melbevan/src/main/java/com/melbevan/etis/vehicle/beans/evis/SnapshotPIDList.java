/*
 * Wraps the PID readings of one snapshot, each marshalled as a snapshotPid element.
 */
package com.melbevan.etis.vehicle.beans.evis;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

//CHECKSTYLE:OFF
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class SnapshotPIDList implements Serializable {
	
	/**
	 * Generated Serial ID
	 */
	private static final long serialVersionUID = 2284472016499764121L;
	
	@XmlElement(name = "snapshotPid")	
	private List<SnapshotPID> snapshotPIDs;

	/**
	 * Creates the list on first call and returns the live list, so callers add readings through it
	 * and they keep insertion order.
	 */
	public List<SnapshotPID> getSnapshotPIDs() {
		if(snapshotPIDs == null){
			snapshotPIDs = new ArrayList<>();
		}

		return snapshotPIDs;
	}
}
