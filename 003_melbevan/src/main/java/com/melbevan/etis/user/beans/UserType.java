/*
 * Lists the user categories, each carrying a display name, a short code used as a stylesheet
 * value, and a numeric stored value. get turns a stored number back into a constant, and
 * isValidUserTypeCode accepts the codes of every type except ALL.
 */
package com.melbevan.etis.user.beans;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum UserType {
    ALL("All Users", "all", 0),
    STAFF("Ford internal", "fs", 1),
    INDEPENDENT("Independent repairer", "ir", 2),
    AUTHORIZED("Authorised repairer", "ar", 3),
    PTS_USER("PTS user", "pu", 4);

    private static final int STAFF_VALUE = 1;
    private static final int INDEPENDENT_VALUE = 2;
    private static final int AUTHORIZED_VALUE = 3;
    private static final int PTS_USER_VALUE = 4;

    /**
     * Stored numeric value; it equals the ordinal because the constants are declared in order 0 to
     * 4.
     */
    private final int value;
    private final String name;
    private final String code;

    UserType(String name, String code, int value) {
        this.name = name;
        this.code = code;
        this.value = value;
    }

    public String getTypeName() {
        return name;
    }

    public String toStylesheetValue() {
        return code;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Example: INDEPENDENT prints as "Independent repairer (2, ir)".
        return name + " (" + this.ordinal() + ", " + this.code + ")";
    }

    /**
     * Only values 1 to 4 map to a constant; any other number, 0 included, throws
     * IllegalArgumentException.
     */
    public static UserType get(int dbValue) {
        switch (dbValue) {
            case STAFF_VALUE:
                return STAFF;
            case INDEPENDENT_VALUE:
                return INDEPENDENT;
            case AUTHORIZED_VALUE:
                return AUTHORIZED;
            case PTS_USER_VALUE:
                return PTS_USER;
            default:
                throw new IllegalArgumentException("Unrecognized user type value " + dbValue);
        }
    }

    /**
     * Returns all five constants, ALL included, in declaration order, as a list that rejects
     * modification.
     */
    public static List<UserType> getTypeList() {
        return Collections.unmodifiableList(Arrays.asList(UserType.values()));
    }

    /**
     * A null or unknown code gives false, since equals is called on each fixed code rather than on
     * the argument; "all" is not accepted.
     */
    public static boolean isValidUserTypeCode(String typeCode) {
        if (STAFF.toStylesheetValue().equals(typeCode)
                || AUTHORIZED.toStylesheetValue().equals(typeCode)
                || INDEPENDENT.toStylesheetValue().equals(typeCode)
                || PTS_USER.toStylesheetValue().equals(typeCode)) {
            return true;
        }

        return false;

    }
}
