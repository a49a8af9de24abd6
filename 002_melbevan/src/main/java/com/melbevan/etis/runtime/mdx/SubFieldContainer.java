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
}
