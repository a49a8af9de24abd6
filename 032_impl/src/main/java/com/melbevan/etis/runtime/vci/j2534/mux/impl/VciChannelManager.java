package com.melbevan.etis.runtime.vci.j2534.mux.impl;

import com.melbevan.etis.runtime.vci.j2534.api.ConfigItem;
import com.melbevan.etis.runtime.vci.j2534.api.ErrorCode;
import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;
import com.melbevan.etis.runtime.vci.j2534.api.device.DeviceConnection;
import com.melbevan.etis.runtime.vci.j2534.api.service.CanMixedFormat;
import com.melbevan.etis.runtime.vci.j2534.api.service.Channel;
import com.melbevan.etis.runtime.vci.j2534.api.service.J2534Compliance.ComplianceState;
import com.melbevan.etis.runtime.vci.j2534.api.service.J2534Compliance.Parameter;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.ConfigParameter;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.InputOutputControl;
import com.melbevan.etis.runtime.vci.j2534.mux.VciChannelRequirements;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Description: This class manages the creation and tear down of J2534 VCI
 * channels. The interface between the multiplexer and the J2534 comm stack.
 * This class keeps track of active J2534 channels. Each active channel is
 * tracked as to the protocol, baud rate, and channel flags associated with
 * that channel. If a configuration request to the multiplexer comes in for an
 * existing channel, and the channel configuration matches an existing
 * multiplexer configuration, then the active channel is shared (thus only one
 * J2534 channel is actually active).
 */
public class VciChannelManager {
	private static final Logger LOG = LoggerFactory.getLogger(VciChannelManager.class);

	/**
	 * Channels are shared by any request whose protocol, rate, flags and config all match.
	 */
	private List<Channel> activeChannels = new ArrayList<Channel>();

	/**
	 * Indicates if any active channels are being used by the multiplexer.
	 * 
	 * @return <code>true</code> if any active channels exist.
	 */
	public boolean hasActiveChannels() {
		return !this.activeChannels.isEmpty();
	}

	/**
	 * Returns a Channel for use by the multiplexer.
	 * 
	 * @param requirements
	 *            defines the channel creation criteria.
	 * @param connection
	 *            describes the device connection where the channel lives.
	 * @return A J2534 Channel.
	 * @throws J2534Exception
	 *             if a new channel cannot be created or configured.
	 */
	public synchronized Channel getChannel(VciChannelRequirements requirements, DeviceConnection connection)
					throws J2534Exception {
		// before proceeding let's remove CAN_MIXED_FORMAT config item if the compliance is unsupported
		if (ComplianceState.UNSUPPORTED == Parameter.CAN_MIXED_FORMAT.getState()) {
			// This mutates the caller's requirements map, so later matching and configuration
			// never see CAN_MIXED_FORMAT.
			requirements.getConfig().remove(ConfigParameter.CAN_MIXED_FORMAT);
			LOG.warn("CAN_MIXED_FORMAT unsupported: removed config entry");
		}

		Channel channel = getExistingChannel(requirements);
		if (channel == null) {
			channel = createNewChannel(requirements, connection);
		}
		return channel;
	}

	/**
	 * Looks for an active channel that supports the multiplexer
	 * protocol/baud rate/IOCTL settings.
	 * 
	 * @param requirements
	 *            the multiplexer configuration settings.
	 * @return an existing channel matching the multiplexer configuration
	 *         settings, <code>null</code> otherwise
	 */
	private synchronized Channel getExistingChannel(VciChannelRequirements requirements) {

		// Returns the first compatible channel, so with several matches list order decides.
		LOG.debug("Active cahnnels {} ", activeChannels.size());

		for (Channel channel : this.activeChannels) {
			if (isCompatible(channel, requirements)) {
				return channel;
			}
		}
		return null;
	}

