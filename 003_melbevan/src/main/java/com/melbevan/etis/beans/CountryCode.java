package com.melbevan.etis.beans;

import java.io.Serializable;
import java.text.Collator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.TimeZone;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Instances are cached per code and locale. Equality and hashing use only the two-character code,
 * so the same country under different locales compares equal.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class CountryCode implements Serializable, Comparable<CountryCode> {

    private static final long serialVersionUID = 50L;
    private static final Hashtable<String, CountryCode> COUNTRIES = new Hashtable<String, CountryCode>();

    //Common country codes for easy access throughout my codebase
    public static final CountryCode UK = CountryCode.get("GB");
    public static final CountryCode GERMANY = CountryCode.get("DE");
    public static final CountryCode US = CountryCode.get("US");

    //ISO standard two and three character mappings (two is the 'main' code, three is the WSM extension)
    private String twoCharacterCode;
    private String threeCharacterCode;
    @XmlTransient
    //name should be initialized at first usage to avoid redundancy of calls required to get the name of the country and to avoid the issue of jaxb calling two setters when unmarshalling instead of a setter and a method.
    private String name;

    @XmlTransient
    //retain locale that is initialized upon object construction
    private final Locale locale;

    /**
     * NOTE: ADJUST THE FOLLOWING DATA STRUCTURES AS APPROPRIATE BASED ON CODE
     * BEING ADDED TO THIS CLASS
     */
    private static final HashMap<String, String> THREE_TO_TWO_MAPPING = new HashMap<String, String>();
    private static final HashMap<String, String> TWO_TO_THREE_MAPPING = new HashMap<String, String>();
    private static final HashMap<String, String> MISSING_COUNTRY_TEXT = new HashMap<String, String>();
    private static final HashMap<LanguageCode, CountryCode> DEFAULT_COUNTRIES = new HashMap<LanguageCode, CountryCode>();

    //initialize lookup table
    static{
        //put all three character, two character mapping into table so the ISO standard names are used respectively
        String[] twoCharCountryNames = Locale.getISOCountries();
        for(String twoCharCountryName : twoCharCountryNames){
            // Maps every ISO3 code the JVM knows back to its two-letter form. validateAndGet
            // relies on these values being the set of accepted codes.
            THREE_TO_TWO_MAPPING.put(new Locale("", twoCharCountryName).getISO3Country(), twoCharCountryName);
        }

        //put obsolete country codes (added during integration to handle WSM specific codes and to improve the accuracy of the translations)
        THREE_TO_TWO_MAPPING.put("SCG", "CS");
        THREE_TO_TWO_MAPPING.put("ROU", "RO");
        THREE_TO_TWO_MAPPING.put("YUG", "YU");
        THREE_TO_TWO_MAPPING.put("TMP", "TM");
        THREE_TO_TWO_MAPPING.put("ZAR", "ZA");

        //put codes that need to be returned for legacy reasons but don't have to be unique
        TWO_TO_THREE_MAPPING.put("CS", "SCG");
        TWO_TO_THREE_MAPPING.put("RO", "ROU");

        /* keep an eternal cache of all countries that have two and three character codes, but are missing names */
        MISSING_COUNTRY_TEXT.put("AG", "Antigua and Barbuda");
        MISSING_COUNTRY_TEXT.put("AQ", "Antarctica");
        MISSING_COUNTRY_TEXT.put("AS", "American Samoa");
        MISSING_COUNTRY_TEXT.put("BV", "Bouvet Islands");
        MISSING_COUNTRY_TEXT.put("CC", "Cocos (Keeling) Islands");
        MISSING_COUNTRY_TEXT.put("CE", "Cayman Islands");
        MISSING_COUNTRY_TEXT.put("CK", "Cook Islands");
        MISSING_COUNTRY_TEXT.put("CS", "Serbia and Montenegro");
        MISSING_COUNTRY_TEXT.put("CX", "Christmas Islands");
        MISSING_COUNTRY_TEXT.put("FK", "Falkland Islands");
        MISSING_COUNTRY_TEXT.put("FO", "Faroe Islands");
        MISSING_COUNTRY_TEXT.put("HM", "Heard and Mcdonalds Islands");
        MISSING_COUNTRY_TEXT.put("GD", "Grenada");
        MISSING_COUNTRY_TEXT.put("GI", "Gibraltar");
        MISSING_COUNTRY_TEXT.put("GL", "Greenland");
        MISSING_COUNTRY_TEXT.put("GU", "Guam");
        MISSING_COUNTRY_TEXT.put("IO", "British Indian Ocean Territory");
        MISSING_COUNTRY_TEXT.put("KN", "St Kitts and Nevis Islands");
        MISSING_COUNTRY_TEXT.put("LC", "St Lucia");
        MISSING_COUNTRY_TEXT.put("MH", "Marshall Islands");
        MISSING_COUNTRY_TEXT.put("MO", "Macau");
        MISSING_COUNTRY_TEXT.put("MP", "N Mariana Islands");
        MISSING_COUNTRY_TEXT.put("MV", "Maldives");
        MISSING_COUNTRY_TEXT.put("MW", "Malawi");
        MISSING_COUNTRY_TEXT.put("NF", "Norfolk Islands");
        MISSING_COUNTRY_TEXT.put("NR", "Nauru");
        MISSING_COUNTRY_TEXT.put("PB", "Palestine");
        MISSING_COUNTRY_TEXT.put("PM", "St Pierre and Miquelon Islands");
        MISSING_COUNTRY_TEXT.put("PN", "Pitcairn");
        MISSING_COUNTRY_TEXT.put("PW", "Palau");
        MISSING_COUNTRY_TEXT.put("RE", "Reunion Islands");
        MISSING_COUNTRY_TEXT.put("SB", "El Soloman Islands");
        MISSING_COUNTRY_TEXT.put("SH", "St Helena");
        MISSING_COUNTRY_TEXT.put("SJ", "Svalberd and Jan Mayen Islands");
        MISSING_COUNTRY_TEXT.put("SM", "San Marino");
        MISSING_COUNTRY_TEXT.put("ST", "Sao Tome and Principe Islands");
        MISSING_COUNTRY_TEXT.put("TC", "Turks and Caicos Islands");
        MISSING_COUNTRY_TEXT.put("TV", "Tuvalu");
        MISSING_COUNTRY_TEXT.put("UM", "US Misc. Pacific Islands");
        MISSING_COUNTRY_TEXT.put("VC", "St. Vincent and Grenada Islands");
        MISSING_COUNTRY_TEXT.put("WF", "Wallis and Futuna Islands");
        MISSING_COUNTRY_TEXT.put("WS", "Samoa");


        /* Initialize our basic country defaults based on initial language selection */
        // note: Arabic does not map to a country, means arabic speakers worldwide, this is the best we can do
        DEFAULT_COUNTRIES.put(LanguageCode.get("ar"), CountryCode.get("ARE"));
        DEFAULT_COUNTRIES.put(LanguageCode.get("en"), CountryCode.get("USA")); //defaults to US, that's probably the right thing
        DEFAULT_COUNTRIES.put(LanguageCode.get("fr"), CountryCode.get("FRA"));
        DEFAULT_COUNTRIES.put(LanguageCode.get("de"), CountryCode.get("DEU"));
        DEFAULT_COUNTRIES.put(LanguageCode.get("cs"), CountryCode.get("CZE"));
        DEFAULT_COUNTRIES.put(LanguageCode.get("da"), CountryCode.get("DNK"));
        DEFAULT_COUNTRIES.put(LanguageCode.get("el"), CountryCode.get("GRC"));
        DEFAULT_COUNTRIES.put(LanguageCode.get("es"), CountryCode.get("ESP"));
        DEFAULT_COUNTRIES.put(LanguageCode.get("fi"), CountryCode.get("FIN"));
        DEFAULT_COUNTRIES.put(LanguageCode.get("hu"), CountryCode.get("HUN"));
        DEFAULT_COUNTRIES.put(LanguageCode.get("it"), CountryCode.get("ITA"));
        DEFAULT_COUNTRIES.put(LanguageCode.get("ko"), CountryCode.get("KOR")); //note: KOR could be ALL of korea
        DEFAULT_COUNTRIES.put(LanguageCode.get("ja"), CountryCode.get("JPN"));
        DEFAULT_COUNTRIES.put(LanguageCode.get("nl"), CountryCode.get("NLD"));
        DEFAULT_COUNTRIES.put(LanguageCode.get("no"), CountryCode.get("NOR"));
        DEFAULT_COUNTRIES.put(LanguageCode.get("pl"), CountryCode.get("POL"));
        DEFAULT_COUNTRIES.put(LanguageCode.get("pt"), CountryCode.get("PRT"));
        DEFAULT_COUNTRIES.put(LanguageCode.get("ru"), CountryCode.get("RUS"));
        DEFAULT_COUNTRIES.put(LanguageCode.get("sv"), CountryCode.get("SWE"));
        DEFAULT_COUNTRIES.put(LanguageCode.get("tr"), CountryCode.get("TUR"));
        DEFAULT_COUNTRIES.put(LanguageCode.get("bg"), CountryCode.get("BGR"));
        DEFAULT_COUNTRIES.put(LanguageCode.get("hr"), CountryCode.get("HRV"));
        DEFAULT_COUNTRIES.put(LanguageCode.get("et"), CountryCode.get("EST"));
        DEFAULT_COUNTRIES.put(LanguageCode.get("lt"), CountryCode.get("LTU"));
        DEFAULT_COUNTRIES.put(LanguageCode.get("lv"), CountryCode.get("LVA"));
        DEFAULT_COUNTRIES.put(LanguageCode.get("ro"), CountryCode.get("ROM"));
        DEFAULT_COUNTRIES.put(LanguageCode.get("sr"), CountryCode.get("SCG")); //note: SCG is a group, the user really could be in cro/ser, montenegro, hungary, romania
        DEFAULT_COUNTRIES.put(LanguageCode.get("sk"), CountryCode.get("SVK"));
        DEFAULT_COUNTRIES.put(LanguageCode.get("sl"), CountryCode.get("SVN"));
        DEFAULT_COUNTRIES.put(LanguageCode.get("th"), CountryCode.get("THA"));
        DEFAULT_COUNTRIES.put(LanguageCode.get("uk"), CountryCode.get("UKR"));
        DEFAULT_COUNTRIES.put(LanguageCode.get("vi"), CountryCode.get("VNM"));
        DEFAULT_COUNTRIES.put(LanguageCode.get("zh"), CountryCode.get("CHN"));  //note: CHN, which represents 5 different countries, we need the state disambiguation for this to be intelligent

    }

    /**
     * Default Constructor
     */
    public CountryCode() {
       // Used by JAXB. The codes stay null until unmarshalling fills them, and until then equals
       // and hashCode throw NullPointerException.
       this.name = null;
       this.locale = null;
    }

    /**
     * Constructor, for a single argument input parameter
     * @param code
     */
    public CountryCode(String code) throws IllegalArgumentException{
        // A single-argument construction uses Locale.UK for the display name, matching the default
        // used by get().
        this(code, Locale.UK);
    }


    /**
     * Constructor, for a country code and the Locale used for its name
     * @param code
     * @param locale
     */
    public CountryCode(String code, Locale locale) throws IllegalArgumentException{
        //pass locale
        this.locale = locale;

        //reject a missing country code
        if (code == null) {
            throw new IllegalArgumentException("Code must not be null");
        }

        //initialize 2 character and 3 character country codes required for this object
        if (code.length() == 2) {
            this.twoCharacterCode = code;
            //**the following if block is to preserve legacy logic required for this library**//
            if ("RO".equals(code)) {
                this.threeCharacterCode = CountryCode.TWO_TO_THREE_MAPPING.get(code);
            }
        }
        else if (code.length() == 3) {
            this.threeCharacterCode = code;

            this.twoCharacterCode = this.countryDecode(code);
            // A three-letter code unknown to the mapping table is rejected unless it is a Romanian
            // alias, which is normalised to "RO" and "ROU".
            if (this.twoCharacterCode == null) {
                //**the following if block is to preserve legacy logic required for this library**//
                if ("ROM".equals(this.threeCharacterCode) || "ROU".equals(this.threeCharacterCode)) {
                    this.twoCharacterCode = "RO";
                    this.threeCharacterCode = CountryCode.TWO_TO_THREE_MAPPING.get(this.twoCharacterCode);
                }
                else {
                    throw new IllegalArgumentException("Cannot convert '" + code
                            + "' to a two-character ISO code.");
                }
            }
        }
        else {
            throw new IllegalArgumentException("Unrecognized country code '" + code + "'");
        }
    }


    /**
     * Validates the given country code discarding the selected Locale and
     * returning the constructed CountryCode
     *
     * @param country A two character country code to validate against the set
     * of codes. Passing in a three character code will fail to match as no such
     * mapping exists in the set.
     * @return A cached CountryCode object based the given parameter
     */
    public static CountryCode validateAndGet(String country){
        // This checks only two-letter values. Lowercase or three-letter input is rejected even if
        // get() would accept it.
        if(!CountryCode.THREE_TO_TWO_MAPPING.values().contains(country)){
            throw new IllegalArgumentException("The country code: '"+country+"' is invalid.");
        }
        return CountryCode.get(country,Locale.UK);
    }

    /*
     * Look up the country code from the cache. Allows clients to define any
     * charcter string to identify this object.
     *
     * @param country String Country code to create the key
     * @return CountrCode object of the key parameter
     */
    public static CountryCode get(String country) throws IllegalStateException {
        return get(country, Locale.UK);
    }

    /*
     * Look up the country code from the cache. Allows clients to define any
     * character string and Locale to identify this object.
     *
     * @param country String Country code to create the key
     * @return CountrCode object of the key parameter
     */
    public static CountryCode get(String country, Locale locale) throws IllegalStateException {
        CountryCode countryCode = CountryCode.getFromCache(country, locale);

        if (countryCode == null) {
            // getFromCache either returns an entry or lets the constructor's
            // IllegalArgumentException propagate, so this branch is defensive only.
            throw new IllegalStateException("CountryCode.get() threw because the cache returned a null CountryCode, this should never happen!");
        }
        return countryCode;
    }

    /*
     * Look up the country code from the cache. Allows clients to define any
     * charcter string and Locale to identify this object.
     *
     * @param country String Country code to create the key
     * @return CountrCode object of the key parameter
     */
    private static synchronized CountryCode getFromCache(String country, Locale locale) {
        // The key is code plus locale, for example "DE" with UK becomes "DEen_GB". "DE" and "DEU"
        // are therefore cached as separate instances.
        StringBuilder keyBuffer = new StringBuilder(8);
        // A null locale throws NullPointerException here, before any construction.
        keyBuffer.append(country).append(locale.toString());

        String cacheKey = keyBuffer.toString();

        CountryCode countryCode;
        // The method is already synchronized on the class. The inner lock on the Hashtable adds
        // nothing beyond the atomic check-then-put.
        synchronized (CountryCode.COUNTRIES) {
            if ((countryCode = CountryCode.COUNTRIES.get(cacheKey)) == null) {
                countryCode = new CountryCode(country, locale);
                CountryCode.COUNTRIES.put(cacheKey, countryCode);
            }
        }
        return countryCode;
    }

    /**
     * @param threeCharCode
     * @return two character ISO country code
     */
    private String countryDecode(String threeCharCode) {
        return (CountryCode.THREE_TO_TWO_MAPPING.get(threeCharCode));
    }

    /**
     * @return Returns the two character country code.
     */
    public String getTwoCharacterCode() {
        return this.twoCharacterCode;
    }

    /**
     * @return Returns a valid (i.e. valid for WSM) 3 character country code(this return value is NOT a strict ISO 3166 conversion value, see WSM countrycodes.txt for more requirements)
     */
    public String getThreeCharacterCode() {
        //if the three character code is set directly, return
        if (this.threeCharacterCode != null) {
            return this.threeCharacterCode;
        }
        // otherwise, resort to two character mapping
        try {
            Locale language = new Locale("", this.twoCharacterCode, "");
            this.threeCharacterCode = language.getISO3Country();
            //so long as ISO returns the code, then it is valid
        }
        catch (MissingResourceException mre) {
            this.threeCharacterCode = CountryCode.TWO_TO_THREE_MAPPING.get(this.twoCharacterCode);

            // rethrow if no legacy mapping exists either
            if (this.threeCharacterCode == null)
                throw mre;
        }
        return this.threeCharacterCode;
    }

    /**
     * This method will always return the ISO standard three character code. This should not be used by WSM data like countrycodes.txt
     * @return ISO Standard 3 character country code
     */
    public String getISOStandardThreeCharacterCode(){
        try {
            Locale language = new Locale("", this.twoCharacterCode, "");
            // Unlike getThreeCharacterCode, this always recomputes and overwrites the cached
            // three-letter field, so a code given at construction is replaced for later callers.
            this.threeCharacterCode = language.getISO3Country();
            //so long as ISO returns the code, then it is valid
        }
        catch (MissingResourceException mre) {
            this.threeCharacterCode = CountryCode.TWO_TO_THREE_MAPPING.get(this.twoCharacterCode);

            // rethrow if no legacy mapping exists either
            if (this.threeCharacterCode == null)
                throw mre;
        }

        return this.threeCharacterCode;
    }

    /**
     * @return Return the country name of the set two character code associated with this object
     */
    @XmlElement(name = "name")
    public String getName() {
        //if name is set, then return name
        if (this.name != null) {
            return this.name;
        }

        //check to see if this code is a missing code which we have taken the time to find the name for, if so return
        //the name
        if (CountryCode.MISSING_COUNTRY_TEXT.containsKey(this.twoCharacterCode)) {
            this.name = MISSING_COUNTRY_TEXT.get(this.twoCharacterCode);
            return this.name;
        }

        //get the name of the locale, falling back to UK when none was set
        this.name = this.getName(this.locale != null ? this.locale : Locale.UK);
        return this.name;
    }

    /**
     * Get name of the two character code associated with this object based on the input Locale
     *
     * @param locale
     * @return the name of the country given the input locale
     */
    private String getName(Locale locale) {
        Locale language = new Locale("", this.twoCharacterCode, "");
        // Overwrites the cached name. compareTo calls this with its chosen locale, so sorting can
        // change what getName later returns.
        this.name = language.getDisplayCountry(locale);
        return this.name;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public int compareTo(CountryCode cc) {
        //Get the Locale we want to use to Compare, falling back to UK when neither has one
        Locale tempLocale;
        if(this.locale != null){
            tempLocale = this.locale;
        }
        else if(cc.locale != null){
            tempLocale = cc.locale;
        }
        else{
            tempLocale = Locale.UK;
        }

        //Compare the Countries based on the Locale determined
        Collator collator = Collator.getInstance(tempLocale);
        // Compares localised display names and ignores the hand-kept missing-name table, so the
        // order may differ from getName output.
        return collator.compare(this.getName(tempLocale), cc.getName(tempLocale));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object toTest) {
        return (toTest instanceof CountryCode && this.twoCharacterCode.equals(((CountryCode) toTest).getTwoCharacterCode()));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        return this.twoCharacterCode.hashCode();
    }

    @Override
    public String toString() {
        return twoCharacterCode;
    }

    public static CountryCode fromLanguage(LanguageCode lang) {
        // Returns null for languages not in the defaults table.
        return CountryCode.DEFAULT_COUNTRIES.get(lang);
    }

    /**
     * This is not a generalized method. WSM utilizes "US" when "GB"
     * @param code
     * @return
     */
    public static CountryCode forWSM(CountryCode code) {
        // Compared by two-letter code, so any locale variant of GB maps to the cached US instance.
        if (UK.equals(code))
            return US;

        return code;
    }

    /**
     * This is for legacy messaging with FL. FL "US" represents "GB"
     * @param code
     * @return
     */
    public static CountryCode forLegacyWiring(CountryCode code) {
        // Inverse of forWSM: any locale variant of US maps to the cached UK instance.
        if (US.equals(code))
            return UK;

        return code;
    }

    public static TimeZone getTimeZone(CountryCode countryCode) {
        return TimezonesUtils.getTimeZone(countryCode);
    }
}
