package com.melbevan.etis.deliverable.beans;

import com.melbevan.etis.beans.CountryCode;
import com.melbevan.etis.beans.LanguageCode;
import com.melbevan.etis.deliverable.exceptions.NoDeliverableFoundException;
import com.melbevan.etis.deliverable.exceptions.NoExactMatchFoundException;
import com.melbevan.etis.vehicleid.beans.VehicleFeaturesPublicationHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Container class for a list of {@link DeliverableKey DeliverableKeys}.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class DeliverableKeyList implements Serializable {
    private static final long serialVersionUID = -4258882068049260133L;

    /**
     * Each entry is written as a "deliverableKey" XML element.
     */
    @XmlElement(name = "deliverableKey")
    private List<DeliverableKey> keyList = new ArrayList<DeliverableKey>();

    public List<DeliverableKey> getKeyList() {
        // Callers get a read-only view; changes go through add.
        return Collections.unmodifiableList(keyList);
    }

    public int size() {
        return keyList.size();
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to size()-1.
     */
    public DeliverableKey get(int index) {
        return keyList.get(index);
    }

    public void add(DeliverableKey key) {
        keyList.add(key);
    }

    /**
     * Returns, by type and preferred language, a particular DeliverableKey from the keyList package.
     * @param type of DeliverableKey sought
     * @param language of DeliverableKey sought
     * @return the DeliverableKey that matches exactly the parameters.
     * @throws NoExactMatchFoundException if no exact match could be found for the parameters, but
     * there are potential matches that may be translated into a different preferred language:
     * i.e., have the matching type and key, but are offered in a different language.
     * @throws NoDeliverableFoundException  if neither exact nor potential matches have been found.
     */
    public DeliverableKey getByTypeAndLanguage(DeliverableType type, LanguageCode language)
    		throws IllegalArgumentException, NoDeliverableFoundException, NoExactMatchFoundException {
        if (type == null || language == null) {
            throw new IllegalArgumentException("Expected valid type, and language parameters.");
        }
        
        final List<DeliverableKey> typeMatches = new ArrayList<DeliverableKey>();
        // The expected country comes from the type for this language, so an exact match needs both
        // the language and that country to agree.
        final CountryCode country = type.getDeliverableCountryForLanguage(language);
        // The first exact match in list order wins; keys of the same type seen before it are
        // discarded.
        for (DeliverableKey key : keyList) {
            if (type.equals(key.getType())) {
                // If the type maps this language to no country, this throws a NullPointerException
                // once a key of the right type is found.
                if (language.equals(key.getLanguage()) && country.equals(key.getCountry())) {
                    return key;
                }
                typeMatches.add(key);
            }
        }
        
        // No exact match was found; keys of the same type in another locale are reported
        // as possible matches.
        if (!typeMatches.isEmpty()) {
            // The possible matches go inside the exception, so callers can offer another locale.
            NoExactMatchFoundException matches = new NoExactMatchFoundException();
            for (DeliverableKey typeMatch : typeMatches) {
                matches.addPossibleMatch(typeMatch);
            }
            
            throw matches;
        }
        
        // there's no possible match at all.
        throw new NoDeliverableFoundException("No matching key found.");
    }

    /**
     * Returns a diagnostic-related deliverable (diagnostic variant or fiat-diagnostic variant) 
     * deliverable based on the user language and country code supplied.
     * <p>
     * @param language LanguageCode for the diagnostic deliverable to return (relevant to preferred 
     * language in the deliverableKeyList)
     * @param countryCode CountryCode for the diagnostic deliverable to return
     * @return DeliverableKey of the specific language
     * @throws NoDeliverableFoundException if the diagnostic variant deliverable is not found
     * @throws NoExactMatchFoundException if the exact deliverable for a language and countryCode are not found
     */
    public DeliverableKey getDiagnosticDeliverable(LanguageCode language, CountryCode countryCode) 
            throws IllegalArgumentException, NoDeliverableFoundException, 
                   NoExactMatchFoundException {
        if (language == null) {
            throw new IllegalArgumentException("Null language parameter.");
        }
        
        // DIAGNOSTIC and FIAT_DIAGNOSTIC keys compete in the same search, so the first exact match
        // of either type in list order is returned.
        final List<DeliverableKey> typeMatches = new ArrayList<DeliverableKey>();
        for (DeliverableKey key : keyList) {
            DeliverableType type = null;
            CountryCode country = null;
            if (DeliverableType.DIAGNOSTIC.equals(key.getType())) {
                type = DeliverableType.DIAGNOSTIC;
                // A country supplied by the caller overrides the type's default country for the
                // language.
                country = getCountryForDeliverableType(type, language, countryCode);
            }
            else if (DeliverableType.FIAT_DIAGNOSTIC.equals(key.getType())) {
                type = DeliverableType.FIAT_DIAGNOSTIC;
                country = getCountryForDeliverableType(type, language, countryCode);
            }
            
            // Keys of any other type are ignored entirely and are not reported as possible
            // matches.
            if (type != null) {
                if (language.equals(key.getLanguage()) && country.equals(key.getCountry())) {
                    return key;
                }
                typeMatches.add(key);
            }
        }
        
        // No exact match was found; keys of the same type in another locale are reported
        // as possible matches.
        if (!typeMatches.isEmpty()) {
            NoExactMatchFoundException matches = new NoExactMatchFoundException();
            for (DeliverableKey typeMatch : typeMatches) {
                matches.addPossibleMatch(typeMatch);
            }
            
            throw matches;
        }
        
        // there's no possible match at all.
        throw new NoDeliverableFoundException("No matching key found.");
    }

    
    /**
     * Uses the user's country when one is given, otherwise the deliverable type's default country
     * for the language.
     */
    private CountryCode getCountryForDeliverableType(DeliverableType deliverableType, 
                                                     LanguageCode userLanguageCode, 
                                                     CountryCode userCountryCode) {
        if (userCountryCode != null) {
            return userCountryCode;
        } else {
            return deliverableType.getDeliverableCountryForLanguage(userLanguageCode);
        }
    }
    
    /**
     * Returns a diagnostic deliverable based on the user language supplied.
     * @param language LanguageCode for the diagnostic deliverable to return (relevant to preferred 
     * language in the deliverableKeyList)
     * @return DeliverableKey of the specific language
     * @throws NoDeliverableFoundException if the diagnostic variant deliverable is not found
     * @throws NoExactMatchFoundException if the exact deliverable for a language and countryCode are not found
     */
    public DeliverableKey getDiagnosticDeliverable(LanguageCode language) 
            throws IllegalArgumentException, NoDeliverableFoundException, 
                   NoExactMatchFoundException {
        // With no country given, each diagnostic type's default country for the language is used.
        return getDiagnosticDeliverable(language, null);
    }
    
    /**
     * Returns whether the keyList package contains a particular type.
     */
    public boolean hasType(DeliverableType type) {
        // A null type throws a NullPointerException.
        for (DeliverableKey key : keyList) {
            if (type.equals(key.getType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns whether the keyList package contains a particular type in the given language.
     */
    public boolean hasType(DeliverableType type, LanguageCode languageCode) {
        // Checks only type and language; country is ignored.
        for (DeliverableKey key : keyList) {
            if (type.equals(key.getType()) && 
                languageCode.equals(key.getLanguage())) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Prunes the keyList in place so that only exact matches (preferred locale) are in it.
     * 
     * @param languageCode Preferred language
     */
    public void removeWeakMatches(LanguageCode languageCode) {
        // Only vehicle publication types are pruned; keys of other types stay in the list.
        for (DeliverableType deliverableType : VehicleFeaturesPublicationHelper.VEHICLE_PUBLICATION_TYPES.getTypes()) {
            try {
                // Finds the exact match first. If there is none, the exception skips the whole
                // type and its keys stay unchanged.
                DeliverableKey byTypeAndLanguage = getByTypeAndLanguage(deliverableType, languageCode);
                for (Iterator<DeliverableKey> iterator = keyList.iterator(); iterator.hasNext();) {
                    DeliverableKey deliverableKey = iterator.next();
                    // Keys of this type that are not equal to the exact match are removed. Because
                    // equals treats null fields as wildcards, a key with null fields can survive.
                    if (deliverableKey.getType().equals(deliverableType) && !deliverableKey.equals(byTypeAndLanguage) ) {
                        iterator.remove();
                    }
                }
            } catch (NoDeliverableFoundException | NoExactMatchFoundException e) {
                // ignore.
            }
        }
    }
}
