/*
 * Defines the fixed set of deliverable types as constants, each holding a database code, a display
 * name, an object-type name, an optional Odyssey variant name and a sold flag. Three static
 * lookups map back to a constant: get(int) by database code, getByObjectType by object-type name
 * over the ALL array, and get(String) by Odyssey name. Equality and hashing rest on the database
 * code alone, and readResolve swaps a deserialized copy for the matching constant. The static
 * predicates classify a type by its display name, and getDeliverableCountryForLanguage picks a
 * country for a language.
 */
package com.melbevan.etis.deliverable.beans;

import com.melbevan.etis.beans.CountryCode;
import com.melbevan.etis.beans.LanguageCode;
import com.melbevan.etis.content.ObjectType;

import java.io.ObjectStreamException;
import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class DeliverableType implements ObjectType, Serializable {

	private static final long serialVersionUID = -7427755653918900995L;

	/**
	 * Database code, and the only basis of equals, hashCode and readResolve, so it must be unique
	 * across the constants.
	 */
	private int dbType;
	/**
	 * Display name returned by getStringType and used by toString and by the static is-predicates.
	 */
	private String name;
	/**
	 * Object-type name matched by getByObjectType and returned by getTypeName; WIRE uses "nwire"
	 * while LEGACY_WIRE uses "wire".
	 */
	private String typeName;
	/**
	 * Odyssey variant name; it is null for WSM and LEGACY_WIRE, so get(String) never returns those
	 * two.
	 */
	private String odysseyType;
	private boolean sold;

	
	/**
	 * Database codes, one per constant; get(int) maps each back through its own case, so a new
	 * code also needs a new case there.
	 */
	private static final int WSM_VALUE = 1;
	private static final int MBT_VALUE = 2;
	private static final int WIRE_VALUE = 3;
	private static final int ISIP_VALUE = 4;
	private static final int LEGACY_WIRING_VALUE = 5;
	private static final int CURRICULUM_VALUE = 6;
	private static final int ELEARNING_VALUE = 7;
	private static final int WARRANTY_MANUAL_VALUE = 8;
	private static final int SBD_VALUE = 9;
	private static final int WARRANTY_ADMIN_GUIDE_VALUE = 10;
	private static final int EPRODUCT_INTRO_VALUE = 11;
	private static final int FIAT_VALUE = 12;
	private static final int FIAT_SBD_VALUE = 13;
	private static final int DIAGNOSTIC_VARIANT_VALUE = 14;
	private static final int FIAT_DIAGNOSTIC_VARIANT_VALUE = 15;
	private static final int WARRANTY_ELEARNING_VALUE = 16;
	private static final int GLOBAL_WIRING_VALUE = 17;
        private static final int VEHICLE_ID_DIAGNOSTIC_VALUE = 18;

	
	/**
	 * Names matched by get(String); WARRANTY_ELEARNING and GLOBAL_WIRING reuse their variant name
	 * as both object-type name and Odyssey name.
	 */
	private static final String ODYSSEY_ISIP = "ISIPVariant";
	private static final String ODYSSEY_MBT = "TrainingVariant";
	private static final String ODYSSEY_CURRICULUM = "CurriculumTrainingVariant";
	private static final String ODYSSEY_WIRE = "WiringVariant";
	private static final String ODYSSEY_ELEARNING = "ELearningVariant";
	private static final String ODYSSEY_WARRANTY_MANUAL = "WarrantyManualVariant";
	private static final String ODYSSEY_WARRANTY_ADMIN_GUIDE = "WarrantyAdministrationManualVariant";
	private static final String ODYSSEY_SBD = "SBDVariant";
	private static final String ODYSSEY_EPRODUCT_INTRO = "EProductIntroVariant";
	private static final String ODYSSEY_FIAT = "FiatVariant";
	private static final String ODYSSEY_FIAT_SBD = "FiatSBDVariant";
	private static final String ODYSSEY_DIAGNOSTIC_VARIANT = "DiagnosticVariant";
	private static final String ODYSSEY_FIAT_DIAGNOSTIC_VARIANT = "FiatDiagnosticVariant";
	private static final String WARRANTY_ELEARNING_VARIANT = "WarrantyELearningNavigationVariant";
	private static final String GLOBAL_WIRING_VARIANT = "GlobalWiringVariant";
        private static final String VEHICLE_ID_DIAGNOSTIC_VARIANT = "VehicleID";
	
	/**
	 * Constructor arguments in order: database code, display name, object-type name, Odyssey name,
	 * sold flag.
	 */
	public static final DeliverableType WSM = new DeliverableType(WSM_VALUE, "WSM", "wsm", null, true);
	public static final DeliverableType MBT = new DeliverableType(MBT_VALUE, "MBT", "mbt", ODYSSEY_MBT, false);
	public static final DeliverableType WIRE = new DeliverableType(WIRE_VALUE, "WIRE", "nwire", ODYSSEY_WIRE, true);
	public static final DeliverableType ISIP = new DeliverableType(ISIP_VALUE, "ISIP", "isip", ODYSSEY_ISIP, true);
	public static final DeliverableType LEGACY_WIRE = new DeliverableType(LEGACY_WIRING_VALUE, "LEGACY WIRE", "wire", null, true);
	public static final DeliverableType CURRICULUM = new DeliverableType(CURRICULUM_VALUE, "CURRICULUM", "ctraining",
			ODYSSEY_CURRICULUM, true);
	public static final DeliverableType ELEARNING = new DeliverableType(ELEARNING_VALUE, "E-LEARNING", "elearning", ODYSSEY_ELEARNING, true);
	public static final DeliverableType WARRANTY_MANUAL = new DeliverableType(WARRANTY_MANUAL_VALUE, "WARRANTY MANUAL", "warranty",
			ODYSSEY_WARRANTY_MANUAL, true);
	public static final DeliverableType WARRANTY_ADMIN_GUIDE = new DeliverableType(WARRANTY_ADMIN_GUIDE_VALUE, "WARRANTY ADMIN. GUIDE",
			"warrantyadmin", ODYSSEY_WARRANTY_ADMIN_GUIDE, true);
	public static final DeliverableType SBD = new DeliverableType(SBD_VALUE, "SBD", "sbd", ODYSSEY_SBD, false);
	public static final DeliverableType EPRODUCT_INTRO = new DeliverableType(EPRODUCT_INTRO_VALUE, "EPRODUCT INTRO", "eproductIntro",
			ODYSSEY_EPRODUCT_INTRO, false);
	public static final DeliverableType FIAT = new DeliverableType(FIAT_VALUE, "FIAT_B420", "FiatVariant", ODYSSEY_FIAT, false);
	public static final DeliverableType FIAT_SBD = new DeliverableType(FIAT_SBD_VALUE, "FIAT_B420_SBD", "FiatSBDVariant",
			ODYSSEY_FIAT_SBD, false);
	public static final DeliverableType DIAGNOSTIC = new DeliverableType(DIAGNOSTIC_VARIANT_VALUE, "DIAGNOSTIC", "DiagnosticVariant",
			ODYSSEY_DIAGNOSTIC_VARIANT, false);
	public static final DeliverableType FIAT_DIAGNOSTIC = new DeliverableType(FIAT_DIAGNOSTIC_VARIANT_VALUE, "FIAT_DIAGNOSTIC",
			"FiatDiagnosticVariant", ODYSSEY_FIAT_DIAGNOSTIC_VARIANT, false);
	public static final DeliverableType WARRANTY_ELEARNING = new DeliverableType(WARRANTY_ELEARNING_VALUE, "WARRANTY E-LEARNING",
			WARRANTY_ELEARNING_VARIANT, WARRANTY_ELEARNING_VARIANT, false);
	public static final DeliverableType GLOBAL_WIRING = new DeliverableType(GLOBAL_WIRING_VALUE, "GLOBAL WIRING", GLOBAL_WIRING_VARIANT,
			GLOBAL_WIRING_VARIANT, true);

        public static final DeliverableType VEHICLE_ID = new DeliverableType(VEHICLE_ID_DIAGNOSTIC_VALUE, "VEHICLE ID DIAGNOSTIC", "VehicleIdDiagnosticVariant",
			VEHICLE_ID_DIAGNOSTIC_VARIANT, false);

        /**
         * Scanned in this order by getByObjectType; a constant left out of this array can't be
         * found by object-type name.
         */
        private static final DeliverableType[] ALL = new DeliverableType[] { 
				WSM, MBT, WIRE, ISIP, LEGACY_WIRE, CURRICULUM, ELEARNING,
				WARRANTY_MANUAL, WARRANTY_ADMIN_GUIDE, SBD, EPRODUCT_INTRO, FIAT, FIAT_SBD,
				DIAGNOSTIC, FIAT_DIAGNOSTIC, WARRANTY_ELEARNING, GLOBAL_WIRING ,VEHICLE_ID
		};
		
	/**
	 * For JAXB, which fills the fields directly; the object it builds is not one of the constants,
	 * so compare with equals rather than ==.
	 */
	protected DeliverableType() {

	}

	private DeliverableType(int dbValue, String name, String typeName, String odysseyType, boolean sold) {
		this.dbType = dbValue;
		this.name = name;
		this.typeName = typeName;
		this.odysseyType = odysseyType;
		this.sold = sold;
	}

	public int getDatabaseValue() {
		return this.dbType;
	}

	@Override
	public String toString() {
		// WIRE renders as "WIRE (3)".
		return name + " (" + dbType + ")";
	}

	/**
	 * Looks up a constant by database code, e.g. 5 gives LEGACY_WIRE; any code outside 1 to 18
	 * throws IllegalArgumentException.
	 */
	public static DeliverableType get(int value) {
		switch (value) {
		case WSM_VALUE:
			return WSM;
		case MBT_VALUE:
			return MBT;
		case WIRE_VALUE:
			return WIRE;
		case ISIP_VALUE:
			return ISIP;
		case LEGACY_WIRING_VALUE:
			return LEGACY_WIRE;
		case CURRICULUM_VALUE:
			return CURRICULUM;
		case ELEARNING_VALUE:
			return ELEARNING;
		case WARRANTY_MANUAL_VALUE:
			return WARRANTY_MANUAL;
		case SBD_VALUE:
			return SBD;
		case WARRANTY_ADMIN_GUIDE_VALUE:
			return WARRANTY_ADMIN_GUIDE;
		case EPRODUCT_INTRO_VALUE:
			return EPRODUCT_INTRO;
		case FIAT_VALUE:
			return FIAT;
		case FIAT_SBD_VALUE:
			return FIAT_SBD;
		case DIAGNOSTIC_VARIANT_VALUE:
			return DIAGNOSTIC;
		case FIAT_DIAGNOSTIC_VARIANT_VALUE:
			return FIAT_DIAGNOSTIC;
		case WARRANTY_ELEARNING_VALUE:
			return WARRANTY_ELEARNING;
		case GLOBAL_WIRING_VALUE:
			return GLOBAL_WIRING;
                case VEHICLE_ID_DIAGNOSTIC_VALUE:
                        return VEHICLE_ID;
		default:
			throw new IllegalArgumentException("Unrecognized deliverable type value " + value);
		}
	}
	
	/**
	 * Linear, case-sensitive scan of ALL on typeName: "nwire" gives WIRE and "wire" gives
	 * LEGACY_WIRE. Unknown or null input returns null instead of throwing, since every constant
	 * has a non-null typeName.
	 */
	public static DeliverableType getByObjectType(String objectTypeName) {
		for (DeliverableType type : ALL) {
			if (type.typeName.equals(objectTypeName)) {
				return type;
			}
		}
		return null;
	}

	/**
	 * Maps an Odyssey variant name to its constant, e.g. "WiringVariant" to WIRE; each constant
	 * sits on the left of equals, so a null value falls through every branch to the
	 * IllegalArgumentException.
	 */
	public static DeliverableType get(String value) {
		if (ODYSSEY_CURRICULUM.equals(value)) {
			return CURRICULUM;
		} else if (ODYSSEY_MBT.equals(value)) {
			return MBT;
		} else if (ODYSSEY_WIRE.equals(value)) {
			return WIRE;
		} else if (ODYSSEY_ISIP.equals(value)) {
			return ISIP;
		} else if (ODYSSEY_ELEARNING.equals(value)) {
			return ELEARNING;
		} else if (ODYSSEY_WARRANTY_MANUAL.equals(value)) {
			return WARRANTY_MANUAL;
		} else if (ODYSSEY_WARRANTY_ADMIN_GUIDE.equals(value)) {
			return WARRANTY_ADMIN_GUIDE;
		} else if (ODYSSEY_SBD.equals(value)) {
			return SBD;
		} else if (ODYSSEY_EPRODUCT_INTRO.equals(value)) {
			return EPRODUCT_INTRO;
		} else if (ODYSSEY_FIAT.equals(value)) {
			return FIAT;
		} else if (ODYSSEY_FIAT_SBD.equals(value)) {
			return FIAT_SBD;
		} else if (ODYSSEY_DIAGNOSTIC_VARIANT.equals(value)) {
			return DIAGNOSTIC;
		}  else if (ODYSSEY_FIAT_DIAGNOSTIC_VARIANT.equals(value)) {
			return FIAT_DIAGNOSTIC;
		} else if (WARRANTY_ELEARNING_VARIANT.equals(value)) {
			return WARRANTY_ELEARNING;
		} else if (GLOBAL_WIRING_VARIANT.equals(value)) {
			return GLOBAL_WIRING;
		} else {
			throw new IllegalArgumentException("Unrecognized Odyssey deliverable type " + value);
		}
	}

	public String getStringType() {
		return name;
	}

	/**
	 * This method determines whether the specified deliverable type is an ISIP
	 * deliverable type.
	 * 
	 * @param isip
	 *            the deliverable type to check.
	 * @return true if isip is equal to ISIP, false otherwise.
	 */
	public static boolean isISIP(DeliverableType isip) {
		// Compares display names rather than references, so a JAXB-built instance whose name is
		// "ISIP" also matches.
		if ((isip != null) && (isip.getStringType().equals(ISIP.getStringType()))) {
			return true;
		}
		return false;
	}

	/**
	 * True for WIRE, LEGACY_WIRE and GLOBAL_WIRING, matched by display name; null gives false.
	 */
	public static boolean isWiring(DeliverableType type) {
		if ((type != null) && ((type.getStringType().equals(WIRE.getStringType())) || (type.getStringType().equals(LEGACY_WIRE.getStringType())) || (type.getStringType().equals(GLOBAL_WIRING.getStringType())))) {
			return true;
		}
		return false;
	}

	/**
	 * Same display-name match as isISIP, for WSM; null gives false.
	 */
	public static boolean isWSM(DeliverableType type) {
		if ((type != null) && (type.getStringType().equals(WSM.getStringType()))) {
			return true;
		}
		return false;
	}

	/**
	 * Same display-name match as isISIP, for CURRICULUM; null gives false.
	 */
	public static boolean isCurriculumTraining(DeliverableType type) {
		if ((type != null) && (type.getStringType().equals(CURRICULUM.getStringType()))) {
			return true;
		}
		return false;
	}

	/**
	 * Starts from the country CountryCode derives from the language; only LEGACY_WIRE and
	 * WARRANTY_ELEARNING with English are overridden to UK, and every other type or language keeps
	 * the derived country.
	 */
	public CountryCode getDeliverableCountryForLanguage(LanguageCode language) {
		CountryCode country = CountryCode.fromLanguage(language);
		// Uses equals rather than ==, so a deserialized or JAXB-built copy of either type still
		// takes the UK branch.
		if ( (LEGACY_WIRE.equals(this) || WARRANTY_ELEARNING.equals(this)) && LanguageCode.ENGLISH.equals(language) ) {
			country = CountryCode.UK;
		} 
		return country;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof DeliverableType) {
			// Compares database codes only, so any copy equals its constant; hashCode returns the
			// same code to stay consistent with this.
			return ((DeliverableType) obj).getDatabaseValue() == this.dbType;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return dbType;
	}

	/**
	 * Called by Java serialization after reading, this swaps the new object for the constant with
	 * the same code so == keeps working; an unknown code makes get throw IllegalArgumentException,
	 * which propagates out of deserialization.
	 */
	private Object readResolve() throws ObjectStreamException {
		return get(this.dbType); 
	}

	@Override
	public String getTypeName() {
		return typeName;
	}

	public String getOdysseyType() {
		return odysseyType;
	}

	public boolean isSold() {
		return sold;
	}
	
	
	
}
