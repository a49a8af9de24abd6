package com.melbevan.etis.runtime.services.vehicle.comms.core.factory;

import com.melbevan.etis.runtime.mdx.FunctionalResponder;
import com.melbevan.etis.runtime.mdx.MdxObject;
import com.melbevan.etis.runtime.mdx.PhysicalAndLinkLayer;
import com.melbevan.etis.runtime.mdx.Session;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolutionException;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolver;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.ActiveService;
import com.melbevan.etis.runtime.services.vehicle.comms.core.AddressingScheme;
import com.melbevan.etis.runtime.services.vehicle.comms.core.PhysicalAndLinkLayerProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.NetworkInterface;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.DataMap;
import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;
import com.melbevan.etis.runtime.vci.j2534.api.device.DeviceConnection;
import com.melbevan.etis.runtime.vci.j2534.mux.LogicalChannel;

import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPathExpressionException;

/**
 * Creates and initializes {@link ActiveService} implementations.
 */
public interface ServiceFactory {

  /**
   * This constant holds the name of an option, not its value; ServiceFactory itself never reads
   * it.
   */
  public static final String VALIDATE_SCHEMA_ADDRESSING_COMMANDLINE_OPTION =
    "ValidateSchemaAddressing";

  /**
   * Returns an {@link ActiveService ActiveService} of the
   * specified type.
   *
   * @param type    The type of the active service that
   *                is requested
   * @return        The {@link ActiveService} implementation.
   * @throws XPathExpressionException If an error occurs
   *                         during resolution
   * @throws ServiceResolutionException if the service
   *                         cannot be resolved
   * @throws DiagnosticServerException if the request could not be completed
   */
  public ActiveService getService(String type)
    throws XPathExpressionException, ServiceResolutionException,
           DiagnosticServerException;

  /**
   * Returns an {@link ActiveService ActiveService} of the
   * specified type.
   *
   * @param <T>     The concrete {@link ActiveService} type
   *                to be returned.
   * @param type    The type of the active service that
   *                is requested
   * @return        The {@link ActiveService} implementation
   *                that implements type {@code <T>}.
   * @throws ServiceResolutionException if the service
   *                         cannot be resolved
   * @throws DiagnosticServerException if the request could not be completed
   */
  public <T extends ActiveService> T getService(Class<T> type)
    throws ServiceResolutionException, DiagnosticServerException;

  /**
   * Resolve a {@link MdxObject MdxObject}
   * using the specified MdxObject Type and
   * the short name.
   *
   * @param mdxObjectType The Type of the {@link MdxObject} to resolve.
   * @param shortName The short name of the
   *                  {@link MdxObject} to resolve.
   * @return The resolved MdxObject instance.
   * @exception MdxResolutionException if the {@code MdxObject}
   * cannot be resolved.
   * @throws XPathExpressionException if an error occurs during resolution.
   */
  public <T extends MdxObject> T resolveMdx(Class<T> mdxObjectType, String shortName)
    throws XPathExpressionException, MdxResolutionException;

  /**
   * Provides access to the {@link MdxResolver MdxResolver}
   * used for resolving MdxObject instances.
   *
   * @return The MdxResolver in use.
   */
  public MdxResolver getMdxResolver();

  /**
   * Get the current session instance.
   *
   * @return the current session.
   */
  public Session getCurrentSession();

  /**
   * Set the current session instance.
   *
   * @param session The current session
   */
  public void setCurrentSession(Session session);

  /**
   * Get a {@link Map} of session properties from the current session.
   *
   * @return The session properties of the current session
   */
  public Map<String, Object> getCurrentSessionProperties();

  /**
   * Sets a session property of the current session.
   *
   * @param name The name of the session property to set.
   * @param value The value of the session property to set.
   */
  public void putCurrentSessionProperty(String name, Object value);

  /**
   * Gets a session property of the current session by name.
   *
   * @param name The name of the session property to get.
   * @param defaultValue The value to return if the property doesn't
   *                     exist.
   * @return The session property value.
   */
  public Object getCurrentSessionProperty(String name, Object defaultValue);

  /**
   * Get the session with the given name.
   *
   * @param name The name of the requested session.
   * @return The session referenced by the name
   */
  public Session getSession(String name);

  /**
   * Get the {@link AddressingScheme} in use.
   *
   * @return The addressing scheme in use.
   */
  public AddressingScheme getAddressingScheme();

  /**
   * Get the {@link NetworkInterface} associated with the current session.
   * @return the current network interface.
   */
  public NetworkInterface getNetworkInterface();

  /**
   * Get the address of the target network node.
   *
   * @return the target address.
   */
  public Long getTargetAddress();

  /**
   * Get the responding addresses of the target network node.
   *
   * @return the set of responding addresses.
   */
  public Long[] getResponseAddresses();

  /**
   * The functional responders.
   *
   * @return The list of functional responders.
   */
  public List<FunctionalResponder> getFunctionalResponder();

  /**
   * Get the current {@link PhysicalAndLinkLayer}.
   *
   * @return The {@link PhysicalAndLinkLayer}
   */
  public PhysicalAndLinkLayer getPhysicalAndLinkLayer();

  /**
   * Returns the PhysicalAndLinkLayerProvider instance.
   *
   * @return the PhysicalAndLinkLayerProvider
   */
  public PhysicalAndLinkLayerProvider getPhysicalAndLinkLayerProvider();

  /**
   * Get the current protocol.
   *
   * @return             The current protocol.
   */
  public Protocol getProtocol();

  /**
   * Get the current connection to the pass-thru device.
   * @return The current device connection.
   * @throws J2534Exception if the connection could not be provided.
   */
  public DeviceConnection getDeviceConnection() throws J2534Exception;

  /**
   * Get the current pass-thru device channel.
   *
   * @return The current channel.
   * @throws VciDeviceException if the channel could not be provided
   * @throws DiagnosticServerException if the request could not be completed
   */
  public LogicalChannel getVciChannel() throws VciDeviceException, DiagnosticServerException;

  /**
   * Close the service factory.
   *
   * @throws VciDeviceException if an error occurs during
   * clean up.
   */
  public void close() throws VciDeviceException;

  /**
   * @return true if the service factory instance
   * is validating addressing against the schema.
   */
  public boolean isValidatingAddressingSchema();

  /**
   * Get a ComParameter value specified by the short name.
   *
   * @param shortName    short name to match on
   * @return             The ComParameter value
   */
  public Object getComParameter(String shortName)
    throws DiagnosticServerException;

  /**
   * Set a ComParameter value specified by the short name.
   *
   * @param shortName The name to match on
   * @param value The value to set for the named ComParameter
   */
  public void setComParameter(String shortName, Object value) throws DiagnosticServerException;

  /**
   * Get a default value for a ComParameter specified by the short name.
   *
   * @param shortName The short name to match on
   * @return The object default value.
   */
  public Object getComParameterDefault(String shortName)
    throws DiagnosticServerException;

  /**
   * Lists the short names that the ComParameter getter, setter and default lookup accept.
   */
  public List<String> getComParameterNames();

  /**
   * Registers a responding address; the result tells whether the address was added.
   */
  public boolean addFunctionalResponder(long addr);

  /**
   * Returns the timing overrides as a DataMap kept by this factory.
   */
  DataMap getTimingOverrides();

}
