/*
 * Wraps an IFlashSession so it can be held as a Comparable value; the session is only stored and
 * handed back, and stays null after the no-argument constructor.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.flash;

import com.melbevan.otx.flash.support.api.IFlashSession;

public class FlashSessionWrapper implements Comparable<FlashSessionWrapper> {
    // declare instance variable
    private IFlashSession instance = null;

    // declare constructors
    public FlashSessionWrapper() {

    }

    public FlashSessionWrapper(IFlashSession instance) {
        this.instance = instance;
    }

    /**
     * Every wrapper compares equal to every other, so ordering never depends on the session.
     */
    @Override
    public int compareTo(FlashSessionWrapper o) {
        return 0;
    }

    public IFlashSession getInstance() {
        return instance;
    }
}
