package com.melbevan.etis.runtime.apps.otx.utils.types.quantities;

/**
 * A literal quantity; it behaves exactly like QuantityVariable.
 */
public class QuantityLiteral extends QuantityVariable {

    private static final long serialVersionUID = 1L;

    public QuantityLiteral() {
        super();
    }

    public QuantityLiteral(final QuantityWrapper value) {
        super(value);
    }
}
