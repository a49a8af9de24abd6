package com.melbevan.etis.runtime.mdx;

/**
 * One transmission mode: name, signed byte number, transmission rate as text, double periodic rate
 * and description. Byte values above 127 read back negative.
 */
public interface TransmissionModeSupported extends MdxObject {

    String getName();

    void setName(String value);

    byte getNumber();

    void setNumber(byte value);

    String getTransmissionRate();

    void setTransmissionRate(String value);

    double getPeriodicRate();

    void setPeriodicRate(double value);

    String getDescription();

    void setDescription(String value);

}
