/*
 * A ResultStateVariable built from a fixed state that adds no behaviour of its own; the
 * no-argument form holds null.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.diagcom;

public class ResultStateLiteral extends ResultStateVariable {
    public ResultStateLiteral(ResultState resultState) {
        super(resultState);
    }

    public ResultStateLiteral() {
        super(null);
    }
}
