package com.melbevan.etis.vehicle.beans;

import com.melbevan.etis.util.ValidationUtils;
import com.melbevan.etis.vehicle.vinspec.VinSpecification;
import com.melbevan.etis.vehicle.vinspec.VinSpecificationFactory;

import java.io.Serializable;
import java.util.Locale;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Holds vehicle identification number and description.
 *
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public final class Vin implements Serializable {

    private static final long serialVersionUID = 8053958112758127525L;

    /**
     * A fixed locale keeps upper-casing independent of the default locale; under a Turkish
     * default, "i" would otherwise become a dotted capital I.
     */
    private static final Locale VIN_LOCALE = new Locale("en", "US");

    public static final int LENGTH = 17;

    private String vin;
    private String description;

    @SuppressWarnings("unused")
    private Vin() {
        // Required by JAXB
    }

    /**
     * Create new <code>Vin</code> instance.
     *
     * @param vin vehicle identification number
     * @param description descriptive text about the vin
     * @throws java.lang.IllegalArgumentException if vin is <code>null</code> or not 17 characters.
     */
    public Vin(String vin, String description) throws IllegalArgumentException {
        // Null or any length other than 17 is rejected, so every constructed Vin holds 17
        // characters and position 1..17 and getWmi are safe.
        if (!ValidationUtils.isCorrectLength(vin, LENGTH)) {
            throw new IllegalArgumentException(
                    "The VIN supplied must a valid String of exactly 17 characters. The vin supplied was '" + vin
                    + "'");
        }
        // Stored upper-case, so equals and hashCode ignore the case of the input.
        this.vin = vin.toUpperCase(VIN_LOCALE);
        this.description = description;
    }

    /**
     * Create new <code>Vin</code> instance with empty description
     *
     * @param vin vehicle identification number
     * @throws java.lang.IllegalArgumentException if vin is <code>null</code> or not 17 characters.
     */
    public Vin(String vin) throws IllegalArgumentException {
        this(vin, null);
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("[vin=").append(vin);
        buffer.append(", description=").append(description).append(']');
        return buffer.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Vin)) {
            return false;
        }
        Vin v = (Vin) o;
        // Only the VIN takes part; two Vins with different descriptions are equal.
        return getVin().equals(v.getVin());
    }

    @Override
    public int hashCode() {
        // Only the vin takes part, matching equals
        int result = 11;
        result = 37 * result + vin.hashCode();
        return result;
    }

    /**
     * Get Vin character at position number p (starting at p == 1)
     *
     * @param p position
     * @return char Vin character
     */
    public char position(int p) {
        // Positions are 1-based: position(1) is the first character, and p outside 1..17 throws
        // StringIndexOutOfBoundsException.
        return vin.charAt(p - 1);
    }

    /**
     * Get the Vin characters at each of the given positions.
     *
     * @param positions int array
     * @return String
     */
    public String positions(int... positions) {
        // Characters come out in argument order, for example positions(10, 1) gives character 10
        // and then character 1.
        final StringBuilder b = new StringBuilder();
        for (int p : positions) {
            b.append(position(p));
        }
        return b.toString();
    }

    /**
     * Get vin string
     *
     * @return vin
     */
    public String getVin() {
        return vin;
    }

    /**
     * Get description
     *
     * @return description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Get WMI (first 3 chars of VIN).
     *
     * @return String wmi
     */
    public String getWmi() {
        return vin.substring(0, 3);
    }

    /**
     * Get VIN spec for this Vin
     * @return VinSpecification
     */
    public VinSpecification getSpecification() {
        return VinSpecificationFactory.fromVin(this);
    }
}
