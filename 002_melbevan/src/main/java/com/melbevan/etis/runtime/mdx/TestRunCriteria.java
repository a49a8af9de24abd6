package com.melbevan.etis.runtime.mdx;

import java.util.List;

/**
 * String value with a signed short inhibit mask and the DTCs that inhibit it.
 */
public interface TestRunCriteria extends MdxObject {

    String getValue();

    void setValue(String value);

    short getInhibitMask();

    void setInhibitMask(short value);

    List<Dtc> getInhibitingDtcRefs();

}
