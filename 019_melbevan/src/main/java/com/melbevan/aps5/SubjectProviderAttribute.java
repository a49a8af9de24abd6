package com.melbevan.aps5;

/**
 * <p>Title: SubjectProviderAttribute</p>
 *
 * <p>Description: Object to hold an attribute name and value.</p>
 *
 */
public interface SubjectProviderAttribute {
  /**
   * Name half of the name/value pair held by this object.
   */
  public String getAttributeName();

  public String getAttributeValue();

  public void setAttributeName(String str);

  public void setAttributeValue(String str);

  /**
   * Redeclared so that implementations compare by attribute content.
   */
  public boolean equals(Object obj);
}
