/*
 * Pairs a payload bean with its service options as one JAXB root element, marshalled straight from
 * the fields. Both fields use the wider declared types, so the payload goes through the
 * JAXBSerialisable type adapter, and the getters cast back to T and S.
 */
package com.melbevan.etis.jaxb.beans;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType( XmlAccessType.FIELD )
public class RequestWrapper<T extends JAXBSerialisable,S extends ServiceOptions<?>> implements JAXBSerialisable {

    private JAXBSerialisable object;
    private ServiceOptions<?> options;

    /**
     * JAXB needs a no-argument constructor to create the instance before filling the fields during
     * unmarshalling.
     */
    @SuppressWarnings( "unused" )
    protected RequestWrapper() {
    }

    public RequestWrapper( T object, S options ) {
        this.object = object;
        this.options = options;
    }

    public T getObject() {
        return ( T ) object;
    }

    public S getOptions() {
        return ( S ) options;
    }
}
