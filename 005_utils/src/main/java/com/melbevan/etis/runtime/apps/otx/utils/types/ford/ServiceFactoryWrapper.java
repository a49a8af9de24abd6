/*
 * Wraps a ServiceFactory and forwards nearly every call to it, adding a local layer for
 * communication parameters. Reading a parameter checks first for the functional responder list,
 * then a local map, then the wrapped factory. The responder list is built from the factory's
 * responders as upper-case hex strings. setComplexComParameter takes that same list shape back,
 * turns each hex string into an address and adds it to the factory. Equality and hash code follow
 * the wrapped factory, so two wrappers around one factory are equal.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.ComplexParameter;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.Parameter;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.StringParameter;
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
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.Protocol;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.NetworkInterface;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.DataMap;
import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;
import com.melbevan.etis.runtime.vci.j2534.api.device.DeviceConnection;
import com.melbevan.etis.runtime.vci.j2534.mux.LogicalChannel;
import com.melbevan.otx.command.exception.FdrsRuntimeException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.xml.xpath.XPathExpressionException;

public class ServiceFactoryWrapper implements Comparable<ServiceFactoryWrapper>, ServiceFactory {
    /**
     * Name of the complex parameter handled here rather than by the wrapped factory;
     * getComParameter matches it ignoring case, while the other checks match it exactly.
     */
    public static final String CP_FUNCTIONAL_RESPONDERS = "CP_FunctionalResponders";
    @SuppressWarnings("rawtypes")
    private ServiceFactory instance;
    /**
     * Parameters kept in this wrapper instead of the factory. Values are stored only under keys
     * already present, and only the constructor adds a key, so it holds just the one key seeded
     * there.
     */
    private final Map<String, Object> comParameters = new HashMap<>();

    public ServiceFactoryWrapper(ServiceFactory instance) {
        this.instance = instance;
        // Seeds the key with null so get and set for this name stay local: getComParameter returns
        // null until setComParameter stores a value, and the factory never sees it.
        comParameters.put("FRF_file_name", null);
    }

    /**
     * Reports every pair as equal in order.
     */
    @Override
    public int compareTo(ServiceFactoryWrapper o) {
        return 0;
    }

    @Override
    public ActiveService getService(String xPath) throws XPathExpressionException, DiagnosticServerException {
        return instance.getService(xPath);
    }

    @Override
    public <T extends ActiveService> T getService(Class<T> serviceClass) throws DiagnosticServerException {
        //noinspection unchecked
        return (T) instance.getService(serviceClass);
    }

    @Override
    public AddressingScheme getAddressingScheme() {
        return instance.getAddressingScheme();
    }

    @Override
    public NetworkInterface getNetworkInterface() {
        return instance.getNetworkInterface();
    }

    @Override
    public DeviceConnection getDeviceConnection() throws J2534Exception {
        return instance.getDeviceConnection();
    }

    @Override
    public PhysicalAndLinkLayer getPhysicalAndLinkLayer() {
        return instance.getPhysicalAndLinkLayer();
    }

    @Override
    public PhysicalAndLinkLayerProvider getPhysicalAndLinkLayerProvider() {
        return instance.getPhysicalAndLinkLayerProvider();
    }

    @Override
    public Protocol getProtocol() {
        return instance.getProtocol();
    }

    @Override
    public Long[] getResponseAddresses() {
        return instance.getResponseAddresses();
    }

    @Override
    public Long getTargetAddress() {
        return instance.getTargetAddress();
    }

    @Override
    public List<FunctionalResponder> getFunctionalResponder() {
        return instance.getFunctionalResponder();
    }

    @Override
    public LogicalChannel getVciChannel() throws VciDeviceException, DiagnosticServerException {
        return instance.getVciChannel();
    }

    @Override
    public <T extends MdxObject> T resolveMdx(Class<T> mdxClass, String xPath) throws XPathExpressionException, MdxResolutionException {
        //noinspection unchecked
        return (T) instance.resolveMdx(mdxClass, xPath);
    }

    @Override
    public void close() throws VciDeviceException {
        instance.close();
    }

    @Override
    public MdxResolver getMdxResolver() {
        return instance.getMdxResolver();
    }

    @Override
    public Session getCurrentSession() {
        return instance.getCurrentSession();
    }

    @Override
    public void setCurrentSession(Session session) {
        instance.setCurrentSession(session);
    }

    @Override
    public Object getCurrentSessionProperty(String name, Object defaultValue) {
        //noinspection unchecked
        return instance.getCurrentSessionProperty(name, defaultValue);
    }

    @Override
    public Map<String, Object> getCurrentSessionProperties() {
        return instance.getCurrentSessionProperties();
    }

    @Override
    public void putCurrentSessionProperty(String name, Object value) {
        //noinspection unchecked
        instance.putCurrentSessionProperty(name, value);
    }

    @Override
    public Session getSession(String name) {
        return instance.getSession(name);
    }

    @Override
    public boolean isValidatingAddressingSchema() {
        return instance.isValidatingAddressingSchema();
    }

    /**
     * The order of checks matters: the complex-name check runs before the map, and the map before
     * the factory. A name such as "cp_functionalresponders" passes the case-insensitive check here
     * but not the exact match in createComplexComParameter, so it gets a bare new
     * ComplexParameter().
     */
    @Override
    public Object getComParameter(String parameterName) throws DiagnosticServerException {
        if (isComplexComParameter(parameterName)) {
            return createComplexComParameter(parameterName);
        }
        if (comParameters.containsKey(parameterName)) {
            return comParameters.get(parameterName);
        }
        //noinspection unchecked
        return instance.getComParameter(parameterName);
    }

    private ComplexParameter createComplexComParameter(String parameterName) {
        if (parameterName.equals(CP_FUNCTIONAL_RESPONDERS)) {
            return createFunctionalResponderParameter();
        }
        return new ComplexParameter();
    }

    /**
     * Null from the factory yields an empty named list. Otherwise each responder's response
     * address becomes an upper-case hex string with no prefix, e.g. 2024 gives "7e8" and then
     * "7E8". Each string is wrapped as a StringParameter, in the same order as the responders.
     */
    private ComplexParameter createFunctionalResponderParameter() {
        if (getFunctionalResponder() == null) {
            return new ComplexParameter(CP_FUNCTIONAL_RESPONDERS, new ArrayList<>());
        } else {
            List<String> responseAddress = getFunctionalResponder().stream()
                    .map(FunctionalResponder::getResponseAddress).map(e -> Long.toHexString(e).toUpperCase(Locale.US))
                    .collect(Collectors.toList());
            List<Parameter> parameterList =
                    responseAddress.stream().map(StringParameter::new).collect(Collectors.toList());
            return new ComplexParameter(CP_FUNCTIONAL_RESPONDERS, null, parameterList);
        }
    }

    private boolean isComplexComParameter(String parameterName) {
        return CP_FUNCTIONAL_RESPONDERS.equalsIgnoreCase(parameterName);
    }

    /**
     * Only names already in the local map are stored here; all others, including the complex
     * parameter name, go to the wrapped factory.
     */
    @Override
    public void setComParameter(String parameterName, Object value) throws DiagnosticServerException {
        if (comParameters.containsKey(parameterName)) {
            comParameters.put(parameterName, value);
        } else {
            //noinspection unchecked
            instance.setComParameter(parameterName, value);
        }
    }

    @Override
    public List<String> getComParameterNames() {
        return instance.getComParameterNames();
    }

    /**
     * Acts only on a ComplexParameter whose name equals the constant exactly; any other value,
     * including null, is ignored without error.
     */
    public void setComplexComParameter(Object value) {
        if (value instanceof ComplexParameter) {
            String name = ((ComplexParameter) value).getName();
            if (CP_FUNCTIONAL_RESPONDERS.equals(name)) {
                setFunctionalResponders((ComplexParameter) value);
            }
        }
    }

    /**
     * Inverse of createFunctionalResponderParameter: "7E8" gets the prefix and becomes "0x7E8",
     * which Long.decode reads as 2024. "0x7E8" and "0X7E8" are decoded as given. Entries that are
     * not StringParameter are skipped.
     */
    private void setFunctionalResponders(ComplexParameter complexParameter) {
        for (Parameter p : complexParameter.getParameterAsList()) {
            if (p instanceof StringParameter) {
                String responderStr = ((StringParameter) p).getValue();
                String hexString = responderStr;
                if (!responderStr.startsWith("0x") && !responderStr.startsWith("0X")) {
                    hexString = "0x" + responderStr;
                }
                // A string that is not valid hex makes decode throw NumberFormatException here,
                // outside the try, so that exception is not wrapped.
                Long responderAddress = Long.decode(hexString);
                // Responders are added one at a time, so those before a failing entry stay added;
                // the boolean result of each add is ignored.
                try {
                    addFunctionalResponder(responderAddress);
                } catch (RuntimeException e) {
                    throw new FdrsRuntimeException("Failed to add functional responder: " + responderStr, e);
                }
            }
        }
    }

    @Override
    public Object getComParameterDefault(String parameterName) throws DiagnosticServerException {
        return instance.getComParameterDefault(parameterName);
    }

    @Override
    public boolean addFunctionalResponder(long responderAddress) {
        return instance.addFunctionalResponder(responderAddress);
    }

    @Override
    public DataMap getTimingOverrides() {
        return instance.getTimingOverrides();
    }

    /**
     * Compares only the wrapped factory; the local parameter map is not compared, so wrappers
     * holding different stored values can be equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ServiceFactoryWrapper)) {
            return false;
        }
        ServiceFactoryWrapper that = (ServiceFactoryWrapper) o;
        return Objects.equals(instance, that.instance);
    }

    @Override
    public int hashCode() {
        return instance != null ? instance.hashCode() : 0;
    }

    /**
     * Returns the wrapped factory itself, not this wrapper.
     */
    public ServiceFactory getValue() {
        return instance;
    }
}
