/*
 * Stores the header name/value pairs that HexParser adds through addField and offers typed reads
 * of them by name. Each getter reads the raw string with getValue, using the static names, and
 * converts it: hex with an optional 0x prefix for the download format and erase sectors,
 * Long.decode for numbers, and a case-insensitive match for flags. A missing name makes getValue
 * return null, so getters that call a method on it throw NullPointerException.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.parser.hex;

import com.melbevan.etis.runtime.services.vehicle.comms.parser.Header;
import com.melbevan.etis.runtime.services.vehicle.comms.parser.core.AddressBlock;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HexHeader implements Header {

        public static String FILE_NAME;
        public static String PRODUCTION_MODULE_PART_NUMBER;
        public static String MODULE_ID;
        public static String DOWNLOAD_FORMAT;
        public static String FILE_CHECKSUM;
        public static String FLASH_INDICATOR;
        public static String FLASH_ERASE_SECTORS;
        public static String APPLICATION;
        public static String MASK_NUMBER;
        public static String RELEASE_DATE;
        public static String MODULE_TYPE;
        public static String WERS_NOTICE;
        public static String COMMENTS;
        public static String RELEASED_BY;
        public static String MODULE_NAME;

        static {
            FILE_NAME                   = "FILE NAME";
            PRODUCTION_MODULE_PART_NUMBER = "PRODUCTION MODULE PART NUMBER";
            MODULE_ID                 = "MODULE ID";
            DOWNLOAD_FORMAT             = "DOWNLOAD FORMAT";
            FILE_CHECKSUM               = "FILE CHECKSUM";
            FLASH_INDICATOR             = "FLASH INDICATOR";
            FLASH_ERASE_SECTORS         = "FLASH ERASE SECTORS";
            APPLICATION                 = "APPLICATION";
            MASK_NUMBER                 = "MASK NUMBER";
            RELEASE_DATE                = "RELEASE DATE";
            MODULE_TYPE                 = "MODULE TYPE";
            WERS_NOTICE                 = "WERS NOTICE";
            COMMENTS                    = "COMMENTS";
            RELEASED_BY                 = "RELEASED BY";
            MODULE_NAME                 = "MODULE NAME";
    }

    /**
     * Keyed by trimmed field name; a repeated name replaces the earlier value.
     */
    private HashMap<String, String> fields = new HashMap<String, String>();

    public String getFileName(){
        return getValue(FILE_NAME);
    }

    public String getProductionModulePartNumber(){
        return getValue(PRODUCTION_MODULE_PART_NUMBER);
    }

    public DownloadFormat getDownloadFormat(){
        // Example: "0x81" loses its prefix, parses to 129 and becomes the byte 0x81 (-127 signed).
        // Values above 0xFF keep only their low 8 bits.
        String str = getValue(DOWNLOAD_FORMAT).toLowerCase();
        str = str.startsWith("0x")? str.substring(2): str;
        byte value = ((Integer)Integer.parseInt(str, 16)).byteValue();
        return new DownloadFormat(value);
    }

    public long getModuleId(){
        return getLongField(MODULE_ID);
    }

    public long getFileChecksum(){
        return getLongField(FILE_CHECKSUM);
    }

    public boolean isFlashIndicator(){
        return getBooleanField(FLASH_INDICATOR, "1");
    }

    public List<Byte> getFlashEraseSectors(){
        // Entries are split on commas only, so each must be a bare hex number, optionally prefixed
        // 0x, with no spaces around it. For example, "0x01,0x03" gives bytes 1 and 3.
        String[] strs = getValue(FLASH_ERASE_SECTORS).toLowerCase().split(",");
        List<Byte> reply = new ArrayList<Byte>(strs.length);
        for(String s : strs){
            s = s.startsWith("0x")? s.substring(2): s;
            reply.add(new Byte(((Integer)Integer.parseInt(s, 16)).byteValue()));
        }

        return reply;
    }

    void addField(String name, String value){
        fields.put(name.trim(), value.trim());
    }

    public Map<String, String> getFields(){
        // Returns the backing map itself, so changes made through it change this header.
        return fields;
    }

    @Override
    public Set<String> getKeySet(){
        return fields.keySet();
    }

    public Long getLongField(String fieldName){
        // Long.decode accepts decimal, 0x or # hex and leading-zero octal, so "0x1F" and "31" both
        // give 31.
        return Long.decode(getValue(fieldName));
    }

    public ByteCollection getByteCollectionField(String fieldName){
        return ByteCollection.parse(getValue(fieldName));
    }

    public AddressBlock getAddressBlockField(String fieldName, String separatorRegex, boolean lengthBased){
        // separatorRegex is a regular expression, and only the first two parts are used. With ",",
        // "0x1000, 0x200" gives start 4096 and 512, which lengthBased reads as a length or as an
        // end address.
        String[] strSubFields = getValue(fieldName).split(separatorRegex);
        Long[] lSubFields = new Long[strSubFields.length];
        for(int i = 0; i < strSubFields.length; i++){
            lSubFields[i] = Long.decode(strSubFields[i].trim());
        }
        if(lengthBased)
            return new AddressBlock.FromLength(lSubFields[0], lSubFields[1]);
        return new AddressBlock.FromEndAddress(lSubFields[0], lSubFields[1]);
    }

    public boolean getBooleanField(String fieldName, String trueValue){
        String value = getValue(fieldName);
        // The string is the receiver here, so a missing field gives false rather than an
        // exception.
        return (trueValue.equalsIgnoreCase(value));
    }

    @Override
    public boolean isValueSpecified(String key) {
        return fields.containsKey(key);
    }

    @Override
    public String getValue(String key) {
        return fields.get(key);
    }

}
