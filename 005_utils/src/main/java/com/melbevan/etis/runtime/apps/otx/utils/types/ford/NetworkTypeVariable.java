/*
 * Guarded holder for a NetworkTypeWrapper. The string constructor resolves an MDX key through
 * NetworkType.fromMdxKey and wraps the result. toStringValue turns the held network type string
 * into a StringLiteral.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.StringLiteral;
import com.melbevan.service.vehicle.topology.node.NetworkType;

public class NetworkTypeVariable extends GuardedValue<NetworkTypeWrapper>
{

	private static final long serialVersionUID = 1L;

	public NetworkTypeVariable()
	{
		super(null);
	}

	public NetworkTypeVariable(final NetworkTypeWrapper value)
	{
		super(value);
	}

	public NetworkTypeVariable(final String value)
	{
		this(new NetworkTypeWrapper(NetworkType.fromMdxKey(value)));
	}


	public String getNetworkType() {
		return getValue().getNetworkType();
	}

	public StringLiteral toStringValue() {
		return new StringLiteral(getNetworkType());
	}
}
