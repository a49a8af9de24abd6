package com.melbevan.fdt.runtime.bean.diff;

import com.melbevan.fdt.runtime.bean.diff.annots.IgnoreForDiff;
import com.melbevan.fdt.runtime.bean.diff.annots.IgnoreOrder;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Context for how to fully diff objects. Used/passed to {@link Differencer}.
 */
public class DifferencerContext {
    private static final Logger LOG = LoggerFactory.getLogger(DifferencerContext.class);

    /**
     * Stash of the bean class's properties so that we don't have to repeat/introspect each bean every time... we just
     * lazily populate and keep the descriptors around if they're desired.
     */
    private Map<Class<?>, List<PropertyDescriptor>> properties = new HashMap<>();

    /**
     * Root class through which (and below) itrospection is limited.
     */
    private Class rootClass = Object.class; // by default, introspection continues all the way through

    private boolean defaultCompareWithOrder = true;

    private boolean quitOnFirstDifference = false;

    public Class getRootClass() {
        return rootClass;
    }

    public void setRootClass(Class rootClass) {
        this.rootClass = rootClass;
    }

    public boolean isDefaultCompareWithOrder() {
        return defaultCompareWithOrder;
    }

    public void setDefaultCompareWithOrder(boolean defaultCompareWithOrder) {
        this.defaultCompareWithOrder = defaultCompareWithOrder;
    }

    public boolean isQuitOnFirstDifference() {
        return quitOnFirstDifference;
    }

    public void setQuitOnFirstDifference(boolean quitOnFirstDifference) {
        this.quitOnFirstDifference = quitOnFirstDifference;
    }

    /**
     * Synchronized because the HashMap cache is filled lazily and may be read by several
     * differencers sharing this context.
     */
    public synchronized List<PropertyDescriptor> getPropertiesForDiff(Class<?> clazz) {
        // Lazy-init & return
        if (!properties.containsKey(clazz)) {
            List<PropertyDescriptor> props = createProperties(clazz);
            properties.put(clazz, props);
        }

        // A class that failed introspection is cached with an empty list, so it is not retried and
        // falls back to equals in diffBean.
        return properties.get(clazz);
    }

    /**
     * Create the given bean properties to diff (which are then cached for {@link #getPropertiesForDiff(Class)}).
     * @param clazz Class value for which to incrementally populate the cache.
     * @return List of {@link PropertyDescriptor} data for the given class. SHOULD NOT be null, though it might be empty.
     */
    private List<PropertyDescriptor> createProperties(Class<?> clazz) {
        List<PropertyDescriptor> result = new ArrayList<>();
        try {
            BeanInfo beanInfo;

            // getBeanInfo with a stop class excludes properties declared on rootClass and its
            // ancestors; with the default Object, getClass is left out.
            if (rootClass.isAssignableFrom(clazz) && !rootClass.isInterface()) {
                // Root is assignable to the given class (can go deeper if clazz is not root)
                beanInfo = Introspector.getBeanInfo(clazz, rootClass);
            } else if (rootClass.isAssignableFrom(clazz)) {
                // Introspector stops only at a superclass, never at an interface such as MdxObject,
                // so the root interface's own properties are left out below instead.
                beanInfo = Introspector.getBeanInfo(clazz);
            } else {
                // Root is not assignable to (below) the given class (same as calling: beanInfo = Introspector.getBeanInfo(clazz);)
                LOG.warn("Introspection not limited to root=" + rootClass + "; " + clazz.getName() + " does not descend from it.");
                // Without a stop class, Introspector also returns the class property, which is
                // then diffed like any other.
                beanInfo = Introspector.getBeanInfo(clazz);
            }

            PropertyDescriptor[] propertyDescriptors = beanInfo.getPropertyDescriptors();

            for (int i = 0; i < propertyDescriptors.length; i++) {
                boolean includeProperty = !isRootInterfaceProperty(propertyDescriptors[i]);
                List<Annotation> allDeclaredAnnots = getAnnotations(propertyDescriptors[i]);

                for (Annotation a : allDeclaredAnnots) {
                    if (a instanceof IgnoreForDiff) {
                        includeProperty = false;
                        break;
                    }
                }

                if (includeProperty) {
                    result.add(propertyDescriptors[i]);
                }
            }
        } catch (IntrospectionException e) {
            LOG.error("Unable to introspect bean", e);
        }

        return result;
    }

    /**
     * With an interface as root, a property read by a method of that interface or of Object (such
     * as getParent or getClass) is left out, as a stop class would leave it out.
     */
    private boolean isRootInterfaceProperty(PropertyDescriptor propertyDescriptor) {
        Method read = propertyDescriptor.getReadMethod();
        if (!rootClass.isInterface() || read == null) {
            return false;
        }
        try {
            return read.getDeclaringClass() == Object.class || rootClass.getMethod(read.getName()) != null;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /**
     * Annotations on either the getter or the setter count, so placing IgnoreForDiff or
     * IgnoreOrder on either method is enough.
     */
    private List<Annotation> getAnnotations(PropertyDescriptor propertyDescriptor) {
        List<Annotation> allDeclaredAnnots = new ArrayList<>();
        allDeclaredAnnots.addAll(getAnnotations(propertyDescriptor.getReadMethod()));
        allDeclaredAnnots.addAll(getAnnotations(propertyDescriptor.getWriteMethod()));

        return allDeclaredAnnots;
    }

    private List<Annotation> getAnnotations(Method m) {
        if (m != null) {
            // Only declared annotations are read, so annotations on an overridden method in a
            // superclass are not seen.
            Annotation[] declaredAnnotations = m.getDeclaredAnnotations();
            return Arrays.asList(declaredAnnotations);
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * All registered properties are checked for order, and those that have {@link IgnoreOrder IgnoreOrder} will return
     * false if given the chance. Otherwise, it returns true.
     * @param pd PropertyDescriptor for which to check the order flag.
     * @return Whether the property should be compared with order.
     */
    public boolean getCompareWithOrderFor(PropertyDescriptor pd) {
        // The context's default ordering flag is not consulted here; unannotated properties always
        // compare with order.
        for (Annotation a : getAnnotations(pd)) {
            if (a instanceof IgnoreOrder) {
                return false;
            }
        }

        // Default unless ignored by a custom annotation
        return true;
    }

    public boolean getDefaultCompareWithOrder() {
        return defaultCompareWithOrder;
    }

}
