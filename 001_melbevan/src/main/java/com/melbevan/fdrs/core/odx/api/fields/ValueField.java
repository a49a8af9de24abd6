package com.melbevan.fdrs.core.odx.api.fields;

/**
 * A response field whose raw value is stored under its id.
 */
public interface ValueField extends OdxFieldElement {
}
