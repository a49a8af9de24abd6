/*
 * Defines the contract for a signed-in user: identity, user type, names, language, publications
 * and market countries, selected vehicle, dealer code, locale, terms acceptance and permission
 * checks. Id, user type, publications country, locale and terms acceptance are read-only here,
 * while the other values have setters, so implementations hold mutable state.
 */
package com.melbevan.etis.user;

import com.melbevan.etis.beans.CountryCode;
import com.melbevan.etis.beans.DealerCode;
import com.melbevan.etis.beans.LanguageCode;
import com.melbevan.etis.user.beans.UserType;
import com.melbevan.etis.vehicle.beans.Vehicle;

import java.util.Locale;

/**
 * Interface that holds most the common data about the user.
 */
public interface EtisUser {

    int getId();

    UserType getUserType();

    String getUsername();

    void setUsername(String username);

    String getFirstName();

    void setFirstName(String firstName);

    String getLastName();

    void setLastName(String lastName);

    LanguageCode getLanguage();

    void setLanguage(LanguageCode language);

    CountryCode getPublicationsCountry();

    CountryCode getMarketCountry();

    void setMarketCountry(CountryCode marketCountry);

    Vehicle getSelectedVehicle();

    void setSelectedVehicle(Vehicle selectedVehicle);

    boolean hasPermission(String permission);

    DealerCode getDealerCode();

    void setDealerCode(DealerCode dealerCode);

    Locale getLocale();

    boolean isTermsAndConditionsAccepted();
}
