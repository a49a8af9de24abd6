/*
 * Holds a package name and the list of cases a switch field chooses among, in document order.
 */
package com.melbevan.fdrs.core.odx.impl.pojo.fields;

import com.melbevan.fdrs.core.odx.api.fields.Case;
import com.melbevan.fdrs.core.odx.api.fields.SwitchField;
import com.melbevan.fdrs.core.odx.impl.pojo.OdxElementImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain holder of a SwitchField read from an ODX document.
 */
public class SwitchFieldImpl extends OdxElementImpl implements SwitchField {

    private static final long serialVersionUID = 9098479830813L;

    /**
     * Named packageName because package is a reserved word in Java; getPackage and setPackage read
     * and write it.
     */
    private String packageName;
    /**
     * Not final, so setCases can swap the list a caller got earlier.
     */
    private List<Case> cases = new ArrayList<>();

    @Override
    public String getPackage() {
        return packageName;
    }

    public void setPackage(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public List<Case> getCases() {
        return cases;
    }

    public void setCases(List<Case> cases) {
        // Keeps the caller's list itself rather than a copy.
        this.cases = cases;
    }
}
