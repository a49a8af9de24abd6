/*
 * Holds a ResultState in a GuardedValue; the no-argument constructor starts it at null.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.diagcom;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

public class ResultStateVariable extends GuardedValue<ResultState> {
    public ResultStateVariable(ResultState resultState) {
        super(resultState);
    }

    public ResultStateVariable() {
        super(null);
    }
}
