package com.melbevan.etis.vehicle.beans;

import java.util.HashMap;

/**
 * An enumeration for the various product types.
 *
 */
public enum ProductType {

    /**
     * Car product type.
     */
    CAR("C", "C", true, "C (Car)", "0"),

    /**
     * Truck product type.
     */
    TRUCK("T", "T", true, "T (Truck)", "2"),

    /**
     * Heavy truck product type.
     */
    HEAVY_TRUCK("H", "H", true, "H (Heavy Truck)", "2"),

    /**
     * Unknown product type for special cases only.
     */
    UNKNOWN("U", "C", false, "Unknown", "0"),

    /**
     * Not set product type for uninitialized entities.
     */
    NOT_SET(null, "C", false, "Not Set", "0");

    /**
     * The reverse lookup hash map.
     */
    private static final HashMap<String, ProductType> REVERSE_LOOKUP = new HashMap<String, ProductType>();

    /**
     * Populate the reverse lookup hashmap.
     */
    static {
        // NOT_SET is stored under a null key, which HashMap allows; no value maps to NOT_SET
        // through getProductType except null.
        for (ProductType aProductType : ProductType.values()) {
            REVERSE_LOOKUP.put(aProductType.getDatabaseValue(), aProductType);
        }
    }

    /**
     * The database value.
     */
    private final String databaseValue;

    /**
     * The Etis value.
     */
    private final String etisValue;

    /**
     * Is it a selectable value.
     */
    private final boolean selectable;

    /**
     * The JSP value.
     */
    private final String jspValue;

    /**
     * The AVS suffix.
     */
    private final String avsSuffix;

    /**
     * Constructor.
     * 
     * @param databaseValue
     *            The database value.
     * @param etisValue
     *            The Etis value.
     * @param selectable
     *            Is it a selectable value.
     * @param jspValue
     *            The JSP value.
     * @param avsSuffix
     *            The AVS suffix.
     */
    private ProductType(final String databaseValue, final String etisValue, final boolean selectable,
            final String jspValue, final String avsSuffix) {
        this.databaseValue = databaseValue;
        this.etisValue = etisValue;
        this.selectable = selectable;
        this.jspValue = jspValue;
        this.avsSuffix = avsSuffix;
    }

    /**
     * @return the databaseValue
     */
    public String getDatabaseValue() {
        return databaseValue;
    }

    /**
     * @return the etisValue
     */
    public String getEtisValue() {
        return etisValue;
    }

    /**
     * @return the selectable
     */
    public boolean isSelectable() {
        return selectable;
    }

    /**
     * @return the jspValue
     */
    public String getJspValue() {
        return jspValue;
    }

    /**
     * @return the avsSuffix
     */
    public String getAvsSuffix() {
        return avsSuffix;
    }

    /**
     * Get a {@link ProductType} based on its constant value.
     * 
     * @param databaseValue
     *            The database value.
     * @return The {@link ProductType} instance for the given database value.
     */
    public static final ProductType getProductType(final String databaseValue) {
        // Input is upper-cased, so "c" finds CAR. A null argument gives NOT_SET, and an unknown
        // code gives null rather than UNKNOWN.
        return databaseValue != null ? REVERSE_LOOKUP.get(databaseValue.toUpperCase()) : ProductType.NOT_SET;
    }
}
