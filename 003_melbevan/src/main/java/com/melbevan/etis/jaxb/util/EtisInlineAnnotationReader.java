/*
 * Wraps JAXB's runtime annotation reader so that a class, field or method carrying
 * XmlTransientContextual appears to JAXB as if it were annotated XmlTransient. Each lookup that
 * can ask about XmlTransient first calls isContextTransient on the element and, on a match,
 * answers with the shared XML_TRANSIENT instance or appends it to the annotation array; other
 * lookups, and every non-matching case, go to the delegate unchanged. The context is fixed at
 * construction, so one reader serves one kind of output.
 */
package com.melbevan.etis.jaxb.util;

import com.melbevan.etis.jaxb.annotations.XmlTransientContextual;
import com.sun.xml.bind.v2.model.annotation.Locatable;
import com.sun.xml.bind.v2.model.annotation.RuntimeAnnotationReader;
import com.sun.xml.bind.v2.model.annotation.RuntimeInlineAnnotationReader;
import com.sun.xml.bind.v2.model.core.ErrorHandler;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Arrays;

import javax.xml.bind.annotation.XmlTransient;

/**
 * JAXB annotation reader that reads the annotations in the classes as JAXB's own reader does, and
 * in addition reports {@link XmlTransient} on every class, field or method whose
 * {@link XmlTransientContextual} names the XmlContext this reader was made for. DEFAULT is the base
 * of every context, so a member hidden in DEFAULT is hidden in session files too, while a member
 * hidden in SESSION_FILE is left out of session files only.
 * JAXB's RuntimeInlineAnnotationReader is final, so this reader delegates to one.
 */
public class EtisInlineAnnotationReader implements RuntimeAnnotationReader {

    /**
     * An XmlTransient instance to hand to JAXB where the class itself carries none.
     */
    private static final XmlTransient XML_TRANSIENT = new XmlTransient() {
        // XmlTransient declares no elements, so supplying annotationType is all this instance
        // needs.
        @Override
        public Class<? extends Annotation> annotationType() {
            return XmlTransient.class;
        }
    };

    /**
     * Does all of JAXB's own annotation reading; this class only adds the transient answers on top
     * of it.
     */
    private final RuntimeInlineAnnotationReader delegate = new RuntimeInlineAnnotationReader();

    /**
     * The context this reader answers for; compared by identity with each context listed on an
     * element.
     */
    private final XmlContext xmlContext;

    public EtisInlineAnnotationReader(XmlContext xmlContext) {
        this.xmlContext = xmlContext;
    }

    /**
     * Whether the element is marked transient for this reader's context.
     */
    private boolean isContextTransient(AnnotatedElement element) {
        // Guards the getter and setter lookups, where a property may have only one of the two and
        // the other arrives as null.
        if (element == null) {
            return false;
        }
        XmlTransientContextual contextual = element.getAnnotation(XmlTransientContextual.class);
        if (contextual != null) {
            for (XmlContext context : contextual.context()) {
                // A listed DEFAULT hides the element whatever this reader's context: an element
                // marked {DEFAULT} is hidden from a SESSION_FILE reader too, while one marked only
                // {SESSION_FILE} is hidden from that reader alone.
                if (context == xmlContext || context == XmlContext.DEFAULT) {
                    return true;
                }
            }
        }
        return false;
    }

    private Annotation[] withTransient(AnnotatedElement element, Annotation[] annotations) {
        if (!isContextTransient(element)) {
            return annotations;
        }
        // If JAXB already sees a real XmlTransient, the array is returned as is, so the annotation
        // is never reported twice.
        for (Annotation annotation : annotations) {
            if (annotation instanceof XmlTransient) {
                return annotations;
            }
        }
        // Arrays.copyOf builds a new array one longer and leaves the delegate's array untouched;
        // two annotations become three, with XML_TRANSIENT last.
        Annotation[] result = Arrays.copyOf(annotations, annotations.length + 1);
        result[annotations.length] = XML_TRANSIENT;
        return result;
    }