	/**
	 * Determines if the specified channel meets the requirements. The logic
	 * is:<br>
	 * - Does the configured channel and the new request have the same requirements
	 * for protocol, baud rate, channel flags?<br>
	 * - If not, return <i>false</i>!!<br>
	 * - If so:
	 * <ul>
	 * <li>Get each requested configuration from the newly requested channel
	 * requirements.<br>
	 * <li>For each requested configuration, use IOCTL to get the current (configured)
	 * value for the requested configuration parameter from the existing channel.
	 * <li>Compare the new requested configuration value with the existing
	 * configuration value from the IOCTL query.
	 * <li>If any of the configuration comparisons fail, or the IOCTL to get the
	 * configuration fails, then return <i>false</i> (the new request is
	 * incompatible with the existing configuration).
	 * </ul>
	 * 
	 * @param channel
	 *            an existing channel to consider
	 * @param requirements
	 *            the new channel requirements
	 * @return <code>true</code> if the requirements are met (the channel can be
	 *         used "as is")
	 */
	private boolean isCompatible(Channel channel, VciChannelRequirements requirements) {
		// Protocol, rate and flags must match first; config values are then compared through live
		// GET_CONFIG queries.
		if (requirements.getProtocol().equals(channel.getProtocol())
						&& requirements.getDataRate() == channel.getBaudRate()
						&& requirements.getChannelFlags().getFlagValue() == channel.getFlags().getFlagValue()) {
			Map<ConfigParameter, Long> config = requirements.getConfig();

			for (Map.Entry<ConfigParameter, Long> entry : config.entrySet()) {
				// A fresh array per entry, because GET_CONFIG writes the current value back into
				// it.
				final ConfigItem[] cfgItems = new ConfigItem[] { new ConfigItem(entry.getKey(), entry.getValue().longValue()) };

				Long currentValue = null;

				try {
					channel.ioControl(InputOutputControl.GET_CONFIG, cfgItems);
					currentValue = cfgItems[0].getValue();
				} catch (J2534Exception e) {
					LOG.warn("Error reading ConfigParameter (IOCTL) " + entry.getKey(), e);
				}

				Long requiredValue = entry.getValue();
				// A failed query leaves currentValue null, which counts as incompatible rather
				// than as a match.
				if (currentValue == null || !currentValue.equals(requiredValue)) {
					return false;
				}
			}
			// An empty config map matches on protocol, rate and flags alone.
			return true;
		}
		return false;
	}

	/**
	 * Removes a physical channel from the set of active channels.
	 * 
	 * @param channel
	 *            the physical channel to remove
	 */
	public synchronized void removeChannel(Channel channel) {
		this.activeChannels.remove(channel);
	}

	/**
	 * Creates a new channel on the specified J2534 connection.
	 * 
	 * @param requirements
	 *            describes the channel parameters to configure
	 * @param device
	 *            describes the connection on which to configure the channel
	 * @return a fresh channel on which to communicate
	 * @throws J2534Exception
	 *             if the channel cannot be connected or its configuration
	 *             cannot be read back
	 */
	private synchronized Channel createNewChannel(VciChannelRequirements requirements, DeviceConnection device)
					throws J2534Exception {
		Channel channel = device.connect(requirements.getProtocol(), requirements.getChannelFlags(),
						requirements.getDataRate());
		if (LOG.isDebugEnabled()) {
			LOG.debug("Created channel for protocol=" + requirements.getProtocol() + " @ " + requirements.getDataRate());
		}
		// Cached IO first tries all config items in one SET_CONFIG; on ERR_NOT_SUPPORTED it falls
		// back to setting them one at a time.
		if (channel.supportsCachedIO()) {
			channel.enableIoCaching();
			// before proceeding to send configs let's remove CAN_MIXED_FORMAT parameter if the compliance level is unsupported
			if (ComplianceState.UNSUPPORTED == Parameter.CAN_MIXED_FORMAT.getState()) {
				channel.removeParameterFromCache(ConfigParameter.CAN_MIXED_FORMAT);
			}

			try {
				final Map<ConfigParameter, Long> configMap = requirements.getConfig();
				final List<ConfigItem> configItem = new ArrayList<ConfigItem>(configMap.size());
				for (final ConfigParameter cp : configMap.keySet()) {
					configItem.add(new ConfigItem(cp, configMap.get(cp).longValue()));
				}
				channel.ioControl(InputOutputControl.SET_CONFIG, configItem.toArray(new ConfigItem[configItem.size()]));
				// Marked configured only when the bulk SET_CONFIG succeeds.
				channel.setConfigured();
			} catch (J2534Exception e) {
				if (LOG.isWarnEnabled()) {
					LOG.warn("J2534Exception caught on creating new channel", e);
				}
				channel.setBulkIOFailed();
				// Any other bulk error leaves the channel unconfigured but still adds it as
				// active.
				if (e.getEquivalentErrorCode() == ErrorCode.ERR_NOT_SUPPORTED) {
					configureIoChannelSequentially(requirements, channel);
				}
			}
		} else {
			// before proceeding let's remove CAN_MIXED_FORMAT parameter if the compliance level is unsupported
			if (ComplianceState.UNSUPPORTED == Parameter.CAN_MIXED_FORMAT.getState()) {
				channel.removeParameterFromCache(ConfigParameter.CAN_MIXED_FORMAT);
			}

			configureIoChannelSequentially(requirements, channel);
		}

		// if CAN_MIXED_FORMAT support is still unknown, read the parameter back to determine it
		if (ComplianceState.UNKNOWN == Parameter.CAN_MIXED_FORMAT.getState()
						&& requirements.getConfig().containsKey(ConfigParameter.CAN_MIXED_FORMAT)) {
			ConfigItem[] canMixedFormat = new ConfigItem[1];
			canMixedFormat[0] = new ConfigItem(ConfigParameter.CAN_MIXED_FORMAT, requirements.getConfig().get(ConfigParameter.CAN_MIXED_FORMAT));
			// A failed read-back disconnects the channel before the exception is passed on, so the
			// device channel is not left allocated.
			try {
				canMixedFormat = (ConfigItem[]) channel.ioControl(InputOutputControl.GET_CONFIG, canMixedFormat);
			} catch (J2534Exception e) {
				try {
					channel.disconnect();
				} catch (J2534Exception de) {
					LOG.warn("Unable to disconnect channel after failed CAN_MIXED_FORMAT read-back", de);
				}
				throw e;
			}
			channel.setMixedModeState(CanMixedFormat.parse(canMixedFormat[0].getValue()));
			Parameter.CAN_MIXED_FORMAT.setState(ComplianceState.SUPPORTED);
			Parameter.J2534_2.setState(ComplianceState.SUPPORTED);
		}

		// Added only at the end, so a failed creation is never offered for sharing.
		this.activeChannels.add(channel);

		return channel;
	}

