/*
 * A fixed audience value whose constructor hands its AudienceType straight to AudienceVariable.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.flash;

public class AudienceLiteral extends AudienceVariable {
    public AudienceLiteral(AudienceType value) {
        super(value);
    }
}
