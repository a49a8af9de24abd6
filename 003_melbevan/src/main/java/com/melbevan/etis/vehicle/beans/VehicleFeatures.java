/*
 * Holds a vehicle's decoded features: VIN, model year, build date, warranty start date, one code
 * per primary FeatureKey, and a sorted set of minor feature codes. The two public constructors
 * take the build date either as a Date, which is copied, or as an eight-character yyyyMMdd string,
 * which becomes null when it cannot be parsed. Features are added one at a time through the
 * journaled add overloads, and the named getters each read one map entry. FeatureKey also maps
 * two-letter family codes back to keys for code that parses feature strings.
 */
package com.melbevan.etis.vehicle.beans;

import com.melbevan.aop.proxy.annotation.Journal;
import com.melbevan.aop.proxy.annotation.JournalAnnotated;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@JournalAnnotated
public class VehicleFeatures implements Serializable {

  private static final long serialVersionUID = 1316924883253077795L;
  /**
   * One pattern serves both parsing in the string constructor and getFormattedBuildDate, so a
   * parsed string formats back to the same eight digits.
   */
  private static final String DATE_FORMAT = "yyyyMMdd";
  private Vin vin;
  private String modelYear;
  private Date buildDate;
  private Date warrantyStartDate;
  /**
   * EnumMap holds at most one code per key and iterates in FeatureKey declaration order.
   */
  private final Map<FeatureKey, String> primaryFeatures = new EnumMap<>(FeatureKey.class);
  /**
   * TreeSet keeps minor codes unique and in natural order, so a code added twice is stored once.
   */
  private final Set<String> minorFeatures = new TreeSet<>();

  protected VehicleFeatures() {
  } // Mandatory for JAXB

  public VehicleFeatures(Vin vin, String modelYear, Date buildDate) {
    this.vin = vin;
    this.modelYear = modelYear;
    // Copying the Date means later changes to the caller's object do not alter the stored build
    // date.
    if (buildDate != null) {
      this.buildDate = new Date(buildDate.getTime());
    } else {
      this.buildDate = null;
    }
  }

  public VehicleFeatures(Vin vin, String modelYear, String buildDate) {
    this.vin = vin;
    this.modelYear = modelYear;
    // Only a string of exactly eight characters is parsed; any other length, including empty,
    // leaves the build date null.
    if (buildDate != null && buildDate.length() == 8) {
      Date parsedDate = null;
      try {
        // SimpleDateFormat instances are not thread-safe, so a new one is made per call instead of
        // sharing one.
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
        parsedDate = dateFormat.parse(buildDate);
      } catch (ParseException e) {
        // Parsed as null as not valid date in given dateformat
      }
      // When parse throws, parsedDate is still null, so unreadable text gives the same null build
      // date as a wrong length.
      this.buildDate = parsedDate;
    } else {
      this.buildDate = null;
    }
  }

  /**
   * Add a primary feature key and value, or if current value is null remove the key
   *
   * @param feature The primary feature key to add
   * @param code The current feature value or null to remove
   */
  @Journal
  public void add(FeatureKey feature, String code) {
    // Because null removes the key, the map never stores null values, and get returns null for
    // both unset and cleared keys.
    if (code != null) {
      primaryFeatures.put(feature, code);
    } else {
      primaryFeatures.remove(feature);
    }
  }

  /**
   * Add a non primary (or minor) feature code.
   *
   * @param code The feature code to add.
   */
  @Journal
  public void add(String code) {
    minorFeatures.add(code);
  }

  /**
   * Checks if the feature code in present in either the primary or minor features.
   *
   * @param code The feature code to check for
   * @return True if feature is present, false otherwise
   */
  public boolean isPresent(String code) {
    // The primary check looks at map values, not keys, so a code matches whichever key holds it;
    // if ENGINE holds code X, isPresent of X is true.
    return primaryFeatures.containsValue(code) || minorFeatures.contains(code);
  }

  /**
   * Returns an unmodifiable set of the minor features.
   *
   * @return Unmodifiable minor features.
   */
  public Set<String> getMinorFeatures() {
    // The view tracks later add calls but rejects changes made through it.
    return Collections.unmodifiableSet(minorFeatures);
  }

  /**
   * Returns a modifiable map of the primary features.
   *
   * @return Modifiable primary features.
   */
  public Map<FeatureKey, String> getPrimaryFeatures() {
    // The live field is returned, so changes made through it skip the add methods.
    return primaryFeatures;
  }

  public String get(FeatureKey feature) {
    return primaryFeatures.get(feature);
  }

  public Vin getVin() {
    return this.vin;
  }

  public Date getBuildDate() {
    // A copy is returned so callers cannot change the stored build date.
    if (buildDate != null) {
      return new Date(buildDate.getTime());
    }
    return null;
  }

  public String getFormattedBuildDate() {
    if (this.buildDate != null) {
      SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
      return dateFormat.format(this.buildDate);
    }
    return null;
  }

  public String getModelYear() {
    return this.modelYear;
  }

  public void setModelYear(String modelYear) {
    this.modelYear = modelYear;
  }

  public String getVehicleLine() {
    return primaryFeatures.get(FeatureKey.VEHICLE_LINE);
  }

  public String getBodyTypeCode() {
    return primaryFeatures.get(FeatureKey.BODY_TYPE);
  }

  public String getBodyStyle() {
    return primaryFeatures.get(FeatureKey.BODY_STYLE);
  }

  public String getCabStyle() {
    return primaryFeatures.get(FeatureKey.CAB_STYLE);
  }

