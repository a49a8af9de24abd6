package com.melbevan.etis.runtime.mdx;

import java.util.List;

/**
 * Holds one SprSupported flag object plus the list of subfunction parameters, which has no setter.
 */
public interface SubfunctionsSupported extends MdxObject {

    SprSupported getSprSupported();

    void setSprSupported(SprSupported value);

    List<SubfunctionParameter> getSubfunctionParameter();

}
