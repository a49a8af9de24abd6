/*
 * GuardedValue holding one ConnectorWrapper, null when built without an argument, with no
 * conversions or checks of its own.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.runtime;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

public class ConnectorVariable extends GuardedValue<ConnectorWrapper> {
    private static final long serialVersionUID = 1L;

    public ConnectorVariable() {
        this(null);
    }

    public ConnectorVariable(ConnectorWrapper connectorWrapper) {
        super(connectorWrapper);
    }
}
