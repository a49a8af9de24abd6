/*
 * Keeps the qualifier and text from construction plus an originator node id that starts as
 * "unknown" and can be set later; each getter wraps its value in a new StringLiteral.
 */
package com.melbevan.etis.runtime.apps.otx.utils.exceptions;

import com.melbevan.etis.runtime.apps.otx.utils.types.core.StringLiteral;

/**
 * Base for OTX exceptions that carry a qualifier, a text and an originator
 * node.
 */
public abstract class OTXExceptionTerm extends OTXException {
    private static final long serialVersionUID = 1L;
    private String qualifier;
    private String text;
    private String originatorNodeId = "unknown";

    public OTXExceptionTerm(String qualifier, String text) {
	// The superclass message is built once from qualifier and text, so the node id never appears
	// in it.
	super("Qualifier: " + qualifier + " text: " + text);
	this.qualifier = qualifier;
	this.text = text;
    }

    public synchronized StringLiteral getExceptionQualifier() {
	return new StringLiteral(this.qualifier);
    }

    public synchronized StringLiteral getExceptionText() {
	return new StringLiteral(this.text);
    }

    public synchronized StringLiteral getExceptionOriginatorNode() {
	return new StringLiteral(this.originatorNodeId);
    }

    /**
     * Returns this, so the call can be chained inside a throw expression.
     */
    public synchronized OTXExceptionTerm setExceptionOriginatorNode(String originatorNodeId) {
	this.originatorNodeId = originatorNodeId;
	return this;
    }
}
