/*
 * Localized repository key for a deliverable, made of a variant id, language, country, deliverable
 * type and an optional device uid. toFqn turns it into a slash-separated repository path: a locale
 * segment, one or two folders chosen by the type, then the variant id. Every key reports XML as
 * its content type and its deliverable type as its object type. Equality skips any field left null
 * on the compared key, while the hash uses only uid and type.
 */
package com.melbevan.etis.deliverable.beans;

import com.melbevan.etis.beans.CountryCode;
import com.melbevan.etis.beans.LanguageCode;
import com.melbevan.etis.content.Fqn;
import com.melbevan.etis.content.LocalizedKey;
import com.melbevan.etis.content.ObjectType;
import com.melbevan.etis.content.beans.ContentType;
import com.melbevan.etis.content.beans.StringFqn;
import com.melbevan.etis.vehicleid.app.VehicleIdDeliverableKey;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

 /** Construction of DeliverableKey
  *  DeliverableKey (VariantId id, LanguageCode language, CountryCode country, DeliverableType type)
  *
  *  Construction of DiagnosticDeliverableKey - Used with Diagnostic Variant
  *  DeliverableKey ( VariantId id, LanguageCode language, CountryCode country, DeliverableType type, String diagDevUid )
  *
  */

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class DeliverableKey implements Serializable, LocalizedKey {
    private static final long serialVersionUID = 154037946077562920L;

    /**
     * Returned for every key, whatever its deliverable type.
     */
    private static final ContentType CONTENT_TYPE = ContentType.XML;
    
    private LanguageCode language;
    private CountryCode country;
    private VariantId uid;
    private DeliverableType type;
    
    /**
     * Set only by the five-argument constructor; it plays no part in toFqn or hashCode, only in
     * equals and toString.
     */
    private String diagDevUid;
    
    /** Empty constructor used for JavaBeans serialization. */
    public DeliverableKey() {
        
    }
    
    public DeliverableKey (VariantId id, LanguageCode language, CountryCode country, DeliverableType type) {
        this.uid = id;
        this.language = language;
        this.country = country;
        this.type = type;
    }
    
    /**
     * Useful only with config tool deliverables that are associated with Dev Device UID (eg. diag, fiat diag)
     */
    public DeliverableKey (VariantId id, LanguageCode language, CountryCode country, DeliverableType deliverableType, String diagDevUid) {
        this( id, language, country, deliverableType );
        this.diagDevUid = diagDevUid;       
    }

    @Override
    public ObjectType getObjectType() {
        // The deliverable type itself serves as this key's ObjectType.
        return type;
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        // getUid().toString() throws NullPointerException when uid is unset, for example after the
        // empty constructor; the other fields print as "null".
        buf.append("id=").append( getUid().toString() );
        buf.append(", language=").append( getLanguage() );
        buf.append(", country=").append( getCountry() );
        buf.append(", type=").append( getType() );
        buf.append(", diagDevUid=").append( getDiagDevUid() );
        
        return buf.toString();
    }

    @Override
    public CountryCode getCountry() {
        return country;
    }

    @Override
    public LanguageCode getLanguage() {
        return language;
    }

    public VariantId getUid() {
        return uid;
    }

    public DeliverableType getType() {
        return type;
    }

    public String getDiagDevUid() {
        return diagDevUid;
    }

    @Override
    public boolean equals(Object obj) {
        // Each field is compared only when the argument's value is non-null, so an argument with a
        // null country or diagDevUid matches any value there. Only the argument's fields are
        // checked for null, so swapping the two keys can change the result.
        if (obj instanceof DeliverableKey) {
            if (((DeliverableKey) obj).getCountry() != null && 
            		!((DeliverableKey) obj).getCountry().equals(getCountry())) {
            	return false;
            }
            if (((DeliverableKey) obj).getLanguage() != null && 
            		!((DeliverableKey) obj).getLanguage().equals(getLanguage())) {
                return false;
            }
            if (((DeliverableKey) obj).getUid() != null && 
            		!((DeliverableKey) obj).getUid().equals(getUid())) {
                return false;
            }
            if (((DeliverableKey) obj).getType() != null && 
            		!((DeliverableKey) obj).getType().equals(getType())) {
                return false;
            }
            if (((DeliverableKey) obj).getDiagDevUid() != null && 
            		!((DeliverableKey) obj).getDiagDevUid().equals(getDiagDevUid())) {
                return false;
            }

            return true;
        }
        
        return false;
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Only uid and type are hashed, without a null check, so both must be set before the key is
        // used in a hash collection. Language, country and diagDevUid do not affect the hash, as
        // equals lets a null one on the other key match any value.
        result = 37 * result + uid.hashCode();
        result = 37 * result + type.hashCode();
        return result;
    }

    @Override
    public Fqn toFqn() {
        StringFqn fqn = new StringFqn();
        
        // Warranty manual and admin guide keys start with a language_country segment, which
        // StringFqn leaves out when either code is null. All other types start with the bare
        // language code and so need a non-null language.
        if ((DeliverableType.WARRANTY_MANUAL).equals(getType()) ||
        	(DeliverableType.WARRANTY_ADMIN_GUIDE).equals(getType())){
        	fqn.add(getLanguage(), getCountry());
        } else {
        	fqn.add(getLanguage().getLanguageCode());        	        	
        }

        // A WSM key whose language code is "en" and whose uid prints as "V1" becomes "en/wsm/V1".
        // LEGACY_WIRE and WIRE both use "wire", and SBD and FIAT_SBD both use "sbd", so each pair
        // shares paths for the same language and uid.
        if (DeliverableType.WSM.equals(getType())) {
            fqn.add("wsm");
        }
        else if (DeliverableType.ISIP.equals(getType())) {
            fqn.add("isip");
        }
        else if (DeliverableType.LEGACY_WIRE.equals(getType())) {
            fqn.add("wire");
        }
        else if (DeliverableType.WIRE.equals(getType())) {
            fqn.add("wire");
        }
        else if (DeliverableType.SBD.equals(getType())) {
            fqn.add("sbd");
        }
        else if (DeliverableType.CURRICULUM.equals(getType())) {
            fqn.add("train");
            fqn.add("curriculum");
        }
        else if (DeliverableType.MBT.equals(getType())) {
            fqn.add("train");
            fqn.add("mbt");
        }
        else if (DeliverableType.ELEARNING.equals(getType())) {
            fqn.add("train");
            fqn.add("elearn");
        }
        else if (DeliverableType.WARRANTY_MANUAL.equals(getType())) {
            fqn.add("warranty");
            fqn.add("manual");
        }
        else if (DeliverableType.WARRANTY_ADMIN_GUIDE.equals(getType())) {
            fqn.add("warranty");
            fqn.add("guide");
        }
        else if (DeliverableType.WARRANTY_ELEARNING.equals(getType())) {
            fqn.add("warranty");
            fqn.add("elearn");
        }
        else if (DeliverableType.EPRODUCT_INTRO.equals(getType())) {
            fqn.add("train");
            fqn.add("eproductintro");
        }
        else if (DeliverableType.FIAT.equals(getType())) {
            fqn.add( "fiat" );
        }
        else if (DeliverableType.FIAT_SBD.equals(getType())) {
            fqn.add( "sbd" );
        }
        else if (DeliverableType.DIAGNOSTIC.equals(getType())) {
            fqn.add("diagnosticVariant");
        }
        else if (DeliverableType.FIAT_DIAGNOSTIC.equals(getType())) {
            fqn.add("fiatDiagnosticVariant");
        }
        else if (DeliverableType.VEHICLE_ID.equals(getType())) {
        	// Vehicle id keys return the path of a new VehicleIdDeliverableKey, discarding the
        	// locale segment already built; this key's language, country and uid do not appear in
        	// it.
        	VehicleIdDeliverableKey vehicleIdDeliverableKey = new VehicleIdDeliverableKey();
            
        	return vehicleIdDeliverableKey.toFqn();
        }
        else if (DeliverableType.GLOBAL_WIRING.equals(getType())) {
            fqn.add("GlobalWiringVariant");
        }
        else
        {
            // Any type not listed above ends here, after the locale segment has been built.
            throw new IllegalArgumentException("Unimplemented type "+getType()); }

        // The variant id closes every path built here: a WARRANTY_MANUAL key with locale segment
        // "en_USA" and uid "V1" gives "en_USA/warranty/manual/V1".
        fqn.add(getUid().toString());
        
        return fqn;
    }

    @Override
    public ContentType getContentType() {
        return CONTENT_TYPE;
    }

    @Override
    public String getId() {
        // Same text as the last Fqn element; throws NullPointerException when uid is unset.
        return uid.toString();
    }
}
