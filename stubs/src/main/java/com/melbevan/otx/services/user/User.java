/*
 * Stand-in for the host platform: the signed-in platform user.
 */
package com.melbevan.otx.services.user;

import com.melbevan.etis.beans.CountryCode;

public class User {

    private final String name;
    private final UserType userType;
    private final String account;
    private final CountryCode dealerMarket;

    public User(String name, UserType userType, String account, CountryCode dealerMarket) {
        this.name = name;
        this.userType = userType;
        this.account = account;
        this.dealerMarket = dealerMarket;
    }

    public String getName() {
        return name;
    }

    public UserType getUserType() {
        return userType;
    }

    public String getAccount() {
        return account;
    }

    public CountryCode getDealerMarket() {
        return dealerMarket;
    }
}