  public String getVersion() {
    return primaryFeatures.get(FeatureKey.VERSION);
  }

  public String getSeries() {
    return primaryFeatures.get(FeatureKey.SERIES);
  }

  public String getEngine() {
    return primaryFeatures.get(FeatureKey.ENGINE);
  }

  public String getTransmission() {
    return primaryFeatures.get(FeatureKey.TRANSMISSION);
  }

  public String getWheelBase() {
    return primaryFeatures.get(FeatureKey.WHEEL_BASE);
  }

  public String getDrive() {
    return primaryFeatures.get(FeatureKey.DRIVE);
  }

  public String getAxleRatio() {
    return primaryFeatures.get(FeatureKey.AXLE_RATIO);
  }

  public String getEmission() {
    return primaryFeatures.get(FeatureKey.EMMISSIONS);
  }

  public String getAirConditioning() {
    return primaryFeatures.get(FeatureKey.AIRCON);
  }

  public String getTerritory() {
    return primaryFeatures.get(FeatureKey.TERRITORY);
  }

  public String getPaint() {
    return primaryFeatures.get(FeatureKey.PAINT);
  }

  public String getInteriorColour() {
    return primaryFeatures.get(FeatureKey.INT_COLOUR);
  }

  public String getInteriorFabric() {
    return primaryFeatures.get(FeatureKey.INT_FABRIC);
  }

  public ProductType getProductType() {
    // ProductType resolves the raw code here; an unmapped code gives null, which toString allows.
    return ProductType.getProductType(primaryFeatures.get(FeatureKey.PRODUCT_TYPE));
  }

  public String getEocCode() {
    return primaryFeatures.get(FeatureKey.EOC_MODELYEAR);
  }

  /**
   * The given reference is stored as is, so later changes to that Date object show here.
   */
  public void setWarrantyStartDate(Date warrantyStartDate) {
    this.warrantyStartDate = warrantyStartDate;
  }

  public Date getWarrantyStartDate() {
    return this.warrantyStartDate;
  }

  public String getColour() {
    return primaryFeatures.get(FeatureKey.COLOUR);
  }

  @Override
  public String toString() {
    StringBuilder buffer = new StringBuilder();
    // Any unset feature prints as the text null, since StringBuilder appends a null String that
    // way.
    buffer
        .append(vin.getVin())
        .append(", ")
        .append(getFormattedBuildDate())
        .append(", ")
        .append(this.modelYear)
        .append(", ");
    buffer
        .append("Primary Features[")
        .append(getAirConditioning())
        .append(", ")
        .append(getAxleRatio())
        .append(", ")
        .append(getBodyStyle())
        .append(", ")
        .append(getBodyTypeCode())
        .append(", ")
        .append(getCabStyle())
        .append(", ")
        .append(getDrive())
        .append(", ")
        .append(getEmission())
        .append(", ")
        .append(getEngine())
        .append(", ")
        .append(getInteriorColour())
        .append(", ")
        .append(getInteriorFabric())
        .append(", ")
        .append(getPaint())
        .append(", ")
        .append(getSeries())
        .append(", ")
        .append(getTerritory())
        .append(", ")
        .append(getTransmission())
        .append(", ")
        .append(getVehicleLine())
        .append(", ")
        .append(getVersion())
        .append(", ")
        .append(getWheelBase())
        .append(", ")
        .append(getProductType() == null ? null : getProductType().getDatabaseValue())
        .append(", ")
        .append(getEocCode())
        .append("], ");
    // The set's own toString is used, so minor codes print in sorted order inside brackets.
    buffer.append("Minor Features").append(getMinorFeatures());
    return buffer.toString();
  }

  /**
   * Enumeration mapping featues to keys that are used in vehicle feature codes.
   */
  public enum FeatureKey {
    /**
     * Constants with an empty family code have no reverse lookup entry.
     */
    VEHICLE_LINE("VL"),
    BODY_TYPE(""),
    BODY_STYLE("BS"),
    CAB_STYLE("CA"),
    VERSION("VS"),
    SERIES("SE"),
    ENGINE("EN"),
    TRANSMISSION("TR"),
    WHEEL_BASE("WB"),
    DRIVE("DR"),
    AXLE_RATIO(""),
    EMMISSIONS("EM"),
    AIRCON("AC"),
    TERRITORY(""),
    PAINT(""),
    INT_COLOUR(""),
    INT_FABRIC(""),
    PRODUCT_TYPE(""),
    EOC_MODELYEAR(""),
    COLOUR(""),
    WARRANTY_STARTDATE(""),
    FUEL_TYPE("");

    private final String wersFamily;

    FeatureKey(String wersFamily) {
      this.wersFamily = wersFamily;
    }

    public String getWersFamily() {
      return wersFamily;
    }

    /**
     * Declared before the static block so the map exists when the loop fills it.
     */
    private static final HashMap<String, FeatureKey> REVERSE_LOOKUP = new HashMap<>();

    static {
      for (FeatureKey aFeatureKey : FeatureKey.values()) {
        // Empty family codes are skipped; the remaining codes are all distinct, so each maps to
        // exactly one key.
        if (aFeatureKey.getWersFamily().length() > 0) {
          REVERSE_LOOKUP.put(aFeatureKey.getWersFamily(), aFeatureKey);
        }
      }
    }

    /**
     * Gives null for an unknown or empty code; "EN" gives ENGINE, while "" gives null.
     */
    public static FeatureKey getFeatureKey(String wersFamily) {
      return REVERSE_LOOKUP.get(wersFamily);
    }

  }
}