	/**
	 * Executes SET_CONFIG IO control on the channel using separate items one
	 * at a time. The J1962 pin configuration is applied first. Failures of
	 * individual config parameters are logged and do not abort the
	 * configuration of the remaining parameters.
	 * 
	 * @param requirements
	 *            describes the config parameters to set
	 * @param channel
	 *            the channel on which to set config parameters
	 */
	private synchronized void configureIoChannelSequentially(VciChannelRequirements requirements, Channel channel)
					throws J2534Exception {
		// make sure the pins are set before we try and write configs that will be written on those pins
		if (requirements.getConfig().containsKey(ConfigParameter.J1962_PINS)) {
			Long value = requirements.getConfig().get(ConfigParameter.J1962_PINS);
			ConfigItem item = new ConfigItem(ConfigParameter.J1962_PINS, value);
			try {
				channel.ioControl(InputOutputControl.SET_CONFIG, new ConfigItem[] {item});
			} catch (J2534Exception e) {
				// Ignoring and will try to set rest of the config params.
				LOG.error("Unable to perform pin switching IO", e);
			}
		}
		// Map iteration order decides the order of the remaining parameters; only J1962_PINS is
		// forced first.
		for (Map.Entry<ConfigParameter, Long> entry : requirements.getConfig().entrySet()) {
			if (entry.getKey() == ConfigParameter.J1962_PINS) {	// already set 
				continue;
			}

			if (LOG.isDebugEnabled()) {
				LOG.debug("Channel SET_CONFIG: " + entry.getKey() + "=" + entry.getValue());
			}
			ConfigItem item = new ConfigItem(entry.getKey(), entry.getValue().longValue());
			try {
				channel.ioControl(InputOutputControl.SET_CONFIG, new ConfigItem[] { item });

				// Annoying that we have to extract CAN_MIXED_FORMAT in this way.
				if (ComplianceState.UNKNOWN == Parameter.CAN_MIXED_FORMAT.getState()
								&& item.getParameter() == ConfigParameter.CAN_MIXED_FORMAT) {
					channel.setMixedModeState(CanMixedFormat.parse(item.getValue()));
					Parameter.CAN_MIXED_FORMAT.setState(ComplianceState.SUPPORTED);
					Parameter.J2534_2.setState(ComplianceState.SUPPORTED);
				}

			} catch (J2534Exception e) {
				if (e.getEquivalentErrorCode() == ErrorCode.ERR_NOT_SUPPORTED) {
					// An unsupported CAN_MIXED_FORMAT is recorded globally, so later getChannel
					// calls strip it from requirements.
					if (item.getParameter() == ConfigParameter.CAN_MIXED_FORMAT) {
						// Special case.
						channel.setMixedModeStateOff();
						Parameter.CAN_MIXED_FORMAT.setState(ComplianceState.UNSUPPORTED);
						Parameter.J2534_2.setState(ComplianceState.UNSUPPORTED);
						// remove it so it won't cause problems if another set config is issued
						if (channel.supportsCachedIO()) {
							channel.removeParameterFromCache(ConfigParameter.CAN_MIXED_FORMAT);
						}
						LOG.warn("CAN_MIXED_FORMAT unsupported ");
					} else {
						LOG.warn("Unsupported J2534 config parameter: " + item.getParameter().toString(), e);
					}
				} else {
					// All the other exceptions are only logged.
					LOG.warn("Unable to set J2534 config: " + item.getParameter(), e);
				}

			} // J2534Exception.

		} // config items.
	}
}
