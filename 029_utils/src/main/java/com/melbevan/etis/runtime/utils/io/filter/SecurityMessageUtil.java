package com.melbevan.etis.runtime.utils.io.filter;

import com.melbevan.etis.runtime.utils.io.ByteCollection;

/**
 * Recognises messages by their leading bytes using fixed pattern and mask pairs, and picks where
 * redaction should start. isSecurityMessage ORs all six byte filters. getStartIndexForRedaction
 * tries the four-byte filter first and returns 4. It then tries the five five-byte filters and
 * returns 5, or null if none match. Every filter is built with ignoreLeadingZeros false, so
 * comparison starts at byte 0. The filters are static and shared by all callers, and each compound
 * takes its own lock.
 */
public class SecurityMessageUtil {
    /**
     * Mask FF FF FF 00 FF: bytes 0 to 2 and byte 4 must equal the pattern exactly, and byte 3 may
     * hold any value.
     */
    private static final ByteCollection PATTERN_ISO14229_11BIT_700_ECU = ByteCollection.parse("00 00 07 00 27");
    private static final ByteCollection MASK_ISO14229_11BIT_700_ECU = ByteCollection.parse("FF FF FF 00 FF");
    private static final ByteCollection PATTERN_ISO14229_11BIT_600_ECU = ByteCollection.parse("00 00 06 00 27");
    private static final ByteCollection MASK_ISO14229_11BIT_600_ECU = ByteCollection.parse("FF FF FF 00 FF");

    private static final ByteCollection PATTERN_ISO14229_29BIT_700_ECU = ByteCollection.parse("18 DA 07 00 27");
    private static final ByteCollection MASK_ISO14229_29BIT_700_ECU = ByteCollection.parse("FF FF FF 00 FF");
    private static final ByteCollection PATTERN_ISO14229_29BIT_600_ECU = ByteCollection.parse("18 DA 06 00 27");
    private static final ByteCollection MASK_ISO14229_29BIT_600_ECU = ByteCollection.parse("FF FF FF 00 FF");

    /**
     * Passing false keeps startIndex at 0. Here the masks on the leading 00 bytes are FF, so true
     * would give the same index.
     */
    private static final ByteCollectionFilter filter_iso14229_11bit_700_ECU = new ByteCollectionFilter(PATTERN_ISO14229_11BIT_700_ECU, MASK_ISO14229_11BIT_700_ECU,
                                                                                                       false);
    private static final ByteCollectionFilter filter_iso14229_11bit_600_ECU = new ByteCollectionFilter(PATTERN_ISO14229_11BIT_600_ECU, MASK_ISO14229_11BIT_600_ECU,
                                                                                                       false);

    private static final ByteCollectionFilter filter_iso14229_29bit_700_ECU = new ByteCollectionFilter(PATTERN_ISO14229_29BIT_700_ECU, MASK_ISO14229_29BIT_700_ECU,
                                                                                                       false);
    private static final ByteCollectionFilter filter_iso14229_29bit_600_ECU = new ByteCollectionFilter(PATTERN_ISO14229_29BIT_600_ECU, MASK_ISO14229_29BIT_600_ECU,
                                                                                                       false);



    private static final ByteCollection PATTERN_SAE1939 = ByteCollection.parse("18 DA 00 F0 27");
    /**
     * Byte 2 may hold any value. In byte 3 only the high nibble is checked: F3 & F0 = F0 matches,
     * while E0 & F0 = E0 does not.
     */
    private static final ByteCollection MASK_SAE1939 = ByteCollection.parse("FF FF 00 F0 FF");
    private static final ByteCollectionFilter filter_sae1939 = new ByteCollectionFilter(PATTERN_SAE1939, MASK_SAE1939, false);

    private static final ByteCollection PATTERN_ISO9141 = ByteCollection.parse("00 00 F0 27");
    /**
     * The first two bytes are masked to zero, so they may hold any value. Byte 2 needs a high
     * nibble of F, and byte 3 must equal the pattern exactly.
     */
    private static final ByteCollection MASK_ISO9141 = ByteCollection.parse("00 00 F0 FF");
    private static final ByteCollectionFilter filter_iso9141 = new ByteCollectionFilter(PATTERN_ISO9141, MASK_ISO9141, false);

    /**
     * Filter order affects only which check stops the OR; it does not change the result.
     */
    private static final CompoundLogicalFilter<ByteCollection> filters_all = CompoundLogicalFilter.createOrFilter(filter_iso9141, filter_sae1939,
                                                                                          filter_iso14229_11bit_700_ECU, filter_iso14229_11bit_600_ECU,
                                                                                          filter_iso14229_29bit_700_ECU, filter_iso14229_29bit_600_ECU);

    /**
     * Matching uses only the bytes that the message and each pattern share, so message length is
     * not checked separately.
     */
    public static boolean isSecurityMessage(ByteCollection msg) {
        return filters_all.isMatch(msg);
    }

    /**
     * The four-byte filter is checked before the five-byte ones, so a message matching both gets
     * index 4.
     */
    private static final CompoundLogicalFilter<ByteCollection> filters_sensitive_data_start_index_is_4 = CompoundLogicalFilter.createOrFilter(filter_iso9141);

    private static final CompoundLogicalFilter<ByteCollection> filters_sensitive_data_start_index_is_5 = CompoundLogicalFilter.createOrFilter(filter_sae1939,
                                                                                                           filter_iso14229_11bit_700_ECU,
                                                                                                           filter_iso14229_11bit_600_ECU,
                                                                                                           filter_iso14229_29bit_700_ECU,
                                                                                                           filter_iso14229_29bit_600_ECU);
    /**
     * Returns null when no filter matches, so callers must check for null before unboxing to int.
     */
    public static Integer getStartIndexForRedaction(ByteCollection msg) {
        if (filters_sensitive_data_start_index_is_4.isMatch(msg)) {
            return 4;
        }
        if (filters_sensitive_data_start_index_is_5.isMatch(msg)) {
            return 5;
        }
        return null;
    }
}
