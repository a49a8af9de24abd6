package com.melbevan.etis.runtime.mdx.util;

import com.melbevan.etis.runtime.mdx.DtcStatusBit;
import com.melbevan.etis.runtime.mdx.DtcStatusBitsSupported;
import com.melbevan.etis.runtime.mdx.DtcStatusField;
import com.melbevan.etis.runtime.mdx.DtcStatusInfo;

import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

/**
 * One status bit or status field of a DTC status byte. The value is the status byte masked by the
 * bit or field mask, so OR-ing the values of a decoded set gives back the supported part of the
 * status byte.
 */
public class DtcStatusInfoImpl
        implements DtcStatusInfo
{
    /**
     * A single status bit, or a field of one or more bits.
     */
    public enum Type
    {
        BIT, FIELD
    }

    private final Type type;

    private final String displayName;

    private final String description;

    private final short value;

    private final short mask;

    public DtcStatusInfoImpl( Type type, String displayName, String description, short value, short mask )
    {
        this.type = type;
        this.displayName = displayName;
        this.description = description;
        this.value = value;
        this.mask = mask;
    }

    /**
     * Decodes a status byte by the status bits and fields the MDX supports: one BIT entry per
     * supported bit (set or not; see {@link #isEnabled}), and one FIELD entry per status field
     * whose masked status equals the field's value. Without supported bits the set holds one FIELD
     * entry with the raw status and no mask.
     *
     * @param supported supported status bits and fields, may be null
     * @param status status byte, 0..255
     * @return the status entries, in MDX order
     */
    public static Set<DtcStatusInfo> decode( DtcStatusBitsSupported supported, short status )
    {
        // Keeps MDX order, and drops entries equal in type, name, value and mask.
        Set<DtcStatusInfo> result = new LinkedHashSet<>();
        if ( supported == null )
        {
            // Mask 0 marks the raw status. isEnabled still tests the value, e.g. status 0x09 with
            // bit mask 0x08 gives true.
            result.add( new DtcStatusInfoImpl( Type.FIELD, "", "", status, (short) 0 ) );
            return result;
        }
        for ( DtcStatusBit bit : supported.getDtcStatusBit() )
        {
            // Bit number n gives mask 1 << n, e.g. bit 3 gives 0x08.
            short bitMask = (short) ( 1 << bit.getNumber() );
            String name = bit.getName() == null ? "" : bit.getName().getLiteral();
            // Every supported bit is added, set or not. A clear bit has value 0, so isEnabled
            // tells them apart.
            result.add( new DtcStatusInfoImpl( Type.BIT, name, bit.getDescription(), (short) ( status & bitMask ), bitMask ) );
        }
        for ( DtcStatusField field : supported.getDtcStatusField() )
        {
            // The field value must lie within its mask, e.g. mask 0x0C and value 0x04 match status
            // 0x05, since 0x05 & 0x0C = 0x04.
            if ( ( status & field.getMask() ) == field.getValue() )
            {
                result.add( new DtcStatusInfoImpl( Type.FIELD, field.getName(), field.getDescription(),
                        (short) ( status & field.getMask() ), field.getMask() ) );
            }
        }
        return result;
    }

    public Type getType()
    {
        return type;
    }

    @Override
    public String getDisplayName()
    {
        return displayName;
    }

    @Override
    public String getDescription()
    {
        return description;
    }

    @Override
    public short getValue()
    {
        return value;
    }

    /**
     * @return true when any bit of the mask is set in the value
     */
    @Override
    public boolean isEnabled( short bitMask )
    {
        // E.g. value 0x08 with bit mask 0x0C gives true.
        return ( value & bitMask ) != 0;
    }

    @Override
    public short getMask()
    {
        return mask;
    }

    @Override
    public boolean equals( Object obj )
    {
        if ( !( obj instanceof DtcStatusInfoImpl ) )
        {
            return false;
        }
        DtcStatusInfoImpl other = (DtcStatusInfoImpl) obj;
        // The description is left out of equality and hash, so entries differing only in
        // description count as one in a set.
        return type == other.type && value == other.value && mask == other.mask
                && Objects.equals( displayName, other.displayName );
    }

    @Override
    public int hashCode()
    {
        return Objects.hash( type, displayName, value, mask );
    }

    @Override
    public String toString()
    {
        return type + " " + displayName + "=0x" + Integer.toHexString( value ) + "/0x" + Integer.toHexString( mask );
    }
}
