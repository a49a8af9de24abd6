/*
 * Holds one snapshot: an id, raw bytes kept out of XML, and a list of PID readings marshalled as
 * snapshotPids; snapshots sort by id.
 */
package com.melbevan.etis.vehicle.beans.evis;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

//CHECKSTYLE:OFF
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Snapshot implements Serializable, Comparable<Snapshot> {

	/**
	 * Generated SerialID
	 */
	private static final long serialVersionUID = -7295717261214428305L;

	private String snapshotId;

	/**
	 * Excluded from XML but still part of Java serialization; only the two-argument constructor
	 * sets it.
	 */
	@XmlTransient
	private byte[] snapshotRaw;

	@XmlElement(name = "snapshotPids")
	private SnapshotPIDList snapshotPIDList;

	/**
	 * No-argument constructor for JAXB unmarshalling; it leaves every field null.
	 */
	protected Snapshot() {
		super();
	}

	public Snapshot(String snapshotId) {
		this.snapshotId = snapshotId;
	}

	public Snapshot(String snapshotId, byte[] snapshotRaw) {
		this.snapshotId = snapshotId;
		this.snapshotRaw = snapshotRaw;
	}

	public String getSnapshotId() {
		return snapshotId;
	}
	
	/**
	 * Returns the stored array itself, so changes made by the caller show in this snapshot.
	 */
	public byte[] getSnapshotRaw() {
		return snapshotRaw;
	}

	/**
	 * Even a plain read creates an empty list, which then marshals as an empty snapshotPids
	 * element instead of being left out.
	 */
	public SnapshotPIDList getSnapshotPIDList() {
		if(snapshotPIDList == null){
			snapshotPIDList = new SnapshotPIDList();
		}
		return snapshotPIDList;
	}
	
	public void setSnapshotPIDList(SnapshotPIDList snapshotPIDList) {
		this.snapshotPIDList = snapshotPIDList;
	}

	@Override
	public int compareTo(Snapshot o) {
		if (o != null) {
			return snapshotId.compareTo(o.getSnapshotId());
		}

		throw new IllegalArgumentException("The other object must not be null.");
	}
}
