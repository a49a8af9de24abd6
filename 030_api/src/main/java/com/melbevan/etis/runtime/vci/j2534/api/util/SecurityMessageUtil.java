/*
 * Classifies PassThruMsg traffic as security exchanges by protocol family and reports where
 * redaction of the payload should start. Each family gets three content filters (request, positive
 * response, negative response), built from pattern and mask byte collections and combined into one
 * OR filter stored in a static map. isSecurityMessage and getStartIndexForRedaction both first
 * call getProtocolCategory, then match the message data buffer against that family's filters.
 * Messages whose protocol is null or matches neither family are never treated as security
 * messages.
 */
package com.melbevan.etis.runtime.vci.j2534.api.util;

import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.filter.ByteCollectionFilter;
import com.melbevan.etis.runtime.utils.io.filter.CompoundLogicalFilter;
import com.melbevan.etis.runtime.utils.io.filter.Filter;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.Protocol;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.ProtocolID;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.PassThruMsg;

import java.util.HashMap;

public class SecurityMessageUtil {

    /**
     * OTHER has no dictionary entry; callers branch on it before any lookup.
     */
    private enum ProtocolCategory {

        ISO9141,
        ISO14229,
        OTHER
    };

    /**
     * Filled once in the static block below. isSecurityMessage only looks up keys it has just
     * checked, so the missing OTHER key is never looked up.
     */
    private static HashMap<ProtocolCategory, CompoundLogicalFilter> dictionary = new HashMap<>();

    /**
     * ISO14229 patterns check bytes from index 4 onward. The masks are zero over the first four
     * bytes, so only index 4 (and index 5 for negative responses) carries a nonzero mask byte.
     */
    private final static ByteCollection PATTERN_REQUEST_ISO14229
            = ByteCollection.parse("00 00 00 00 27");

    private final static ByteCollection MASK_REQUEST_ISO14229
            = ByteCollection.parse("00 00 00 00 FF");

    private final static ByteCollection PATTERN_POSITVE_RESPONSE_ISO14229
            = ByteCollection.parse("00 00 00 00 67");

    private final static ByteCollection MASK_POSITVE_RESPONSE_ISO14229
            = ByteCollection.parse("00 00 00 00 FF");

    /**
     * The negative response needs two bytes to agree, at index 4 and index 5, where the other two
     * patterns check one.
     */
    private final static ByteCollection PATTERN_NEGATIVE_RESPONSE_ISO14229
            = ByteCollection.parse("00 00 00 00 7F 27");

    private final static ByteCollection MASK_NEGATIVE_RESPONSE_ISO14229
            = ByteCollection.parse("00 00 00 00 FF FF");

    final static private MessageContentFilter requestFilter_iso14229
            = MessageContentFilter.createWith(new ByteCollectionFilter(PATTERN_REQUEST_ISO14229, MASK_REQUEST_ISO14229, false));

    final static private MessageContentFilter positiveResponseFilter_iso14229
            = MessageContentFilter.createWith(new ByteCollectionFilter(PATTERN_POSITVE_RESPONSE_ISO14229, MASK_POSITVE_RESPONSE_ISO14229, false));

    final static private MessageContentFilter negativeResponseFilter_iso14229
            = MessageContentFilter.createWith(new ByteCollectionFilter(PATTERN_NEGATIVE_RESPONSE_ISO14229, MASK_NEGATIVE_RESPONSE_ISO14229, false));

    final static private CompoundLogicalFilter<PassThruMsg> filter_iso14229
            = CompoundLogicalFilter.createOrFilter(requestFilter_iso14229, positiveResponseFilter_iso14229, negativeResponseFilter_iso14229);

    /**
     * ISO9141 patterns follow the same layout one byte earlier, with the checked byte at index 3.
     */
    private final static ByteCollection PATTERN_REQUEST_ISO9141
            = ByteCollection.parse("00 00 00 27");

    private final static ByteCollection MASK_REQUEST_ISO9141
            = ByteCollection.parse("00 00 00 FF");

    private final static ByteCollection PATTERN_POSITVE_RESPONSE_ISO9141
            = ByteCollection.parse("00 00 00 67");

    private final static ByteCollection MASK_POSITVE_RESPONSE_ISO9141
            = ByteCollection.parse("00 00 00 FF");

    private final static ByteCollection PATTERN_NEGATIVE_RESPONSE_ISO9141
            = ByteCollection.parse("00 00 00 7F 27");

