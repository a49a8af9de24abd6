/*
 * Stand-in for the host platform: the baton is held by another owner.
 */
package com.melbevan.otx.services.application.baton;

import com.melbevan.otx.services.application.model.BatonOwner;

public class ApplicationBatonException extends Exception {

    private static final long serialVersionUID = 1L;

    private final transient BatonOwner batonOwner;

    public ApplicationBatonException(String message, BatonOwner batonOwner) {
        super(message);
        this.batonOwner = batonOwner;
    }

    public BatonOwner getBatonOwner() {
        return batonOwner;
    }
}
