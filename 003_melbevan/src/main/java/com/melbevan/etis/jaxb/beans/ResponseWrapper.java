/*
 * Pairs a ResponseStatus with a payload bean as one JAXB root element, marshalled from the fields.
 * The payload is held as JAXBSerialisable so JAXB handles it through that interface's type
 * adapter, and getObject casts it back to T.
 */
package com.melbevan.etis.jaxb.beans;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType( XmlAccessType.FIELD )
public class ResponseWrapper<T extends JAXBSerialisable> implements JAXBSerialisable {

    private JAXBSerialisable object;
    private ResponseStatus status;

    /**
     * JAXB needs this no-argument constructor to build instances before filling fields when
     * unmarshalling.
     */
    @SuppressWarnings( "unused" )
    protected ResponseWrapper() {
    }

    public ResponseWrapper( ResponseStatus status, T object ) {
        this.object = object;
        this.status = status;
    }

    public T getObject() {
        return ( T ) object;
    }

    public ResponseStatus getStatus() {
        return status;
    }
}
