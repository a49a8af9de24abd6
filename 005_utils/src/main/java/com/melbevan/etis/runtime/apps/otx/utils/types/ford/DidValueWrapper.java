/*
 * Wraps a DidValue so it can be held as a Comparable value; the no-argument form leaves it null.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;

public class DidValueWrapper implements Comparable<DidValueWrapper>
{
    // declare instance variable
    private DidValue instance = null;

    // declare constructors
    public DidValueWrapper()
    {

    }

    public DidValueWrapper(DidValue instance)
    {
        this.instance = instance;
    }

    /**
     * All wrappers compare equal, whatever DID value they hold.
     */
    @Override
    public int compareTo(DidValueWrapper o)
    {
        return 0;
    }

    public DidValue getInstance()
    {
        return instance;
    }
}
