package com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.timing;

import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Interaction;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.PassThruMsg;

/**
 * <code>TimingEvent</code> stores timing information for a vehicle transaction or other operation.
 * 
 */
public class TimingEvent {
	
	public enum Type {
		GENERAL,
		REQUEST_QUEUED,
		REQUEST_WRITTEN,
		REQUEST_TIMEOUT,
		RESPONSE_LISTEN_P4_MAX,
		RESPONSE_LISTEN_P2_MAX,
		RESPONSE_LISTEN_P2_STAR_MAX,
		RESPONSE_LISTEN_SOM,
		RESPONSE_RECEIVED,
		RESPONSE_TIMEOUT_P4_MAX,
		RESPONSE_TIMEOUT_P2_MAX,
		RESPONSE_TIMEOUT_P2_STAR_MAX,
		RESPONSE_TIMEOUT_SOM,		
	}
	
	public static final String EMPTY_STRING = "";

	/**
	 * Type.
	 */
	private Type type;

	/**
	 * System Timestamp as returned by System.currentTimeMillis.
	 */
	private long systemTimestamp;

	/**
	 * Address.
	 */
	private Long address;

	/**
	 * VCI Timestamp.
	 */
	private Long vciTimestamp;

	/**
	 * Interaction.
	 */
	private Interaction interaction;

	/**
	 * Prior Interaction.
	 */
	private Interaction priorInteraction;

	/**
	 * String descriptive of this timing event.
	 */
	private String description;

	/**
	 * Constructs a new instance.
	 * 
	 * @param type
	 * @param systemTimestamp
	 * @param address
	 * @param vciTimestamp
	 * @param interaction
	 * @param priorInteraction
	 * @param description
	 */
	public TimingEvent(Type type, Long systemTimestamp, Long address, Long vciTimestamp, Interaction interaction, Interaction priorInteraction, String description) {
		
		// Type
		if (null == type) {
			// A null type falls back to GENERAL, so getType is non-null after construction unless
			// setType(null) is called later.
			this.type = Type.GENERAL;			
		} else {
			this.type = type;
		}
		
		// System Timestamp
		if (null == systemTimestamp) {
			// A null timestamp means "now", which the shorter constructors rely on by always
			// passing null.
			this.systemTimestamp = System.currentTimeMillis();
		} else {
			this.systemTimestamp = systemTimestamp.longValue();
		}
		
		// Address and VCI Timestamp
		this.address = address;
		// Address and VCI timestamp may stay null; explicit values set here win over interaction
		// defaults below.
		this.vciTimestamp = vciTimestamp;

		// Interaction
		this.interaction = interaction;
		// Must run after interaction is assigned; with (false, false) it only fills address and
		// VCI timestamp that are still null and never clears them.
		setDefaultsFromInteraction(false, false);

		// Prior Interaction
		this.priorInteraction = priorInteraction;

		// Description
		if (null == description) {
			// An empty string rather than null, so toString omits the description entry.
			this.description = EMPTY_STRING;
		} else {
			this.description = description;
		}
		
	}

	/**
	 * Constructs a new instance that relies heavily on <code>Interaction</code> for fields and taking the current time
	 * as the <code>System Timestamp</code>.
	 * 
	 * @param type
	 * @param interaction
	 * @param priorInteraction
	 * @param description
	 *            if null, "" is used
	 */
	public TimingEvent(Type type, Interaction interaction, Interaction priorInteraction, String description) {
		this(type, null, null, null, interaction, priorInteraction, description);
	}

	/**
	 * Constructs a new instance that relies heavily on <code>Interaction</code> for fields and taking the current time
	 * as the <code>System Timestamp</code> with an empty description.
	 * 
	 * @param type
	 * @param interaction
	 * @param priorInteraction
	 */
	public TimingEvent(Type type, Interaction interaction, Interaction priorInteraction) {
		this(type, interaction, priorInteraction, null);
	}

