package com.melbevan.etis.runtime.mdx;

/**
 * String value with a reference to a DtcWarningIndicator.
 */
public interface WarningIndicator extends MdxObject {

    String getValue();

    void setValue(String value);

    DtcWarningIndicator getWarnRef();

    void setWarnRef(DtcWarningIndicator value);

}
