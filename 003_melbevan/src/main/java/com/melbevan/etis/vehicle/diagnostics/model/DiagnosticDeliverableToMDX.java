/*
 * Holds one link between a diagnostic deliverable, a module node address, an assembly part number
 * and an MDX reference, together with language, country and an intersect flag. getKey builds a new
 * Key from six of those fields, leaving out the intersect flag, and the nested Key gives them
 * value equality so that mappings can be stored in hash maps.
 */
package com.melbevan.etis.vehicle.diagnostics.model;

import com.melbevan.etis.beans.CountryCode;
import com.melbevan.etis.beans.LanguageCode;

import java.io.Serializable;
import java.util.Objects;

/**
 * Represents a diagnostic deliverable and corresponding one to many mapping of ecu node
 * addresses to mdx refs
 */
public class DiagnosticDeliverableToMDX implements Serializable {

  // the id of the deliverable
  private String deliverableId;
  // the node address of the module
  private String nodeAddress;
  // the assembly part number
  private String assemblyPartNumber;
  // the language code
  private LanguageCode languageCode;
  // the country code
  private CountryCode countryCode;
  // the reference to the diagnostic file stored in mdx
  private String mdxRef;

  /**
   * Not part of the key, so two mappings that differ only in this flag share one map entry, and
   * the later put wins.
   */
  private boolean isIntersect;

  private static final long serialVersionUID = -4318168987579402372L;

  /**
   * Leaves every field null and the flag false.
   */
  protected DiagnosticDeliverableToMDX() {}

  /**
   * Takes the node address before the MDX ref and part number, while Key's constructor takes the
   * part number before the node address; getKey passes them in Key's order.
   */
  public DiagnosticDeliverableToMDX(String deliverableId,
                                    LanguageCode languageCode,
                                    CountryCode countryCode,
                                    String nodeAddress,
                                    String mdxRef,
                                    String assemblyPartNumber,
                                    boolean isIntersect) {
    this.deliverableId = deliverableId;
    this.languageCode = languageCode;
    this.countryCode = countryCode;
    this.nodeAddress = nodeAddress;
    this.mdxRef = mdxRef;
    this.assemblyPartNumber = assemblyPartNumber;
    this.isIntersect = isIntersect;
  }

  public String getDeliverableId() {
    return deliverableId;
  }

  public void setDeliverableId(String deliverableId) {
    this.deliverableId = deliverableId;
  }

  public LanguageCode getLanguageCode() {
    return languageCode;
  }

  public void setLanguageCode(LanguageCode languageCode) {
    this.languageCode = languageCode;
  }

  public CountryCode getCountryCode() {
    return countryCode;
  }

  public void setCountryCode(CountryCode countryCode) {
    this.countryCode = countryCode;
  }

  public String getNodeAddress() {
    return nodeAddress;
  }

  public void setNodeAddress(String nodeAddress) {
    this.nodeAddress = nodeAddress;
  }

  public String getMdxRef() {
    return mdxRef;
  }

  public void setMdxRef(String mdxRef) {
    this.mdxRef = mdxRef;
  }

  public void setAssemblyPartNumber(String assemblyPartNumber) {
    this.assemblyPartNumber = assemblyPartNumber;
  }

  public String getAssemblyPartNumber() {
    return assemblyPartNumber;
  }

  public void setIntersect(boolean isIntersect) {
    this.isIntersect = isIntersect;
  }

  public boolean isIntersect() {
    return isIntersect;
  }

  /**
   * Builds a new Key from the current fields on each call, so a key taken before a setter call no
   * longer equals one taken after it, and a map entry stored under the old key is not moved.
   */
  public Key getKey() {
    return new Key(deliverableId, languageCode, countryCode, assemblyPartNumber, nodeAddress, mdxRef);
  }

  public static class Key implements Serializable {

    private static final long serialVersionUID = -3314067569262865178L;

    // the id of the deliverable
    private String deliverableId;
    // the node address of the module
    private String nodeAddress;
    // the assembly part number
    private String assemblyPartNumber;
    // the reference to the diagnostic file stored in mdx
    private String mdxRef;
    // the language code
    private LanguageCode languageCode;
    // the country code
    private CountryCode countryCode;

    protected Key() {}

    public Key(String deliverableId,
               LanguageCode languageCode,
               CountryCode countryCode,
               String assemblyPartNumber,
               String nodeAddress,
               String mdxRef) {
      this.deliverableId = deliverableId;
      this.languageCode = languageCode;
      this.countryCode = countryCode;
      this.nodeAddress = nodeAddress;
      this.assemblyPartNumber = assemblyPartNumber;
      this.mdxRef = mdxRef;
    }

    /**
     * Compares all six fields with the null-safe Objects.equals; the instanceof test lets an
     * instance of a Key subclass compare equal.
     */
    @Override
    public boolean equals(Object o) {
      if (this == o) { return true; }
      if (!(o instanceof Key)) { return false; }
      Key key = (Key) o;
      return Objects.equals(deliverableId, key.deliverableId)
          && Objects.equals(nodeAddress, key.nodeAddress)
          && Objects.equals(assemblyPartNumber, key.assemblyPartNumber)
          && Objects.equals(mdxRef, key.mdxRef)
          && Objects.equals(languageCode, key.languageCode)
          && Objects.equals(countryCode, key.countryCode);
    }

    /**
     * Hashes the same six fields that equals compares, so equal keys always have the same hash
     * code.
     */
    @Override
    public int hashCode() {
      return Objects.hash(deliverableId, nodeAddress, assemblyPartNumber, mdxRef, languageCode, countryCode);
    }
  }
}
