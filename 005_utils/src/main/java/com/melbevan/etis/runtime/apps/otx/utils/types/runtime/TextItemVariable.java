/*
 * Holds one TextItem in a GuardedValue; the no-argument constructor delegates with null, so
 * nothing is stored until a value is set.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.runtime;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

public class TextItemVariable extends GuardedValue<TextItem> {

    private static final long serialVersionUID = 1L;

    public TextItemVariable() {
        this(null);
    }

    public TextItemVariable(TextItem value) {
        super(value);
    }
}
