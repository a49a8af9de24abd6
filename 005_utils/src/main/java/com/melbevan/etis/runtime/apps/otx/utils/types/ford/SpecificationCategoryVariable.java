/*
 * Holds a SpecificationCategoryWrapper in a GuardedValue. It can also build one from a category
 * name, looked up through SpecificationCategory.getFromName and then wrapped.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.service.vehicle.topology.node.SpecificationCategory;

public class SpecificationCategoryVariable extends GuardedValue<SpecificationCategoryWrapper> {
    private static final long serialVersionUID = 1L;

    public SpecificationCategoryVariable() {
        super((SpecificationCategoryWrapper) null);
    }

    public SpecificationCategoryVariable(SpecificationCategoryWrapper value) {
        super(value);
    }

    public SpecificationCategoryVariable(String xmlValue) {
        super(new SpecificationCategoryWrapper(SpecificationCategory.getFromName(xmlValue)));
    }

    /**
     * Reads through getValue(), so a wrapper must be held before this call; the no-argument
     * constructor holds none.
     */
    public String getSpecificationCategory() {
        return getValue().getSpecificationCategory();
    }

}