    @Override
    public void setErrorHandler(ErrorHandler errorHandler) {
        delegate.setErrorHandler(errorHandler);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <A extends Annotation> A getFieldAnnotation(Class<A> annotation, Field field, Locatable srcPos) {
        // Only the XmlTransient query is intercepted; asking a context-transient field for any
        // other annotation still gets the delegate's answer.
        if (annotation == XmlTransient.class && isContextTransient(field)) {
            return (A) XML_TRANSIENT;
        }
        return delegate.getFieldAnnotation(annotation, field, srcPos);
    }

    @Override
    public boolean hasFieldAnnotation(Class<? extends Annotation> annotationType, Field field) {
        if (annotationType == XmlTransient.class && isContextTransient(field)) {
            return true;
        }
        return delegate.hasFieldAnnotation(annotationType, field);
    }

    @Override
    public boolean hasClassAnnotation(Class clazz, Class<? extends Annotation> annotationType) {
        if (annotationType == XmlTransient.class && isContextTransient(clazz)) {
            return true;
        }
        return delegate.hasClassAnnotation(clazz, annotationType);
    }

    @Override
    public Annotation[] getAllFieldAnnotations(Field field, Locatable srcPos) {
        return withTransient(field, delegate.getAllFieldAnnotations(field, srcPos));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <A extends Annotation> A getMethodAnnotation(Class<A> annotation, Method getter, Method setter,
            Locatable srcPos) {
        // A property is hidden when either its getter or its setter is marked for this context.
        if (isTransient(annotation, getter, setter)) {
            return (A) XML_TRANSIENT;
        }
        return delegate.getMethodAnnotation(annotation, getter, setter, srcPos);
    }

    private boolean isTransient(Class<? extends Annotation> annotation, Method getter, Method setter) {
        return annotation == XmlTransient.class && (isContextTransient(getter) || isContextTransient(setter));
    }

    @Override
    public boolean hasMethodAnnotation(Class<? extends Annotation> annotation, String propertyName, Method getter,
            Method setter, Locatable srcPos) {
        if (isTransient(annotation, getter, setter)) {
            return true;
        }
        return delegate.hasMethodAnnotation(annotation, propertyName, getter, setter, srcPos);
    }

    @Override
    public Annotation[] getAllMethodAnnotations(Method method, Locatable srcPos) {
        // Same array rule as for fields, applied to one method on its own rather than to a getter
        // and setter pair.
        return withTransient(method, delegate.getAllMethodAnnotations(method, srcPos));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <A extends Annotation> A getMethodAnnotation(Class<A> annotation, Method method, Locatable srcPos) {
        if (annotation == XmlTransient.class && isContextTransient(method)) {
            return (A) XML_TRANSIENT;
        }
        return delegate.getMethodAnnotation(annotation, method, srcPos);
    }

    @Override
    public boolean hasMethodAnnotation(Class<? extends Annotation> annotation, Method method) {
        if (annotation == XmlTransient.class && isContextTransient(method)) {
            return true;
        }
        return delegate.hasMethodAnnotation(annotation, method);
    }

    @Override
    public <A extends Annotation> A getMethodParameterAnnotation(Class<A> annotation, Method method, int paramIndex,
            Locatable srcPos) {
        // Parameter, package and class-value lookups carry no transient rule and go straight to
        // the delegate.
        return delegate.getMethodParameterAnnotation(annotation, method, paramIndex, srcPos);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <A extends Annotation> A getClassAnnotation(Class<A> annotation, Class clazz, Locatable srcPos) {
        if (annotation == XmlTransient.class && isContextTransient(clazz)) {
            return (A) XML_TRANSIENT;
        }
        return delegate.getClassAnnotation(annotation, clazz, srcPos);
    }

    @Override
    public <A extends Annotation> A getPackageAnnotation(Class<A> annotation, Class clazz, Locatable srcPos) {
        return delegate.getPackageAnnotation(annotation, clazz, srcPos);
    }

    @Override
    public Type getClassValue(Annotation annotation, String name) {
        return delegate.getClassValue(annotation, name);
    }

    @Override
    public Type[] getClassArrayValue(Annotation annotation, String name) {
        return delegate.getClassArrayValue(annotation, name);
    }
}
