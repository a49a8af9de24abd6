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
 * Represents a way to resolve MDX references and to produce instances of {@link ActiveService}.
 */
public interface ServiceFactory {

    /** The service factory configuration option for validating addressing schema value. */
    String VALIDATE_SCHEMA_ADDRESSING_COMMANDLINE_OPTION = "ValidateSchemaAddressing";

    /**
     * Gets service.
     *
     * @param mdxXPath Value for mdx x path
     * @return the service
     * @throws XPathExpressionException   XPathExpressionException
     * @throws ServiceResolutionException ServiceResolutionException
     * @throws DiagnosticServerException
     */
    ActiveService getService(String mdxXPath) throws XPathExpressionException,
        ServiceResolutionException, DiagnosticServerException;

    /**
     * Gets Service
     *
     * @param <T>          Service class to return
     * @param serviceClass the type
     * @return An instance of the service (a subtype of {@link ActiveService}) that is the type of the
     * serviceClass
     * @throws ServiceResolutionException ServiceResolutionException
     * @throws DiagnosticServerException
     */
    <T extends ActiveService> T getService(Class<T> serviceClass)
        throws ServiceResolutionException, DiagnosticServerException;

    /**
     * Resolves the typed mdx object.
     *
     * @param <T>      Type to instantiate referenced MDX object as
     * @param mdxClass Class type of <T>
     * @param mdxXPath the mdx x path
     * @return Instance <T> that is located at mdxXPath
     * @throws XPathExpressionException XPathExpressionException
     * @throws MdxResolutionException   MdxResolutionException
     */
    <T extends MdxObject> T resolveMdx(Class<T> mdxClass, String mdxXPath)
        throws XPathExpressionException, MdxResolutionException;

    /**
     * Gets a resolver for arbitrary mdx references
     *
     * @return resolver
     */
    MdxResolver getMdxResolver();

    /**
     * Gets the current session.
     *
     * @return session
     */
    Session getCurrentSession();

    /**
     * Sets the current session.
     *
     * @param session Session
     */
    void setCurrentSession(Session session);

    /**
     * Gets the current session's properties.
     *
     * @return Properties
     */
    Map<String, Object> getCurrentSessionProperties();

     /**
     * Puts a property into the current session's properties.
      *
     * @param key Property name
     * @param sessionVal Session value
     */
    void putCurrentSessionProperty(String key, Object sessionVal);

    /**
     * Gets a property from the current session.
     *
     * @param key Property name
     * @param defaultVal Default value if property doesn't exist
     * @return Property value
     */
    Object getCurrentSessionProperty(String key, Object defaultVal);

    /**
     * Gets the named session, which is located in the session scope.
     *
     * @param path Session scope-relative path or session name, cannot be null
     * @return session
     */
    Session getSession(String path);

    /**
     * Get the addressing scheme.
     *
     * @return addressing scheme.
     */
    AddressingScheme getAddressingScheme();

    /**
     * Get the network interface.
     *
     * @return network interface.
     */
    NetworkInterface getNetworkInterface();

    /**
     * Get the target address.
     *
     * @return target address
     */
    Long getTargetAddress();

    /**
     * Get any response addresses.
     *
     * @return array of any response addresses defined
     */
    Long[] getResponseAddresses();

    /**
     * Get list of functional responders.
     *
     * @return list of functional responders.
     */
    List<FunctionalResponder> getFunctionalResponder();

    /**
     * Get the physical and link layer.
     *
     * @return physical and link layer
     */
    PhysicalAndLinkLayer getPhysicalAndLinkLayer();

    /**
     * Gets a physical and link layer provider.
     *
     * @return provider
     */
    PhysicalAndLinkLayerProvider getPhysicalAndLinkLayerProvider();

    /**
     * Gets the protocol.
     *
     * @return protocol
     */
    Protocol getProtocol();

    /**
     * Gets device connection.
     *
     * @return Device connection
     * @throws J2534Exception Exception opening the device connection
     */
    DeviceConnection getDeviceConnection() throws J2534Exception;

    /**
     * Gets device channel for this factory's device connection.
     *
     * @return vciChannel
     * @throws VciDeviceException       VciDeviceException
     * @throws DiagnosticServerException
     */
    LogicalChannel getVciChannel()  throws VciDeviceException, DiagnosticServerException;

    /**
     * Closes any services produced from this factory, any device connections and Vci Channels.
     *
     * @throws VciDeviceException If there is any error closing resources
     */
    void close() throws VciDeviceException;

    /**
     * Determines if XML addressing schemas should be validated against the MDX.
     *
     * @return true if addressing schema validation is enabled, false otherwise
     */
    boolean isValidatingAddressingSchema();

    /**
     * Getter for comm parameters.
     *
     * @param parameterName : comm param name.
     * @return The value of the comm parameter
     * @throws DiagnosticServerException : if the comm parameter value cannot be retrieved.
     */
    Object getComParameter(String parameterName) throws DiagnosticServerException;

    /**
     * Setter for comm parameters.
     *
     * @param parameterName : comm param name.
     * @param parameterValue : the param value being set.
     * @throws DiagnosticServerException : if the param value cannot be set.
     */
    void setComParameter(String parameterName, Object parameterValue)
        throws DiagnosticServerException;

    /**
     * Lists the names that the com parameter getter, setter and default lookup accept.
     */
    List<String> getComParameterNames();

    /**
     * Timing values set to override those computed for each service, keyed by timing parameter property name.
     */
    DataMap getTimingOverrides();

    /**
     * Gets the default value of a comm param.
     *
     * @param parameterName : the param name
     * @return the default param value
     * @throws DiagnosticServerException : if the default cannot be retrieved.
     */
    Object getComParameterDefault(String parameterName)
        throws DiagnosticServerException;

    /**
     * Adds a functional responder.
     *
     * @param address Network address representing the functional responder
     * @return true if added, else false
     */

    boolean addFunctionalResponder(long address);
}
