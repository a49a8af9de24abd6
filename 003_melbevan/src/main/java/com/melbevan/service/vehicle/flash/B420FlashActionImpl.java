/*
 * B420 form of a flash action: a parser name plus an ordered list of assemblies appended through
 * addAssembly, bound to XML by field. It supports neither TSB key lookup nor ordering. getTsbKey
 * always throws MethodNotSupportedException and compareTo always throws
 * UnsupportedOperationException, so sorting a list that holds these fails.
 */
package com.melbevan.service.vehicle.flash;

import com.melbevan.etis.tsb.TSBKey;
import com.melbevan.etis.user.EtisUser;
import com.melbevan.service.vehicle.flash.exceptions.MethodNotSupportedException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "FlashAction")
@XmlType(name = "flashAction", namespace = "B420")
@XmlAccessorType(XmlAccessType.FIELD)
public class B420FlashActionImpl implements FlashAction, Serializable {
    private static final long serialVersionUID = -6543859379132806110L;

    /**
     * Final and created empty, so getAssemblies never returns null and hands back the live list.
     */
    private final List<Assembly> assemblies = new ArrayList<>();
    private String parser;

    protected B420FlashActionImpl() {
    }

    public B420FlashActionImpl(String parser) {
        this.parser = parser;
    }

    @Override
    public List<Assembly> getAssemblies() {
        return assemblies;
    }

    @Override
    public String getParser() {
        return parser;
    }

    public void addAssembly(Assembly anAssembly) {
        assemblies.add(anAssembly);
    }

    @Override
    public TSBKey getTsbKey(EtisUser user) throws MethodNotSupportedException {
        throw new MethodNotSupportedException("This method is not supported by the B420 implementation of a Flash Action");
    }

    @Override
    public int compareTo(FlashAction other) {
        throw new UnsupportedOperationException("compareTo not supported for B420FlashActionImpl.");
    }
}
