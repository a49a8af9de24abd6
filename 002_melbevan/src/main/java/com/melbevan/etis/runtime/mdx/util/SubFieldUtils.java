/*
 * Decides whether a subfield's length is variable and derives its bit size. getBitSize takes the
 * inclusive MSB–LSB span and reports 0 for a one-bit span whose data definitions all count as
 * variable. That subfield check defers to the per-DataDefinition check. A mix of variable and
 * fixed definitions is logged as a warning and treated as fixed.
 */
package com.melbevan.etis.runtime.mdx.util;

import com.melbevan.etis.runtime.mdx.DataDefinition;
import com.melbevan.etis.runtime.mdx.DataType;
import com.melbevan.etis.runtime.mdx.SubField;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SubFieldUtils {
    private static final Logger LOG = LoggerFactory.getLogger(SubFieldUtils.class);

    private SubFieldUtils() {
    }

    public static boolean isVariableLength(SubField sf) {
        boolean isVariableLength = false;
        boolean notAllDD = false;
        // Zero only for a one-bit span, such as MSB 5 and LSB 5; any wider span counts as an
        // explicit length.
        long size = sf.getMostSigBit() - sf.getLeastSigBit();
        if (size == 0) {//If length is specified, then it's not really variable length.
            List<DataDefinition> ddl = sf.getDataDefinition();
            // An empty definition list leaves both flags false, so the result is false.
            for (DataDefinition dd : ddl) {
                if (isVariableLength(dd)) {
                    isVariableLength = true;
                } else {
                    notAllDD = true;
                }
            }
        }
        if (isVariableLength && notAllDD) {
            LOG.warn("The subfield has multiple DataDefinitions with inconsistent length interpretation");
            isVariableLength = false;
        }
        return isVariableLength;
    }

    public static boolean isVariableLength(DataDefinition dd) {
        boolean result = true;
        if (dd.getDataType() == DataType.ENUMERATED
                && dd.getEnumeratedParameters().getEnumMember().size() == 2) {
            result = false;
        }
        return result;
    }

    public static long getBitSize(SubField sf) {
        // Inclusive range: MSB 7 and LSB 0 give 8 bits.
        long size = sf.getMostSigBit() - sf.getLeastSigBit() + 1;
        // For example, MSB 3 and LSB 3 with only non-enumerated definitions give 0.
        if (size == 1 && isVariableLength(sf)) {
            size = 0;
        }
        return size;
    }
}
