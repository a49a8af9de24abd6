/*
 * Static helpers that read a SubFieldContainer's subfield list: look up an entry by exact name,
 * take the first entry, test whether the list has entries, and return a copy sorted by most
 * significant bit, highest first. The methods that take a container return null or false when that
 * container is null.
 */
package com.melbevan.etis.runtime.mdx.util;

import com.melbevan.etis.runtime.mdx.SubField;
import com.melbevan.etis.runtime.mdx.SubFieldContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SubFieldContainerUtils {

    private SubFieldContainerUtils(){
    }

    /**
     * Scans in list order and returns the first name match, so with duplicate names the earliest
     * entry wins; null if none matches.
     */
    public static final SubField getByName(SubFieldContainer obj, String name){
        if (obj != null) {
            for (SubField sf: obj.getSubField()) {
                if (sf.getName().equals(name)) {
                    return sf;
                }
            }
        }
        return null;
    }

    public static SubField getFirstSubField(SubFieldContainer obj) {
        if (obj != null) {
            List<SubField> subField = obj.getSubField();
            if (subField != null && subField.size() > 0) {
                return subField.get(0);
            }
        }
        return null;
    }

    public static boolean isSingleSubField(SubFieldContainer obj) {
        if (obj != null) {
            List<SubField> subField = obj.getSubField();
            return subField != null && subField.size() > 0;
        }
        return false;
    }

    public static List<SubField> getMSBOrderedSubFields(SubFieldContainer obj) {
        if (obj != null) {
            List<SubField> subField = obj.getSubField();
            if (subField != null) {
                return getMSBOrdered(subField);
            }
        }
        return null;
    }

    public static List<SubField> getMSBOrdered(List<SubField> list) {
        // Sorts a copy, so the caller's list keeps its order; Collections.sort is stable, so
        // subfields with equal MSBs stay in their input order.
        ArrayList<SubField> newList = new ArrayList<SubField>(list);
        Collections.sort(newList, new Comparator<SubField>() {

            @Override
            public int compare(SubField o1, SubField o2) {
                // Descending by MSB: for MSBs 3 and 7, compare(3-bit, 7-bit) gives 7 - 3 = 4,
                // which is positive, so the 7-bit subfield sorts first.
                return (int) (o2.getMostSigBit() - o1.getMostSigBit());
            }

        });
        return newList;
    }

}
