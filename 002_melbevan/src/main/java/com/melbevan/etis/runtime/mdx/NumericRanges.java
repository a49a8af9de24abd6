package com.melbevan.etis.runtime.mdx;

import java.util.List;

/**
 * Separate range lists for reading, writing and control, each read-only.
 */
public interface NumericRanges extends MdxObject {

    /**
     *
     * @return returns reference to read-only list
     */
    List<ReadRange> getReadRange();

    /**
     *
     * @return returns reference to read-only list
     */
    List<WriteRange> getWriteRange();

    /**
     *
     * @return returns reference to read-only list
     */
    List<ControlRange> getControlRange();
}
