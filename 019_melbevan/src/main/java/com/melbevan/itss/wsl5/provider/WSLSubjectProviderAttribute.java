/*
 * Holds a name and a value describing a WSL subject, both settable after construction, and treats
 * two attributes as equal when both fields match.
 */
package com.melbevan.itss.wsl5.provider;

import com.melbevan.aps5.SubjectProviderAttribute;

import java.util.Objects;

/**
 * <p>Title: WSLSubjectProviderAttribute</p>
 *
 * <p>Description: A name and value of a WSL subject; equal when both are equal.</p>
 */
public class WSLSubjectProviderAttribute implements SubjectProviderAttribute {

  private String attributeName;
  private String attributeValue;

  public WSLSubjectProviderAttribute() {
  }

  public WSLSubjectProviderAttribute(String attributeName, String attributeValue) {
    this.attributeName = attributeName;
    this.attributeValue = attributeValue;
  }

  public String getAttributeName() {
    return attributeName;
  }

  public String getAttributeValue() {
    return attributeValue;
  }

  public void setAttributeName(String str) {
    this.attributeName = str;
  }

  public void setAttributeValue(String str) {
    this.attributeValue = str;
  }

  @Override
  public boolean equals(Object obj) {
    // Any SubjectProviderAttribute can compare equal, not only this class, because the other side
    // is read through its getters. A null argument fails instanceof and gives false.
    if (!(obj instanceof SubjectProviderAttribute)) {
      return false;
    }
    SubjectProviderAttribute that = (SubjectProviderAttribute) obj;
    // Objects.equals counts two null names or two null values as equal, so two attributes built by
    // the no-argument constructor are equal.
    return Objects.equals(attributeName, that.getAttributeName())
        && Objects.equals(attributeValue, that.getAttributeValue());
  }

  @Override
  public int hashCode() {
    // Hashes the same two fields that equals compares. A setter call changes the hash, so an
    // attribute held in a hash set or used as a map key should not be modified.
    return Objects.hash(attributeName, attributeValue);
  }
}
