package com.melbevan.fdrs.core.odx.api.fields;

import com.melbevan.fdrs.core.odx.api.OdxElement;

/**
 * A field of a request or response message.
 */
public interface OdxFieldElement extends OdxElement {
}
