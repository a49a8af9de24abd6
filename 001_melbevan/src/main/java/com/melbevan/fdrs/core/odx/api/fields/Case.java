package com.melbevan.fdrs.core.odx.api.fields;

/**
 * One value of a switch field and the action taken when it is read.
 */
public interface Case extends OdxFieldElement {

    /**
     * What the servicelet does when the case matches.
     */
    enum Action {
        /**
         * May be written repeat-read; the decoder upper-cases it and turns hyphens into
         * underscores.
         */
        REPEAT_READ, REPEAT_TRANSACTION, EXCEPTION
    }

    Action getAction();

    String getException();

    byte[] getValue();
}
