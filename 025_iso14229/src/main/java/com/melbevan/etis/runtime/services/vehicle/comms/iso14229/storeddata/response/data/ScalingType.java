/*
 * Maps each scaling kind to its one-byte code and back. The constructor stores the code,
 * encoding() returns it, and newInstance finds the constant for a received byte.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data;

public enum ScalingType
{
    UNSIGNED_NUMERIC(0x00),
    SIGNED_NUMERIC(0x01),
    BIT_MAPPED_RRPORTED_WITHOUT_MASK(0x02),
    BIT_MAPPED_REPORTED_WITH_MASK(0x03),
    BINARY_CODED_DECIMAL(0x04),
    STATE_ENCODED_VARIABLE(0x05),
    ASCII(0x06),
    SIGNED_FLOATING_POINT(0x07),
    PACKET(0x08),
    FORMULA(0x09),
    UNIT_FORMAT(0x0A),
    STATE_AND_CONNECTION_TYPE(0x0B);

    private byte encoding;

    ScalingType(final int encoding)
    {
        this.encoding = (byte) encoding;
    }

    public byte encoding()
    {
        return encoding;
    }

    /**
     * Scans all twelve constants in a linear search. A byte with no matching code, such as 0x0C,
     * gives null rather than an exception, so callers must check the result.
     */
    public static ScalingType newInstance(byte encoding)
    {
        for (ScalingType s : ScalingType.values())
        {
            if (encoding == s.encoding())
            {
                return s;
            }
        }
        return null;
    }
}
