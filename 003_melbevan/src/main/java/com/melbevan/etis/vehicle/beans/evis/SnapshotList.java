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
public class SnapshotList implements Serializable {

	/**
	 * Generated Serial ID
	 */
	private static final long serialVersionUID = -3590046447930786335L;

	/**
	 * Each entry is written as a repeated snapshot element with no wrapper element.
	 */
	@XmlElement(name = "snapshot")
	private List<Snapshot> snapshots;

	/**
	 * Created lazily, so callers can add to the returned list directly and never see null.
	 */
	public List<Snapshot> getSnapshots() {
		// There is no setter, so the contents change only through the list returned here. The list
		// is created on the first call when unmarshalling left the field null.
		if(snapshots == null){
			snapshots = new ArrayList<>();
		}

		return snapshots;
	}
}
