/*
 * Literal subtype of SnapshotModeVariable holding one SnapshotMode, passing values straight
 * through to the parent.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid;

public class SnapshotModeLiteral extends SnapshotModeVariable {

	private static final long serialVersionUID = 1L;

	public SnapshotModeLiteral() {
		this(null);
	}

	public SnapshotModeLiteral(SnapshotMode value) {
		super(value);
	}
}