    private final static ByteCollection MASK_NEGATIVE_RESPONSE_ISO9141
            = ByteCollection.parse("00 00 00 FF FF");

    final static private MessageContentFilter requestFilter_iso9141
            = MessageContentFilter.createWith(new ByteCollectionFilter(PATTERN_REQUEST_ISO9141, MASK_REQUEST_ISO9141, false));

    final static private MessageContentFilter positiveResponseFilter_iso9141
            = MessageContentFilter.createWith(new ByteCollectionFilter(PATTERN_POSITVE_RESPONSE_ISO9141, MASK_POSITVE_RESPONSE_ISO9141, false));

    final static private MessageContentFilter negativeResponseFilter_iso9141
            = MessageContentFilter.createWith(new ByteCollectionFilter(PATTERN_NEGATIVE_RESPONSE_ISO9141, MASK_NEGATIVE_RESPONSE_ISO9141, false));

    final static private CompoundLogicalFilter<PassThruMsg> filter_iso9141
            = CompoundLogicalFilter.createOrFilter(requestFilter_iso9141, positiveResponseFilter_iso9141, negativeResponseFilter_iso9141);

    static {
        // Static fields initialize in textual order, so the filters above already exist here.
        // Moving this block above their declarations would store nulls.
        dictionary.put(SecurityMessageUtil.ProtocolCategory.ISO14229, filter_iso14229);
        dictionary.put(SecurityMessageUtil.ProtocolCategory.ISO9141, filter_iso9141);
    }

    /**
     * Returns true when any of the three filters for the message's family matches; OTHER yields
     * false without touching the map.
     */
    public static boolean isSecurityMessage(PassThruMsg msg) {

        if (getProtocolCategory(msg) == ProtocolCategory.ISO9141) {
            return (dictionary.get(ProtocolCategory.ISO9141).isMatch(msg));
        } else if (getProtocolCategory(msg) == ProtocolCategory.ISO14229) {
            return (dictionary.get(ProtocolCategory.ISO14229).isMatch(msg));
        } else {
            return false;
        }
    }

    /**
     * ISO15765 protocols are placed in the ISO14229 category. A null protocol gives OTHER.
     */
    private static ProtocolCategory getProtocolCategory(PassThruMsg msg) {
        ProtocolID protocolID = msg.getProtocol();

        if (protocolID == null) {
            return ProtocolCategory.OTHER;
        }

        // The cast requires every non-null ProtocolID here to be a Protocol enum constant; any
        // other implementation throws ClassCastException.
        Protocol protocol = (Protocol) protocolID;

        // Matching is by substring of the constant name, so every Protocol constant whose name
        // contains "ISO9141" falls in this category.
        if (protocol.name().indexOf("ISO9141") != -1) {
            return ProtocolCategory.ISO9141;
        } else if (protocol.name().indexOf("ISO15765") != -1) {
            return ProtocolCategory.ISO14229;
        } else {
            return ProtocolCategory.OTHER;
        }
    }

    /**
     * Returns the index just past the matched pattern bytes, or null when the message is not a
     * recognised security message.
     */
    public static Integer getStartIndexForRedaction(PassThruMsg msg) {

        if (getProtocolCategory(msg) == ProtocolCategory.ISO14229) {

            // Example: an ISO15765 message matching the request pattern at index 4 returns 5, so
            // redaction starts right after that byte.
            if (requestFilter_iso14229.isMatch(msg)) {
                return 5;
            }
            if (positiveResponseFilter_iso14229.isMatch(msg)) {
                return 5;
            }
            // Two matched bytes at indices 4 and 5 push the start to 6.
            if (negativeResponseFilter_iso14229.isMatch(msg)) {
                return 6;
            }
        }

        // Same scheme shifted one byte: 4 after the request or positive response byte at index 3,
        // and 5 after the negative response pair.
        if (getProtocolCategory(msg) == ProtocolCategory.ISO9141) {

            if (requestFilter_iso9141.isMatch(msg)) {
                return 4;
            }
            if (positiveResponseFilter_iso9141.isMatch(msg)) {
                return 4;
            }
            if (negativeResponseFilter_iso9141.isMatch(msg)) {
                return 5;
            }
        }

        // Callers must handle null, returned both for OTHER protocols and for non-matching
        // messages.
        return null;
    }
}
