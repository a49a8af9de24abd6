/*
 * Wraps one VciType as a serializable device that JAXB maps field by field under the element name
 * vciDevice. Equality and hashing depend only on that type.
 */
package com.melbevan.etis.beans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "vciDevice")
@XmlAccessorType(XmlAccessType.FIELD)
public class VciDevice implements Serializable {
  private static final long serialVersionUID = 7363898117983278528L;

  private VciType vciType;

  /**
   * JAXB needs this no-argument constructor to build instances before it fills the field; it
   * leaves vciType null.
   */
  protected VciDevice() {
  }

  public VciDevice(final VciType vciType) {
    this.vciType = vciType;
  }

  /**
   * Debugging toString only
   */
  @Override
  public String toString() {
    final StringBuilder buffer = new StringBuilder();
    // A device with no type prints as null instead of failing on getDeviceName.
    if (vciType == null) {
      buffer.append("null");
    } else {
      buffer.append(" vciType=").append(getVciType().getDeviceName());
    }
    return buffer.toString();
  }

  public VciType getVciType() {
    return vciType;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + (vciType == null ? 0 : vciType.hashCode());
    return result;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (!(obj instanceof VciDevice)) {
      return false;
    }
    final VciDevice other = (VciDevice) obj;
    // Enum constants are singletons, so a reference comparison is enough and agrees with hashCode;
    // two devices whose types are both null are equal.
    if (vciType != other.vciType) {
      return false;
    }
    return true;
  }

}
