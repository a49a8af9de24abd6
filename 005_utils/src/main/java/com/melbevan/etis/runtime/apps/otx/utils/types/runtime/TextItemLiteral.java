/*
 * Literal subtype of TextItemVariable that stores a TextItem exactly as the parent does.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.runtime;

public class TextItemLiteral extends TextItemVariable {

    private static final long serialVersionUID = 1L;

    public TextItemLiteral() {
        this(null);
    }

    public TextItemLiteral(TextItem value) {
        super(value);
    }
}
