package com.melbevan.etis.content;

import com.melbevan.etis.beans.CountryCode;
import com.melbevan.etis.beans.LanguageCode;

/**
 * A key whose data also varies by language and country, so each locale is stored at its own
 * location.
 */
public interface LocalizedKey extends Key {
    /**
     * Returns the CV LanguageCode identifying the language of the data 
     * referenced by this Key.
     * @return the CV LanguageCode of the data referenced by this Key.
     */
    LanguageCode getLanguage();
    
    /**
     * Returns the CV CountryCode identifying the country of the data 
     * referenced by this Key.
     * @return the CV CountryCode of the data referenced by this Key.
     */
    CountryCode getCountry();
}
