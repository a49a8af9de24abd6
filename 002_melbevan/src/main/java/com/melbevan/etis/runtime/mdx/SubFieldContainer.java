package com.melbevan.etis.runtime.mdx;

import java.util.List;

/**
 * getSubFields and getSubField are separate accessors; getByteSize gives the container's size in
 * bytes.
 */
public interface SubFieldContainer {

    List<SubField> getSubFields();

    List<SubField> getSubField();

    long getByteSize();

    /**
     * @param name sub-field name
     * @return the first sub-field of that name, or null
     */
    SubField getSubField(String name);

    /**
     * @return true when the container has any sub-field (see SubFieldContainerUtils)
     */
    boolean isSingleSubField();

    /**
     * @return the first sub-field, or null
     */
    SubField getFirstSubField();

    /**
     * @return a copy of the sub-fields, highest most significant bit first
     */
    List<SubField> getMSBOrderedSubFields();
}
