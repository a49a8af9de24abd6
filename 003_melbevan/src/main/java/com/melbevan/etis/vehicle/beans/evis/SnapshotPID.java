/*
 * One named PID reading with value and unit; its address orders readings but is kept out of XML,
 * so after unmarshalling it is null.
 */
package com.melbevan.etis.vehicle.beans.evis;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

//CHECKSTYLE:OFF
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class SnapshotPID implements Serializable, Comparable<SnapshotPID>{

	/**
	 * Generated Serial ID
	 */
	private static final long serialVersionUID = -2054108955512015142L;

	private String name;
	private String value;
	@XmlTransient
	private String address;
	private String unit;
	
	protected SnapshotPID() {
		super();
	}
	
	/**
	 * Argument order is name, value, unit, address, which differs from the field order.
	 */
	public SnapshotPID(String name, String value, String unit, String address) {
		super();
		this.name = name;
		this.value = value;
		this.address = address;
		this.unit = unit;
	}
	
	public String getName() {
		return name;
	}
	
	public String getValue() {
		return value;
	}
	
	public String getAddress() {
		return address;
	}
	
	public String getUnit() {
		return unit;
	}
	
	/**
	 * Orders by address with null first: null against "A1" gives -1, "A1" against null gives 1,
	 * and two nulls give 0.
	 */
	@Override
	public int compareTo(SnapshotPID o) {
		if (o != null) {
			if (address == null || o.address == null) {
				return address == null ? (o.address == null ? 0 : -1) : 1;
			}
			return address.compareTo(o.address);
		}

		throw new IllegalArgumentException("The other object must not be null.");
	}

}
