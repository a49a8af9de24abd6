/*
 * Holds one publication mapping that ties a vehicle line (type plus code) and a feature code to a
 * deliverable, for a given language and country. Equality and hashing cover all nine fields, while
 * the nested Key covers only seven, leaving out deliverableType and displayName. Two mappings that
 * differ only in those two fields are therefore unequal yet produce equal keys. getKey copies the
 * current field values into a fresh Key, so later setter calls do not change keys already built.
 * Because every field has a setter and feeds hashCode, changing a field while the mapping sits in
 * a hash-based collection changes its hash code there.
 */
package com.melbevan.etis.vehicleid.beans;

import com.melbevan.etis.beans.CountryCode;
import com.melbevan.etis.beans.LanguageCode;

import java.io.Serializable;

import org.apache.commons.lang.builder.HashCodeBuilder;

public class VehicleFeaturesPublicationMapping implements Serializable {

  /**
   * Fixed stream identifier; changing it makes previously serialized instances fail to deserialize
   * with InvalidClassException.
   */
  private static final long serialVersionUID = -4061021569203066051L;

  /**
   * Separator placed between vehicle line type and code by getVehicleLineAsString.
   */
  private static final String DELIM = " ";

  private String vehicleLineType;
  private String vehicleLineCode;
  private FeatureCodeType codeType;
  private String codeValue;
  private String deliverableId;
  private Long deliverableType;
  /**
   * Set only by the deprecated constructor or setter and null otherwise, yet it still takes part
   * in equals, hashCode and toString.
   */
  @Deprecated
  private Long displayName;
  private LanguageCode languageCode;
  private CountryCode countryCode;

  /**
   * Leaves every field null, so callers using it must fill the mapping through the setters.
   */
  protected VehicleFeaturesPublicationMapping() {

  }

  /**
   * Main constructor; displayName stays null.
   */
  public VehicleFeaturesPublicationMapping(String vehicleLineType, String vehicleLineCode,
      FeatureCodeType codeType, String codeValue, String deliverableId, Long deliverableType,
      LanguageCode languageCode, CountryCode countryCode) {
    this.vehicleLineType = vehicleLineType;
    this.vehicleLineCode = vehicleLineCode;
    this.codeType = codeType;
    this.codeValue = codeValue;
    this.deliverableId = deliverableId;
    this.deliverableType = deliverableType;
    this.languageCode = languageCode;
    this.countryCode = countryCode;
  }

  /**
   * Same as the main constructor but also stores displayName, which then affects equality and the
   * text from getSelectedDisplayNameIDAsString.
   */
  @Deprecated
  public VehicleFeaturesPublicationMapping(String vehicleLineType, String vehicleLineCode,
      FeatureCodeType codeType, String codeValue, String deliverableId, Long deliverableType,
      Long displayName, LanguageCode languageCode, CountryCode countryCode) {
    this.vehicleLineType = vehicleLineType;
    this.vehicleLineCode = vehicleLineCode;
    this.codeType = codeType;
    this.codeValue = codeValue;
    this.deliverableId = deliverableId;
    this.deliverableType = deliverableType;
    this.displayName = displayName;
    this.languageCode = languageCode;
    this.countryCode = countryCode;
  }

  /**
   * Sets only the vehicle line; the other seven fields stay null, so getKey yields a Key whose
   * five non-line fields are null.
   */
  public VehicleFeaturesPublicationMapping(String vehicleLineType, String vehicleLineCode) {
    this.vehicleLineType = vehicleLineType;
    this.vehicleLineCode = vehicleLineCode;
  }

  /**
   * Builds a new Key on each call from seven of the nine fields; for example, mappings with
   * deliverableType 1 and 2 but otherwise identical give equal keys.
   */
  public Key getKey() {
    return new Key(this.vehicleLineType, this.vehicleLineCode, this.codeType, this.codeValue,
        this.deliverableId, this.languageCode, this.countryCode);
  }

  public String getVehicleLineType() {
    return vehicleLineType;
  }

