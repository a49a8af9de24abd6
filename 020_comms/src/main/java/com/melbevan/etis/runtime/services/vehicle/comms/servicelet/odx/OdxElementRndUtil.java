/*
 * Builds the runtime counterpart of an fdrs API element by reflection. The implementation class
 * name is mapped to its API interface name, then to the same-named class in this package. That
 * class's constructor taking the interface is invoked with the element. Any reflective failure is
 * rethrown unchecked as a RuntimeException.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx;

import java.lang.reflect.InvocationTargetException;

public class OdxElementRndUtil {

    public static OdxElement getEquivalentElement(com.melbevan.fdrs.core.odx.api.OdxElement fdrsApiField) {
        String fdrsImplClassName = fdrsApiField.getClass().getName();
        String fdrsApiInterfaceName = fdrsImplClassName.replace("com.melbevan.fdrs.core.odx.impl.pojo", "com.melbevan.fdrs.core.odx.api");
        // A trailing "Impl" is stripped, so a class FooImpl maps to interface Foo.
        fdrsApiInterfaceName = fdrsApiInterfaceName.endsWith("Impl") ? fdrsApiInterfaceName.substring(0, fdrsApiInterfaceName.length() - 4) : fdrsApiInterfaceName;
        String equivalentClassName = fdrsApiInterfaceName.replace("com.melbevan.fdrs.core.odx.api", "com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx");
        try {
            Class<?> kls = Class.forName(equivalentClassName);
            Class<?> fdrsApiClass = Class.forName(fdrsApiInterfaceName);
            return (OdxElement) kls.getDeclaredConstructor(fdrsApiClass).newInstance(fdrsApiField);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }
}
