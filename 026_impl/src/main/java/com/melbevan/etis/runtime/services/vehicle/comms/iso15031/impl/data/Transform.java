/*
 * Converts byte, short and int values to hexadecimal strings, decimal strings and numbers, always
 * reading the bits as unsigned. Each toHex widens the value to long, prints it as upper-case hex
 * with zero padding and keeps the last 2, 4 or 8 digits; toDec parses that hex back as a long, and
 * toNumber parses the decimal string into the next wider type. The long overloads throw
 * NumberFormatException instead, and main prints the results for boundary values of each type.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.data;

public class Transform
{
    private static final String MSG01a = "Transformation of the 'long' type is not supported.";

    /**
     * Eight zeros make the padded string at least as long as any width cut from its end; for 0,
     * Long.toHexString gives 0, padding makes 000000000, and its last 8 digits are 00000000.
     */
    private static final String PAD = "00000000";
    private static final String HEX = "0x";
    private static final int INTEGER = 8;
    private static final int SHORT = 4;
    private static final int BYTE = 2;
    
    private static String toHexProcess( long l  )
    {
        // A negative value is sign-extended to long first, so -1 gives 16 F digits; the callers
        // keep only the low digits.
        String result = Long.toHexString( l );
        result = result.toUpperCase();
        result = PAD + result;
        return result;
    }
    
    public static String toHex( long l  )
    {
        // Transforming LONGs to HEX Strings is not implemented.
        throw new NumberFormatException( MSG01a );        
    }
    
    public static String toHex( int i  )
    {
        String result = toHexProcess( i );
        int len = result.length() - INTEGER;
        result = result.substring( len );
        return result;
    }
    
    public static String toHex( short s  )
    {
        String result = toHexProcess( s );
        int len = result.length() - SHORT;
        result = result.substring( len );
        return result;
    }

    public static String toHex( byte b  )
    {
        String result = toHexProcess( b );
        int len = result.length() - BYTE;
        result = result.substring( len );
        return result;
    }
    /**
     * Takes an int but keeps only its low byte in hex: 300 is 12C, so the result is 2C.
     */
    public static String toHexByte( int i  )
    {
        String result = toHexProcess( i );
        int len = result.length() - BYTE;
        result = result.substring( len );
        return result;
    }

    private static String toDecProcess( String hex  )
    {
        long l;
        // Callers pass at most 8 hex digits, so the value fits in a long and is never negative:
        // FFFFFFFF decodes to 4294967295.
        l = Long.decode( HEX + hex );
        
        String result = Long.toString( l );
        return result;
    }
    
    public static String toDec( long l  )
    {
        // Transforming LONGs to decimal Strings is not implemented.
        throw new NumberFormatException( MSG01a );        
    }
    
    public static String toDec( int i  )
    {
        String result = toHex( i );
        result = toDecProcess( result );
        return result;
    }

    public static String toDec( short s  )
    {
        String result = toHex( s );
        result = toDecProcess( result );
        return result;
    }
    
    /**
     * For (byte)-128, toHex gives 80 and toDec gives 128, so the sign is lost and results range
     * from 0 to 255.
     */
    public static String toDec( byte b  )
    {
        String result = toHex( b );
        result = toDecProcess( result );
        return result;
    }

    public static long toNumber( long l  )
    {
        // Transforming LONGs to numbers is not implemented.
        throw new NumberFormatException( MSG01a );        
    }
    
    /**
     * Returns long because the unsigned reading of an int can exceed Integer.MAX_VALUE: -1 gives
     * 4294967295 and Integer.MIN_VALUE gives 2147483648.
     */
    public static long toNumber( int i  )
    {
        String dec = toDec( i );
        long result = Long.parseLong(dec);
        return result;
    }

    /**
     * Widened to int for the same reason: (short)-1 becomes 65535, above Short.MAX_VALUE.
     */
    public static int toNumber( short s  )
    {
        String dec = toDec( s );
        int result = Integer.parseInt(dec);
        return result;
    }
    
    public static short toNumber( byte b  )
    {
        String dec = toDec( b );
        short result = Short.parseShort(dec);
        return result;
    }

    
    public static void main(String[] args) 
    {
        byte b = 0;
        System.out.println( toHex(b) + "  " + toDec(b) + "   " + toNumber(b));

        b = 1;
        System.out.println( toHex(b) + "  " + toDec(b) + "   " + toNumber(b));

        b = 127;
        System.out.println( toHex(b) + "  " + toDec(b) + "   " + toNumber(b));

        b = (byte)-128;
        System.out.println( toHex(b) + "  " + toDec(b) + "   " + toNumber(b));

        b = (byte)-1;
        System.out.println( toHex(b) + "  " + toDec(b) + "   " + toNumber(b));
        
        short s = 0;
        System.out.println( toHex(s) + "  " + toDec(s) + "   " + toNumber(s));

        s = 1;
        System.out.println( toHex(s) + "  " + toDec(s) + "   " + toNumber(s));

        s = Short.MAX_VALUE;
        System.out.println( toHex(s) + "  " + toDec(s) + "   " + toNumber(s));

        s = Short.MIN_VALUE;
        System.out.println( toHex(s) + "  " + toDec(s) + "   " + toNumber(s));

        s = (short)-1;
        System.out.println( toHex(s) + "  " + toDec(s) + "   " + toNumber(s));
        
        int i = 0;
        System.out.println( toHex(i) + "  " + toDec(i) + "   " + toNumber(i));

        i = 1;
        System.out.println( toHex(i) + "  " + toDec(i) + "   " + toNumber(i));

        i = Integer.MAX_VALUE;
        System.out.println( toHex(i) + "  " + toDec(i) + "   " + toNumber(i));

        i = Integer.MIN_VALUE;
        System.out.println( toHex(i) + "  " + toDec(i) + "   " + toNumber(i));

        i = -1;
        System.out.println( toHex(i) + "  " + toDec(i) + "   " + toNumber(i));
    }          
    
}
