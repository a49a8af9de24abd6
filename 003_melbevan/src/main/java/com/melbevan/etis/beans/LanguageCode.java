package com.melbevan.etis.beans;

import java.io.Serializable;
import java.text.Collator;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Locale;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Two character ISO language code with its display name. Instances obtained through get are
 * cached per language and locale.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class LanguageCode implements Serializable, Comparable<LanguageCode> {
  private static final long serialVersionUID = 50L;

  public static final LanguageCode ENGLISH = new LanguageCode("en");
  public static final LanguageCode GERMAN = new LanguageCode("de");

  /**
   * Cache of instances shared by every thread. The key is the language plus the locale string, so
   * "de" with Locale.UK gives "deen_GB".
   */
  private final static Hashtable<String, LanguageCode> LANGUAGES = new Hashtable<String, LanguageCode>();

  private final String languageCode;
  private final String name;
  @XmlTransient
  private final Locale locale;

  /**
   * Accepts only codes listed by Locale.getISOLanguages(). The case must match exactly, and the
   * name is taken from Locale.UK.
   */
  public static LanguageCode validateAndGet(final String language) {
    final String[] languages = Locale.getISOLanguages();
    Arrays.sort(languages);
    if (Arrays.binarySearch(languages, language) >= 0) {
      return get(language, Locale.UK);
    } else {
      throw new IllegalArgumentException("The language code: '" + language + "' is invalid.");
    }
  }

  public static LanguageCode get(final String language) {
    return get(language, Locale.UK);
  }

  /**
   * 
   * @param language
   *          the 2 character lower case ISO language code
   * @param locale
   *          used to determine the language name... if in doubt, use english
   * @return an already allocated language
   */
  public static LanguageCode get(final String language, final Locale locale) {
    final LanguageCode languageCode = getFromCache(language, locale);
    if (languageCode == null) {
      // The cache always creates missing entries, so this is not expected
      throw new IllegalStateException(
          "LanguageCode.get() threw because the cache returned a null LanguageCode, this should never happen!");
    }

    return languageCode;
  }

  private static LanguageCode getFromCache(final String language, final Locale locale) {
    final StringBuilder keyBuffer = new StringBuilder(8);
    keyBuffer.append(language).append(locale.toString());
    final String cacheKey = keyBuffer.toString();

    LanguageCode languageCode;
    // Checking and inserting under one lock means each key gets a single instance.
    synchronized (LANGUAGES) {
      if ((languageCode = LANGUAGES.get(cacheKey)) == null) {
        languageCode = new LanguageCode(language, locale);
        LANGUAGES.put(cacheKey, languageCode);
      }
    }

    return languageCode;
  }

  /**
   * The no-argument constructor is for JAXB. All fields stay null, so equals and hashCode throw on
   * such an instance.
   */
  public LanguageCode() {
    name = null;
    locale = null;
    languageCode = null;
  }

  /**
   * Prefer LanguageCode.get to look up a cached instance.
   */
  public LanguageCode(final String code) {
    this(code, Locale.UK);
  }

  /**
   * Prefer LanguageCode.get(language, locale) to look up a cached instance.
   */
  public LanguageCode(final String languageCode, final Locale locale) {
    // Only a length of exactly two is checked. Any two characters pass.
    if (languageCode == null || languageCode.length() != 2) {
      throw new IllegalArgumentException("Unrecognized language code: '" + languageCode + "'");
    }
    this.locale = locale;
    this.languageCode = languageCode.toLowerCase(locale);

    // The display name comes from the code as passed, not from the lower-cased copy.
    final Locale language = new Locale(languageCode, "", "");
    name = language.getDisplayLanguage(locale);

  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(final Object toTest) {
    // Equality uses only the code, so the same language cached under two locales gives two equal
    // instances with different names.
    return toTest instanceof LanguageCode
        && languageCode.equals(((LanguageCode) toTest).getLanguageCode());
  }

  public String getLanguageCode() {
    return languageCode;
  }

  /**
   * @return the name
   */
  public String getName() {
    return name;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Comparable#compareTo(java.lang.Object)
   */
  @Override
  public int compareTo(final LanguageCode lc) {
    // Orders by display name using this instance's locale, or Locale.UK when it is unset, which
    // does not match equals. Two different codes with the same name compare as 0.
    final Collator collator = Collator.getInstance(locale == null ? Locale.UK : locale);
    return collator.compare(getName(), lc.getName());
  }

  @Override
  public String toString() {
    return languageCode;
  }

  @Override
  public int hashCode() {
    return languageCode.hashCode();
  }
}
