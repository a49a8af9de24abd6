/*
 * Literal form of ApplicationTypeVariable; built without an argument, it holds null rather than
 * any ApplicationType constant.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.runtime;

public class ApplicationTypeLiteral extends ApplicationTypeVariable {

    private static final long serialVersionUID = 1L;

    public ApplicationTypeLiteral() {
        this(null);
    }

    public ApplicationTypeLiteral(ApplicationType applicationType) {
        super(applicationType);
    }
}