  public String getVehicleLineCode() {
    return vehicleLineCode;
  }

  public FeatureCodeType getCodeType() {
    return codeType;
  }

  public String getCodeValue() {
    return codeValue;
  }

  public String getDeliverableId() {
    return deliverableId;
  }

  public Long getDeliverableType() {
    return deliverableType;
  }

  @Deprecated
  public Long getDisplayName() {
    return displayName;
  }

  public void setVehicleLineType(String vehicleLineType) {
    this.vehicleLineType = vehicleLineType;
  }

  public void setVehicleLineCode(String vehicleLineCode) {
    this.vehicleLineCode = vehicleLineCode;
  }

  public void setCodeType(FeatureCodeType codeType) {
    this.codeType = codeType;
  }

  public void setCodeValue(String codeValue) {
    this.codeValue = codeValue;
  }

  public void setDeliverableId(String deliverableId) {
    this.deliverableId = deliverableId;
  }

  public void setDeliverableType(Long deliverableType) {
    this.deliverableType = deliverableType;
  }

  @Deprecated
  public void setDisplayName(Long displayName) {
    this.displayName = displayName;
  }


  public LanguageCode getLanguageCode() {
    return languageCode;
  }

  public CountryCode getCountryCode() {
    return countryCode;
  }

  public void setLanguageCode(LanguageCode languageCode) {
    this.languageCode = languageCode;
  }

  public void setCountryCode(CountryCode countryCode) {
    this.countryCode = countryCode;
  }

  @Override
  public int hashCode() {
    // Appends the same nine fields that equals compares, keeping the two consistent; null fields
    // are accepted by HashCodeBuilder and hash consistently.
    return new HashCodeBuilder().append(vehicleLineType)
        .append(vehicleLineCode).append(codeType).append(codeValue).append(deliverableId)
        .append(deliverableType).append(displayName).append(languageCode).append(countryCode)
        .toHashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // Uses instanceof rather than a class comparison, so a subclass instance can compare equal to
    // a plain one.
    if (!(obj instanceof VehicleFeaturesPublicationMapping)) {
      return false;
    }
    VehicleFeaturesPublicationMapping other = (VehicleFeaturesPublicationMapping) obj;
    // codeType is compared by identity with != rather than equals, so two nulls match.
    if (codeType != other.codeType) {
      return false;
    }
    // Each remaining field follows the same null-safe rule: both null is a match, exactly one null
    // is a mismatch, and otherwise equals decides.
    if (codeValue == null) {
      if (other.codeValue != null) {
        return false;
      }
    } else if (!codeValue.equals(other.codeValue)) {
      return false;
    }
    if (deliverableId == null) {
      if (other.deliverableId != null) {
        return false;
      }
    } else if (!deliverableId.equals(other.deliverableId)) {
      return false;
    }
    if (deliverableType == null) {
      if (other.deliverableType != null) {
        return false;
      }
    } else if (!deliverableType.equals(other.deliverableType)) {
      return false;
    }
    if (displayName == null) {
      if (other.displayName != null) {
        return false;
      }
    } else if (!displayName.equals(other.displayName)) {
      return false;
    }
    if (vehicleLineCode == null) {
      if (other.vehicleLineCode != null) {
        return false;
      }
    } else if (!vehicleLineCode.equals(other.vehicleLineCode)) {
      return false;
    }
    if (vehicleLineType == null) {
      if (other.vehicleLineType != null) {
        return false;
      }
    } else if (!vehicleLineType.equals(other.vehicleLineType)) {
      return false;
    }
    if (languageCode == null) {
      if (other.languageCode != null) {
        return false;
      }
    } else if (!languageCode.equals(other.languageCode)) {
      return false;
    }
    if (countryCode == null) {
      if (other.countryCode != null) {
        return false;
      }
    } else if (!countryCode.equals(other.countryCode)) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    // Lists all nine fields, including the deprecated displayName; null fields print as "null".
    return "VehicleFeaturesPublicationMapping [vehicleLineType=" + vehicleLineType
        + ", vehicleLineCode=" + vehicleLineCode + ", codeType=" + codeType + ", codeValue="
        + codeValue + ", deliverableId=" + deliverableId + ", deliverableType=" + deliverableType
        + ", displayName=" + displayName + ", languageCode=" + languageCode + ", countryCode="
        + countryCode + "]";
  }

