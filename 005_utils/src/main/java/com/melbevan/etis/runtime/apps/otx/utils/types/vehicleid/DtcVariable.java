/*
 * Holds a DtcWrapper in a GuardedValue and exposes it to callers as flat getters. Most getters
 * read through the wrapper's DTC response bean. getDtcType applies the wrapper's fallback rule.
 * The deprecated getters read the Dtc and DtcFailureType objects instead and return their values
 * wrapped as integer or string literals.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.apps.otx.utils.types.common.ByteFieldVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.IntegerLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.IntegerReference;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.StringLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.StringReference;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.vehicle.beans.evis.DTCType;
import com.melbevan.etis.vehicle.beans.evis.ProtocolType;
import com.melbevan.etis.vehicle.beans.evis.Snapshot;

import java.util.List;

public class DtcVariable extends GuardedValue<DtcWrapper> {

	private static final long serialVersionUID = 1L;

	public DtcVariable() {
		this(null);
	}

	public DtcVariable(DtcWrapper dtc) {
		super(dtc);
	}

	public ProtocolType getDtcProtocol() {
		return getValue().getDtc().getProtocol();
	}

	public String getDtcDescription() {
		return getValue().getDtc().getDescription();
	}

	public String getDtcId() {
		return getValue().getDtc().getDTCId();
	}

	/**
	 * Wraps the DTC's raw bytes in a ByteCollection and returns them inside a new
	 * ByteFieldVariable on each call.
	 */
	public ByteFieldVariable getDtcValue() {
		return new ByteFieldVariable(ByteCollection.createWrap(getValue().getDtc().getDTCValue()));
	}

	public String getDtcTransform() {
		return getValue().getDtc().getDTCTransform();
	}

	public String getDtcFailureType() {
		return getValue().getDtc().getDTCFailureType();
	}

	public String getDtcStatusBit() {
		return getValue().getDtc().getDTCStatusBit();
	}

	public String getDtcNodeAddress() {
		return getValue().getDtc().getNodeAddress();
	}

	/**
	 * Reads through the response's snapshot list holder, so if getSnapshotList returns null this
	 * throws NullPointerException.
	 */
	public List<Snapshot> getSnapshotsFromDtc() {
		return getValue().getDtc().getSnapshotList().getSnapshots();
	}

	/**
	 * Delegates to DtcWrapper.getDtcType, which substitutes CMDTC when the response has no type.
	 */
	public DTCType getDtcType() {
		return getValue().getDtcType();
	}

	/**
	 * This getter and the other deprecated ones read dtcObject and failureType. These are either
	 * passed in directly or, in the DtcWrapper constructors that take a DTC string and bytes,
	 * created as proxies filled with parsed numbers.
	 */
	@Deprecated
	public IntegerReference getDtcNumber() {
		return new IntegerLiteral(getValue().getDtcObject().getNumber());
	}

	@Deprecated
	public StringReference getDtcName() {
		return new StringLiteral(getValue().getDtcObject().getId());
	}

	@Deprecated
	public StringReference getDtcFailureTypeDescription() {
		return new StringLiteral(getValue().getFailureType().getDescription());
	}

	@Deprecated
	public IntegerReference getDtcFailureTypeNumber() {
		return new IntegerLiteral(getValue().getFailureType().getNumber());
	}
}
