/*
 * Holds an ApplicationWrapper in a GuardedValue and forwards each accessor to the wrapped object,
 * so callers read the application number, name, title or running instance through one variable.
 * The no-argument constructor passes null up to GuardedValue, and every getter here calls a method
 * on getValue() without a null check.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.coordination;

import com.melbevan.etis.runtime.apps.otx.utils.core.RunnableApplication;
import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

/**
 * An "existential" type for holding references to instances of all RunnableApplication subclasses.
 *
 */
public class ApplicationVariable extends GuardedValue<ApplicationWrapper> {

    private static final long serialVersionUID = 1L;

    public ApplicationVariable() {
        super(null);
    }

    public ApplicationVariable(ApplicationWrapper app) {
        super(app);
    }

    public Integer getApplicationNumber() {
        return getValue().getApplicationNumber();
    }

    public String getApplicationName() {
        return getValue().getApplicationName();
    }

    public String getApplicationTitle() {
        return getValue().getApplicationTitle();
    }

    public RunnableApplication getInstance() {
        return getValue().getInstance();
    }
}