  public String getSelectedDisplayNameIDAsString() {
    // The null test runs first so the comparison with 0L never unboxes a null; null or 0 gives
    // "None", and 42 gives "42".
    return (this.displayName == null || this.displayName == 0L) ? "None"
        : String.valueOf(this.displayName);
  }

  public String getVehicleLineAsString() {
    // Joins type and code with one space, for example "A" and "B" give "A B"; a null part prints
    // as "null".
    return vehicleLineType + DELIM + vehicleLineCode;
  }

  /**
   * Identity of a mapping without deliverableType or displayName; it has no setters, so its hash
   * stays stable once built, which suits use as a map key.
   */
  public static class Key implements Serializable {
    private static final long serialVersionUID = 1175275238773161358L;

    private String vehicleLineType;
    private String vehicleLineCode;
    private FeatureCodeType codeType;
    private String codeValue;
    private String deliverableId;
    private LanguageCode languageCode;
    private CountryCode countryCode;

    /**
     * Leaves all seven fields null.
     */
    protected Key() {

    }

    public Key(String vehicleLineType, String vehicleLineCode, FeatureCodeType codeType,
        String codeValue, String deliverableId, LanguageCode languageCode,
        CountryCode countryCode) {
      this.vehicleLineType = vehicleLineType;
      this.vehicleLineCode = vehicleLineCode;
      this.codeType = codeType;
      this.codeValue = codeValue;
      this.deliverableId = deliverableId;
      this.languageCode = languageCode;
      this.countryCode = countryCode;
    }

    @Override
    public int hashCode() {
      // Hashes the same seven fields that equals compares, in a fixed order.
      return new HashCodeBuilder().append(vehicleLineType)
          .append(vehicleLineCode).append(codeType).append(codeValue).append(deliverableId)
          .append(languageCode).append(countryCode).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      if (obj == null) {
        return false;
      }
      if (!(obj instanceof Key)) {
        return false;
      }
      Key other = (Key) obj;
      // Same comparison rules as the outer equals: identity for codeType, null-safe equals for the
      // rest; the field order differs but not the outcome.
      if (codeType != other.codeType) {
        return false;
      }
      if (codeValue == null) {
        if (other.codeValue != null) {
          return false;
        }
      } else if (!codeValue.equals(other.codeValue)) {
        return false;
      }
      if (countryCode == null) {
        if (other.countryCode != null) {
          return false;
        }
      } else if (!countryCode.equals(other.countryCode)) {
        return false;
      }
      if (deliverableId == null) {
        if (other.deliverableId != null) {
          return false;
        }
      } else if (!deliverableId.equals(other.deliverableId)) {
        return false;
      }
      if (languageCode == null) {
        if (other.languageCode != null) {
          return false;
        }
      } else if (!languageCode.equals(other.languageCode)) {
        return false;
      }
      if (vehicleLineCode == null) {
        if (other.vehicleLineCode != null) {
          return false;
        }
      } else if (!vehicleLineCode.equals(other.vehicleLineCode)) {
        return false;
      }
      if (vehicleLineType == null) {
        if (other.vehicleLineType != null) {
          return false;
        }
      } else if (!vehicleLineType.equals(other.vehicleLineType)) {
        return false;
      }
      return true;
    }

    @Override
    public String toString() {
      // Prints all seven key fields; nulls print as "null".
      return "Key [vehicleLineType=" + vehicleLineType + ", vehicleLineCode=" + vehicleLineCode
          + ", codeType=" + codeType + ", codeValue=" + codeValue + ", deliverableId="
          + deliverableId + ", languageCode=" + languageCode + ", countryCode=" + countryCode
          + "]";
    }
  }
}
