/*
 * Literal form of UnitVariable that adds no behaviour; its no-argument constructor inherits the
 * dimensionless default.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.quantities;

public class UnitLiteral extends UnitVariable {

    private static final long serialVersionUID = 1L;

    public UnitLiteral() {
    }

    public UnitLiteral(UnitDefinition value) {
        super(value);
    }
}
