package com.melbevan.etis.runtime.mdx;

import java.util.List;

/**
 * Container exposing the list of WarningIndicator entries; no setter.
 */
public interface WarningIndicatorsRequested extends MdxObject {

    List<WarningIndicator> getWarningIndicator();

}
