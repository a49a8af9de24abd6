package com.melbevan.fdrs.core.odx.api.fields;

import java.util.List;

/**
 * A response field whose value selects one of its cases.
 */
public interface SwitchField extends OdxFieldElement {

    String getPackage();

    /**
     * Filled only by case elements nested directly in this switch-field; a case anywhere else is
     * rejected.
     */
    List<Case> getCases();
}
