/*
 * Holds a ServiceFactoryWrapper in a GuardedValue and can report a ChannelProtocol for it. Plain
 * factories passed to the constructor or to setValue are wrapped first. A String identifier serves
 * as the protocol name when no held factory supplies one.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.Protocol;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactory;

public class ServiceFactoryReference extends GuardedValue<ServiceFactoryWrapper> {
    private static final long serialVersionUID = 1L;
    /**
     * Set only by the String constructor; it stays null for every other constructor.
     */
    private String identifier;

    public ServiceFactoryReference() {
        super((ServiceFactoryWrapper) null);
    }

    public ServiceFactoryReference(ServiceFactory instance) {
        super(new ServiceFactoryWrapper(instance));
    }

    public ServiceFactoryReference(ServiceFactoryWrapper value) {
        super(value);
    }

    public ServiceFactoryReference(String identifier) {
        super((ServiceFactoryWrapper) null);
        this.identifier = identifier;
    }

    public void setValue(ServiceFactory instance) {
        super.setValue(new ServiceFactoryWrapper(instance));
    }

    /**
     * The held factory's protocol wins, and its XML form is returned even when an identifier was
     * given. With no factory or a null protocol the identifier is used, which is null unless the
     * String constructor set it.
     */
    public ChannelProtocol getChannelProtocolIdentifier() {
        ServiceFactoryWrapper serviceFactory = getValue();
        if (serviceFactory != null) {
            Protocol protocol = serviceFactory.getProtocol();
            if (protocol != null) {
                return new ChannelProtocol(protocol.getXmlForm());
            }
        }
        return new ChannelProtocol(identifier);
    }
}