	/**
	 * Set defaults from interaction, if able.
	 * 
	 * @param overwriteIfSet whether or not to overwrite <code>Address</code> and <code>VCI Timestamp</code> if already set
	 * @param nullIfNonDetermined whether or not to set <code>Address</code> and <code>VCI Timestamp</code> to null if unable to set defaults
	 */
	public void setDefaultsFromInteraction(boolean overwriteIfSet, boolean nullIfNonDetermined) {
		// With an interaction present, address is always copied when overwriting or unset, even if
		// the interaction returns null.
		if (null != interaction) {
			
			// Address
			if (overwriteIfSet || (null == address)) {
				address = interaction.getAddress();
			}

			// VCI Timestamp
			if (overwriteIfSet || (null == vciTimestamp)) {
				PassThruMsg ptMsg = interaction.getVehicleMessage();
				if (null != ptMsg) {
					// The VCI timestamp comes from the vehicle message; without one it is left
					// alone unless nullIfNonDetermined is set.
					vciTimestamp = Long.valueOf(ptMsg.getTimestampLong());
				} else if (nullIfNonDetermined) {
					// Clearing requires a missing vehicle message; an existing value otherwise
					// survives overwriteIfSet.
					vciTimestamp = null;
				}
			}
			
		} else if (overwriteIfSet && nullIfNonDetermined) {
			
			// Address
			address = null;

			// VCI Timestamp
			vciTimestamp = null;
			
		}
	} 
	
	/**
	 * Gets the type.
	 * 
	 * @return type
	 */
	public Type getType() {
		return type;
	}

	/**
	 * Sets the type.
	 * 
	 * @param type
	 */
	public void setType(Type type) {
		this.type = type;
	}

	/**
	 * Gets the system timestamp.
	 * 
	 * @return systemTimestamp
	 */
	public long getSystemTimestamp() {
		return systemTimestamp;
	}

	/**
	 * Sets the system timestamp.
	 * 
	 * @param systemTimestamp
	 */
	public void setSystemTimestamp(long systemTimestamp) {
		this.systemTimestamp = systemTimestamp;
	}

	/**
	 * Gets the address.
	 * 
	 * @return address
	 */
	public Long getAddress() {
		return address;
	}

	/**
	 * Sets the address.
	 * 
	 * @param address
	 */
	public void setAddress(Long address) {
		this.address = address;
	}

	/**
	 * Gets the VCI timestamp.
	 * 
	 * @return vciTimestamp
	 */
	public Long getVciTimestamp() {
		// Null when no VCI timestamp was set or determined.
		return vciTimestamp;
	}

	/**
	 * Sets the VCI timestamp.
	 * 
	 * @param vciTimestamp
	 */
	public void setVciTimestamp(Long vciTimestamp) {
		this.vciTimestamp = vciTimestamp;
	}

	/**
	 * Gets the interaction.
	 * 
	 * @return interaction
	 */
	public Interaction getInteraction() {
		return interaction;
	}

	/**
	 * Sets the interaction.
	 * 
	 * @param interaction
	 */
	public void setInteraction(Interaction interaction) {
		this.interaction = interaction;
	}

	/**
	 * Gets the prior interaction.
	 * 
	 * @return priorInteraction
	 */
	public Interaction getPriorInteraction() {
		return priorInteraction;
	}

	/**
	 * Sets the prior interaction.
	 * 
	 * @param priorInteraction
	 */
	public void setPriorInteraction(Interaction priorInteraction) {
		this.priorInteraction = priorInteraction;
	}

	/**
	 * Gets the description.
	 * 
	 * @return description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the description.
	 * 
	 * @param description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("TimingEvent [");
		
		if (type != null) {
			builder.append("type=");
			builder.append(type);
			builder.append(", ");
		}
		
		builder.append("systemTimestamp=");
		builder.append(systemTimestamp);
		builder.append(", ");

		if (address != null) {
			builder.append("address=");
			builder.append("0x");
			// Address prints as hex, e.g. 2016 becomes 0x7e0.
			builder.append(Long.toHexString(address.longValue()));
			builder.append(", ");
		}
		
		if (vciTimestamp != null) {
			builder.append("vciTimestamp=");
			builder.append(vciTimestamp);
			builder.append(", ");
		}
		
		if (interaction != null) {
			builder.append("interaction=");
			builder.append(interaction);
			builder.append(", ");
		}
		
		if (priorInteraction != null) {
			builder.append("priorInteraction=");
			builder.append(priorInteraction);
			builder.append(", ");
		}
		
		// Every other entry ends with ", ", so when the description is empty or null the output
		// ends "..., ]".
		if (description != null && 0 != description.length()) {
			builder.append("description=");
			builder.append(description);
		}
		
		builder.append("]");
		return builder.toString();
	}

}
