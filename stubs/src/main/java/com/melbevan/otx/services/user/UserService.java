/*
 * Stand-in for the host platform: the platform's user service: the signed-in user is the JVM's user (melbevan.user.type picks the role); the regional settings come from the JVM locale; the warranty dealer code and pop-ups are asked on the console UI.
 */
package com.melbevan.otx.services.user;

import com.melbevan.etis.runtime.services.ui.dialog.MessageType;
import com.melbevan.otx.services.ui.ConsoleUi;
import com.melbevan.otx.services.user.config.RegionalSettings;
import com.melbevan.otx.services.user.config.UserPreferences;
import com.melbevan.otx.services.user.exception.WarrantyDealerCodeException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class UserService {

    private final ConsoleUi ui;
    private final UserPreferences preferences = new UserPreferences();
    private String warrantyDealerCode = "";

    public UserService(ConsoleUi ui) {
        this.ui = ui;
    }

    public User getUser() throws UserServiceException {
        String name = System.getProperty("user.name");
        if (name == null || name.isEmpty()) {
            throw new UserServiceException("No user is signed in");
        }
        UserType type;
        try {
            type = UserType.valueOf(System.getProperty("melbevan.user.type", UserType.DEALER.name()));
        } catch (IllegalArgumentException e) {
            throw new UserServiceException("Unknown user type " + System.getProperty("melbevan.user.type"));
        }
        return new User(name, type, System.getProperty("melbevan.user.account"), null);
    }

    /**
     * @param defaultToEnUs whether a locale without a country is taken as en-US.
     */
    public RegionalSettings getRegionalSettings(boolean defaultToEnUs) {
        Locale locale = Locale.getDefault();
        if (defaultToEnUs && (locale.getLanguage().isEmpty() || locale.getCountry().isEmpty())) {
            locale = Locale.US;
        }
        return new RegionalSettings(locale.getLanguage(), locale.getCountry());
    }

    public UserPreferences getUserPreferences() {
        return preferences;
    }

    /**
     * Asks the user for the warranty dealer code, offering the last one given.
     */
    public synchronized String requireWarrantyDealerCode() throws WarrantyDealerCodeException {
        String code = ui.inputDialog("Warranty dealer code", "Enter your warranty dealer code.", warrantyDealerCode, "WDC");
        if (code == null || code.trim().isEmpty()) {
            throw new WarrantyDealerCodeException("No warranty dealer code given");
        }
        warrantyDealerCode = code.trim();
        return warrantyDealerCode;
    }

    /**
     * Shows a pop-up with buttons.
     *
     * @return the index of the pressed button.
     */
    public int showPopup(String message, String[] buttons, String closeButton, boolean error) {
        List<String> options = new ArrayList<>(Arrays.asList(buttons));
        if (closeButton != null) {
            options.add(closeButton);
        }
        return ui.choiceDialog(message, null, error ? MessageType.ERROR : MessageType.INFO, closeButton,
                options.toArray(new String[0]));
    }
}
