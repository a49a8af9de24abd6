/*
 * Static checks and clean-ups for user-entered strings: blankness and length, VIN format, number
 * parsing, IP shape, activation and voucher codes, plus whitespace trimming and removal. Several
 * checks build on isBlank to treat null and whitespace-only input as missing.
 */
package com.melbevan.etis.util;

import com.melbevan.etis.vehicle.beans.Vin;

public abstract class ValidationUtils {

    /**
     * Allowed code characters: digits and upper-case letters except I, L, O and U.
     */
    private static final String FIVE_CHARS_REGEX     = "[ABCDEFGHJKMNPQRSTVWXYZ1234567890]{5}";
    private static final String FOUR_CHARS_REGEX     = "[ABCDEFGHJKMNPQRSTVWXYZ1234567890]{4}";
    
    private ValidationUtils() {
        // not accessible
    }

    public static boolean isBlank(String toTest) {
        // Null, empty and whitespace-only strings all count as blank.
        return (toTest == null || "".equals(toTest) || "".equals(toTest.trim()));
    }

    public static boolean notBlank(String toTest) {
        return !isBlank(toTest);
    }

    public static boolean isBlankArray(String[] toTest) {
        return (toTest == null || toTest.length == 0);
    }

    /**
     * Blank input fails whatever the length, so a string of spaces never passes.
     */
    public static boolean isCorrectLength(String s, int length) {
        if (isBlank(s)) {
            return false;
        }
        if (s.length() == length) {
            return true;
        }
        return false;
    }

    public static boolean isUpToCorrectLength(String s, int length) {
        if (isBlank(s)) {
            return false;
        }
        return s.length() <= length;
    }

    /**
     * Unlike isUpToCorrectLength, blank input passes here. Example: with length 2, "abc" fails and
     * "  " passes.
     */
    public static boolean isUpToCorrectLengthOrBlank(String s, int length) {
        if (isBlank(s)) {
            return true;
        }
        return s.length() <= length;
    }

    public static boolean isValidVinFormat(String vin) {
        // check the length
        boolean validVin = isValidVinLength(vin);

        // check characters
        if (validVin) {
            validVin = isValidVinAlphabet(vin);
        }

        return validVin;
    }

    private static boolean isValidVinLength(String vin) {
        return isCorrectLength(vin, Vin.LENGTH);
    }

    private static boolean isValidVinAlphabet(String vin) {
        // Letters I, O and Q are excluded in either case, and exactly 17 characters are required.
        return vin.matches("[a-hj-npr-zA-HJ-NPR-Z0-9]{17}");
    }

    /**
     * Gives the same result as isValidVinFormat; the blank check just runs first explicitly.
     */
    public static boolean isValidVin(String vin) {
        // check empty
        if (isBlank(vin)) {
            return false;
        }
        // check the length
        if (!isValidVinLength(vin)) {
            return false;
        }
        // check characters
        if (!isValidVinAlphabet(vin)) {
            return false;
        }

        return true;
    }

    /**
     * Returns null instead of an empty string: "  " and "" both become null, while " ab " becomes
     * "ab".
     */
    public static String trim(String input) {
        if (input == null || "".equals(input)) {
            return null;
        }

        String result = input.trim();
        if ("".equals(result)) {
            return null;
        }

        return result;
    }

    /**
     * Removes every whitespace character, inner ones included: "1A 2B\t3" becomes "1A2B3".
     */
    public static String removeWhitespace(String input) {
        if (input == null) {
            return null;
        }

        StringBuilder toRet = new StringBuilder();
        int n = input.length();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            if (!Character.isWhitespace(c)) {
                toRet.append(c);
            }
        }

        return toRet.toString();
    }
    
    /**
     * Null input gives false because parseInt reports it as NumberFormatException; values outside
     * the int range also give false.
     */
    public static boolean isValidIntNumber(String number){
        try{
            Integer.parseInt(number);
            return true;
        } catch (NumberFormatException e){
            return false;
        }
    }
    
    /**
     * The empty string passes, since the pattern allows zero characters.
     */
    public static boolean isValidAlphaNumeric(String s) {
        String pattern = "^[a-zA-Z0-9]*$";
        if (s.matches(pattern)){
             return true;
        }
        return false;   
   } 


    public static boolean isValidFloat(String str) {
        try {
            Float.parseFloat(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
    
    /**
     * Two nulls give false, not true.
     */
    public static boolean areTheSameByteArrays(byte[] first, byte[] second) {
    	if(first == null || second == null) {
    		return false;
    	}
    	
    	if(first.length != second.length) {
    		return false;
    	}
    	
    	for(int i=0; i<first.length; i++) {
    		if(first[i] != second[i]) {
    			return false;
    		}
    	}
    	return true;
    }

    
    public static boolean isFormattedAsIp(String ip) {
        if (ip != null && ip.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")) {
            return true;
        }
          
        return false;
    }

    /**
     * Expects six parts of 5, 4, 4, 4, 4 and 5 characters; lower-case letters fail.
     */
    public static boolean isValidActivationCode(
	    String codePart1,
	    String codePart2,
	    String codePart3,
	    String codePart4,
	    String codePart5,
	    String codePart6)  {
	if( codePart1 != null  &&  codePart1.matches(FIVE_CHARS_REGEX) &&
		codePart2 != null  &&  codePart2.matches(FOUR_CHARS_REGEX) &&
		codePart3 != null  &&  codePart3.matches(FOUR_CHARS_REGEX) &&
		codePart4 != null  &&  codePart4.matches(FOUR_CHARS_REGEX) &&
		codePart5 != null  &&  codePart5.matches(FOUR_CHARS_REGEX) &&
		codePart6 != null  &&  codePart6.matches(FIVE_CHARS_REGEX)){
	    return true;
	}
	    
	return false;
    }
    
    
    /**
     * Voucher codes follow exactly the same format as activation codes.
     */
    public static boolean isValidVoucherCode(	    
	    String codePart1,
	    String codePart2,
	    String codePart3,
	    String codePart4,
	    String codePart5,
	    String codePart6)  {    
	return isValidActivationCode(codePart1, codePart2, codePart3, codePart4, codePart5, codePart6);
    }
}
